/*
 * Turns the ball's two float states into an integer offset, reading them on each call so later
 * state changes move the ball.
 */
package com.zalmero.ui.screens.secrets

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

internal class BallOffset(
    private val ballX: MutableFloatState,
    private val ballY: MutableFloatState
) : (Density) -> IntOffset {
    override fun invoke(density: Density): IntOffset {
        // Each coordinate moves back by 8 before rounding; for example, x = 100.6 gives 92.6,
        // which rounds to 93.
        return IntOffset(
            (ballX.floatValue - 8f).roundToInt(),
            (ballY.floatValue - 8f).roundToInt()
        )
    }
}
