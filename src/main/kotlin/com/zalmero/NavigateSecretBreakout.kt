/*
 * A no-argument action that sets the shared screen state to the hidden Breakout screen.
 */
package com.zalmero

import androidx.compose.runtime.MutableState

internal class NavigateSecretBreakout(private val currentScreen: MutableState<DesktopScreen>) : () -> Unit {
    override fun invoke() {
        currentScreen.value = DesktopScreen.SecretBreakout
    }
}
