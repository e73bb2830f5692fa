/*
 * A no-argument action that sets the shared screen state to the game-over screen.
 */
package com.zalmero

import androidx.compose.runtime.MutableState

internal class NavigateGameOver(private val currentScreen: MutableState<DesktopScreen>) : () -> Unit {
    override fun invoke() {
        currentScreen.value = DesktopScreen.GameOver
    }
}
