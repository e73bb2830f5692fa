/*
 * Resumes normal music when the Compose effect returning this result is disposed; a null player
 * skips it.
 */
package com.zalmero.ui.screens.secrets

import androidx.compose.runtime.DisposableEffectResult
import com.zalmero.audio.AudioPlayer

class CommonPongAudioRestore(
    private val audioPlayer: AudioPlayer?
) : DisposableEffectResult {

    override fun dispose() {
        audioPlayer?.resumeNormalMusic()
    }
}
