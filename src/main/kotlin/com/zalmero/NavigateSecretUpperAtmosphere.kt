/*
 * A no-argument action that sets the shared screen state to the hidden upper-atmosphere screen.
 */
package com.zalmero

import androidx.compose.runtime.MutableState

internal class NavigateSecretUpperAtmosphere(private val currentScreen: MutableState<DesktopScreen>) : () -> Unit {
    override fun invoke() {
        currentScreen.value = DesktopScreen.SecretUpperAtmosphere
    }
}
