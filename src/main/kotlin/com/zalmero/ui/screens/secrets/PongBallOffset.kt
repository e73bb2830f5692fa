package com.zalmero.ui.screens.secrets

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

/**
 * Assumes a 20px ball: a centre at (100, 50) is placed at (90, 40).
 */
internal class PongBallOffset(
    private val ballX: MutableFloatState,
    private val ballY: MutableFloatState
) : (Density) -> IntOffset {

    // Shift by 10px so the ball is drawn around its centre
    override fun invoke(density: Density): IntOffset =
        IntOffset(
            (getBallX(ballX) - 10f).roundToInt(),
            (getBallY(ballY) - 10f).roundToInt()
        )
}
