/*
 * Resets the game through the game logic first, then sets the shared screen state to the start
 * screen.
 */
package com.zalmero

import androidx.compose.runtime.MutableState
import com.zalmero.viewmodel.GameLogic

internal class ResetAndGoToStart(
    private val gameLogic: GameLogic,
    private val currentScreen: MutableState<DesktopScreen>
) : () -> Unit {
    override fun invoke() {
        gameLogic.resetGame()
        currentScreen.value = DesktopScreen.Start
    }
}
