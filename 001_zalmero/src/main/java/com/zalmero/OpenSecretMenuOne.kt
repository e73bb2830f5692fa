package com.zalmero

import androidx.compose.runtime.MutableState

/**
 * All six OpenSecretMenu actions open the same secret menu screen.
 */
internal class OpenSecretMenuOne(private val currentScreen: MutableState<DesktopScreen>) : () -> Unit {
    override fun invoke() {
        setCurrentScreen(currentScreen, DesktopScreen.SecretMenu)
    }
}
