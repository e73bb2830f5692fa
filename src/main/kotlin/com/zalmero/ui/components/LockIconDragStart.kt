/*
 * Drag-start handler that only sets the shared dragging flag to true, ignoring the start offset.
 */
package com.zalmero.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

private class LockIconDragStart(private val isDragging: MutableState<Boolean>) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        isDragging.value = true
    }
}
