package com.zalmero.ui.screens.secrets

import androidx.compose.runtime.DisposableEffectResult
import com.zalmero.audio.AudioPlayer

/** Switches back to the normal music when the effect is disposed. */
private class AudioRestoreEffect(private val audioPlayer: AudioPlayer?) : DisposableEffectResult {
    /**
     * Compose calls this when the effect leaves composition or its keys change.
     */
    override fun dispose() {
        // With a null player, disposal does nothing.
        audioPlayer?.resumeNormalMusic()
    }
}
