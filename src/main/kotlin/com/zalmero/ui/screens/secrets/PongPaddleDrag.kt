/*
 * Consumes the pointer change and moves the player paddle by the vertical drag distance, clamped
 * to the board height. On an 800 px board, a paddle at 770 that is dragged down 50 px stops at
 * 760.
 */
package com.zalmero.ui.screens.secrets

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

internal class PongPaddleDrag(
    private val playerPaddleY: MutableFloatState,
    private val gameHeight: MutableFloatState
) : (PointerInputChange, Offset) -> Unit {

    override fun invoke(change: PointerInputChange, dragAmount: Offset) {
        change.consume()
        val newY = getPlayerPaddleY(playerPaddleY) + dragAmount.y
        // Keep the paddle centre 40px away from the top and bottom edges
        setPlayerPaddleY(
            playerPaddleY,
            newY.coerceIn(40f, getGameHeight(gameHeight) - 40f)
        )
    }
}
