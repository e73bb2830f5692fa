/*
 * Adapts activateShield to a callback that takes an Offset, so it can be used where a handler
 * receiving a position is expected.
 */
package com.zalmero.ui.screens.secrets

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import com.zalmero.audio.AudioPlayer

private class CommonUpperAtmosphereShieldAction(
    private val audioPlayer: AudioPlayer,
    private val shieldCharges: MutableIntState,
    private val isShieldActive: MutableState<Boolean>,
    private val gamePhase: MutableState<GamePhase>,
    private val shieldUsedCount: MutableIntState
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        // The offset is ignored, and each call forwards the same five holders, so the result
        // depends only on that shared state and audioPlayer.
        activateShield(
            audioPlayer = audioPlayer,
            shieldCharges = shieldCharges,
            isShieldActive = isShieldActive,
            gamePhase = gamePhase,
            shieldUsedCount = shieldUsedCount
        )
    }
}
