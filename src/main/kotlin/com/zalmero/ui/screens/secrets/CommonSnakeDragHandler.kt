/*
 * Turns each drag delta into a snake heading kept in a shared MutableState, which the handler both
 * reads and writes, so the current heading decides which turns it accepts.
 */
package com.zalmero.ui.screens.secrets

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlin.math.abs

/**
 * Converts drag intent into the next snake direction.
 */
private class CommonSnakeDragHandler(
    private val direction: MutableState<Direction>,
) : (PointerInputChange, Offset) -> Unit {
    /**
     * Updates snake direction from drag delta while preventing immediate reversals.
     */
    override fun invoke(change: PointerInputChange, dragAmount: Offset) {
        // Consumed so other pointer handlers see this drag as already used.
        change.consume()
        val (dx, dy) = dragAmount
        // The larger axis wins: a delta of (5, -3) counts as horizontal and gives RIGHT; equal
        // sizes go to the vertical branch, and (0, 0) changes nothing.
        if (abs(dx) > abs(dy)) {
            if (dx > 0 && direction.value != Direction.LEFT) {
                direction.value = Direction.RIGHT
            } else if (dx < 0 && direction.value != Direction.RIGHT) {
                direction.value = Direction.LEFT
            }
        } else {
            if (dy > 0 && direction.value != Direction.UP) {
                direction.value = Direction.DOWN
            } else if (dy < 0 && direction.value != Direction.DOWN) {
                direction.value = Direction.UP
            }
        }
    }
}
