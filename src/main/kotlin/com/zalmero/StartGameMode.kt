/*
 * Starts a game in the chosen mode by recording the mode in shared state, asking the game logic to
 * start it, and then setting the screen to the game view.
 */
package com.zalmero

import androidx.compose.runtime.MutableState
import com.zalmero.model.GameMode
import com.zalmero.viewmodel.GameLogic

internal class StartGameMode(
    private val gameLogic: GameLogic,
    private val currentGameMode: MutableState<GameMode>,
    private val currentScreen: MutableState<DesktopScreen>
) : (GameMode) -> Unit {
    override fun invoke(mode: GameMode) {
        currentGameMode.value = mode
        gameLogic.startGame(mode)
        currentScreen.value = DesktopScreen.Game
    }
}
