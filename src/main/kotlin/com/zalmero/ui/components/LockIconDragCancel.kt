/*
 * Resets drag state shared through Compose state holders, so everything reading isDragging or
 * dragOffset recomposes showing no drag in progress.
 */
package com.zalmero.ui.components

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

/**
 * Clearing both fields lets a later drag begin without leftover accumulation.
 */
private class LockIconDragCancel(private val isDragging: MutableState<Boolean>, private val dragOffset: MutableFloatState) : () -> Unit {
    override fun invoke() {
        isDragging.value = false
        dragOffset.floatValue = 0f
    }
}
