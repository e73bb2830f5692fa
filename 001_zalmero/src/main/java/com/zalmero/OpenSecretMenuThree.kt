package com.zalmero

import androidx.compose.runtime.MutableState

/**
 * Identical in effect to OpenSecretMenuOne; it opens the secret menu screen.
 */
internal class OpenSecretMenuThree(private val currentScreen: MutableState<DesktopScreen>) : () -> Unit {
    override fun invoke() {
        setCurrentScreen(currentScreen, DesktopScreen.SecretMenu)
    }
}
