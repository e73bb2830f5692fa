/*
 * Moves the paddle horizontally by each drag delta, clamped inside the playfield, and carries the
 * unlaunched ball along with it.
 */
package com.zalmero.ui.screens.secrets

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputChange

private class PaddleDragHandler(
    private val paddleX: MutableFloatState,
    private val gameWidth: MutableFloatState,
    private val isWaitingToLaunch: MutableState<Boolean>,
    private val ballX: MutableFloatState
) : (PointerInputChange, Float) -> Unit {
    override fun invoke(
        change: PointerInputChange,
        dragAmount: Float
    ) {
        // Consuming the change keeps other pointer handlers from also acting on this drag.
        change.consume()
        val newX = getPaddleX(paddleX) + dragAmount
        // The paddle centre stays 50 px from either edge; with a 400 px width the range is 50 to
        // 350, so dragging +30 from 340 stops at 350.
        setPaddleX(paddleX, newX.coerceIn(50f, getGameWidth(gameWidth) - 50f))
        // The ball rides on the paddle until it is launched
        if (isWaitingToLaunch(isWaitingToLaunch)) {
            setBallX(ballX, getPaddleX(paddleX))
        }
    }
}
