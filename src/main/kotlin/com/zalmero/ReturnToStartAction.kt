/*
 * Callback that only moves the shared screen state back to Start; it holds no game logic to reset.
 */
package com.zalmero

import androidx.compose.runtime.MutableState

internal class ReturnToStartAction(private val currentScreen: MutableState<DesktopScreen>) : () -> Unit {
    override fun invoke() {
        setCurrentScreen(currentScreen, DesktopScreen.Start)
    }
}
