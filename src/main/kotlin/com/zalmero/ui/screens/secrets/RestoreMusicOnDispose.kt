/*
 * When the effect is disposed, normal music resumes; a null player does nothing.
 */
package com.zalmero.ui.screens.secrets

import androidx.compose.runtime.DisposableEffectResult
import com.zalmero.audio.AudioPlayer

class RestoreMusicOnDispose(
    private val audioPlayer: AudioPlayer?
) : DisposableEffectResult {
    override fun dispose() {
        audioPlayer?.resumeNormalMusic()
    }
}
