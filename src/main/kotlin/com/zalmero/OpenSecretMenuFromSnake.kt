/*
 * Captures the screen state holder and, per call, replaces its value with SecretMenu using the
 * shared setCurrentScreen helper.
 */
package com.zalmero

import androidx.compose.runtime.MutableState

/**
 * All six OpenSecretMenuFrom actions open the same secret menu screen.
 */
internal class OpenSecretMenuFromSnake(private val currentScreen: MutableState<DesktopScreen>) : () -> Unit {
    override fun invoke() {
        setCurrentScreen(currentScreen, DesktopScreen.SecretMenu)
    }
}
