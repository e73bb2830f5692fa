/*
 * Writes SecretMenu into the MutableState it was built with, so any composition reading that state
 * switches to the secret menu.
 */
package com.zalmero

import androidx.compose.runtime.MutableState

/**
 * Identical in effect to OpenSecretMenuFromSnake; it opens the secret menu screen.
 */
internal class OpenSecretMenuFromUpperAtmosphere(private val currentScreen: MutableState<DesktopScreen>) : () -> Unit {
    override fun invoke() {
        setCurrentScreen(currentScreen, DesktopScreen.SecretMenu)
    }
}
