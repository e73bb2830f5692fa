/*
 * Keeps a flag true for as long as a press lasts.
 */
package com.zalmero.ui.screens.secrets

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal suspend fun PressGestureScope.terminalPress(
    offset: Offset,
    isTerminalPressed: MutableState<Boolean>
) {
    isTerminalPressed.value = true
    // Suspends until the press is released or cancelled, so the flag is reset either way.
    tryAwaitRelease()
    isTerminalPressed.value = false
}
