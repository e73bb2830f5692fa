/*
 * Drag handler that consumes each pointer change and adds three times the drag amount to a shared
 * offset, firing a cycle callback and resetting the offset once it reaches 15 in either direction.
 */
package com.zalmero.ui.components

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputChange

private class LockIconDragChange(private val onCycleDown: () -> Unit, private val onCycleUp: () -> Unit, private val dragOffset: MutableFloatState) : (PointerInputChange, Float) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Float) {
        change.consume()
        // A 5-pixel drag adds 15 and fires at once, while smaller moves build up over several
        // events.
        dragOffset.floatValue += dragAmount * 3f
        val threshold = 15f
        if (dragOffset.floatValue >= threshold) {
            onCycleDown()
            // Resetting to zero discards any overshoot, so one event fires at most one cycle.
            dragOffset.floatValue = 0f
        } else if (dragOffset.floatValue <= -threshold) {
            onCycleUp()
            dragOffset.floatValue = 0f
        }
    }
}
