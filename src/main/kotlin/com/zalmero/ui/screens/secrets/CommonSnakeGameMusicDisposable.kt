package com.zalmero.ui.screens.secrets

import androidx.compose.runtime.DisposableEffectResult
import com.zalmero.audio.AudioPlayer

/**
 * Restores the regular music track when the game screen leaves the composition.
 */
private class CommonSnakeGameMusicDisposable(
    private val audioPlayer: AudioPlayer?,
) : DisposableEffectResult {
    /**
     * Restores normal background music.
     */
    override fun dispose() {
        // A null player skips the call, so disposal never fails without audio.
        audioPlayer?.resumeNormalMusic()
    }
}
