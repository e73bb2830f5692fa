/*
 * Callback that starts a game in the selected mode, then switches the shared screen state to Game.
 */
package com.zalmero

import androidx.compose.runtime.MutableState

import com.zalmero.model.GameMode
import com.zalmero.viewmodel.GameLogic

private class StartGameAction(private val gameLogic: GameLogic, private val currentGameMode: MutableState<GameMode>, private val currentScreen: MutableState<DesktopScreen>) : () -> Unit {
    override fun invoke() {
        // The mode is read on each invoke rather than stored, so a mode picked after construction
        // is the one used.
        gameLogic.startGame(getCurrentGameMode(currentGameMode))
        setCurrentScreen(currentScreen, DesktopScreen.Game)
    }
}
