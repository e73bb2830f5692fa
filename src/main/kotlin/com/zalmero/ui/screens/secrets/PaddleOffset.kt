/*
 * Turns the paddle's x state and the game height state into an integer offset, reading both on
 * each call so the paddle follows them.
 */
package com.zalmero.ui.screens.secrets

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

internal class PaddleOffset(
    private val paddleX: MutableFloatState,
    private val gameHeight: MutableFloatState
) : (Density) -> IntOffset {
    override fun invoke(density: Density): IntOffset {
        // x moves back by 50 and y sits 35 above the height; for example, a height of 600 gives y
        // = 565.
        return IntOffset(
            (paddleX.floatValue - 50f).roundToInt(),
            (gameHeight.floatValue - 15f - 20).roundToInt()
        )
    }
}
