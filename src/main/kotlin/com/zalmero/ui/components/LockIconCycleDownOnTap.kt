/*
 * Lets a plain cycle-down action be passed wherever a handler receiving a tap Offset is required.
 */
package com.zalmero.ui.components

import androidx.compose.ui.geometry.Offset

/**
 * Ignores the supplied offset; every invocation triggers exactly one cycle-down.
 */
private class LockIconCycleDownOnTap(private val onCycleDown: () -> Unit) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        onCycleDown()
    }
}
