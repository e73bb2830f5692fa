/*
 * A no-argument action that sets the shared screen state to the hidden memory-match screen.
 */
package com.zalmero

import androidx.compose.runtime.MutableState

internal class NavigateSecretMemoryMatch(private val currentScreen: MutableState<DesktopScreen>) : () -> Unit {
    override fun invoke() {
        currentScreen.value = DesktopScreen.SecretMemoryMatch
    }
}
