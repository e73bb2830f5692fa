/*
 * Callback that first resets the game logic, then sets the shared current-screen state back to the
 * Start screen.
 */
package com.zalmero

import androidx.compose.runtime.MutableState

import com.zalmero.viewmodel.GameLogic

internal class ResetGameAction(private val gameLogic: GameLogic, private val currentScreen: MutableState<DesktopScreen>) : () -> Unit {
    override fun invoke() {
        gameLogic.resetGame()
        setCurrentScreen(currentScreen, DesktopScreen.Start)
    }
}
