/*
 * Makes the same two writes as LockIconDragCancel, so a finished drag and a cancelled one leave
 * identical state behind.
 */
package com.zalmero.ui.components

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

/**
 * Resets the offset too, so the next drag starts from zero.
 */
private class LockIconDragEnd(private val isDragging: MutableState<Boolean>, private val dragOffset: MutableFloatState) : () -> Unit {
    override fun invoke() {
        isDragging.value = false
        dragOffset.floatValue = 0f
    }
}
