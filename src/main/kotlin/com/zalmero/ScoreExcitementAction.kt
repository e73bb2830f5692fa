/*
 * No-argument callback that forwards each call to gameLogic.triggerScoreExcitement.
 */
package com.zalmero

import com.zalmero.viewmodel.GameLogic

class ScoreExcitementAction(
    private val gameLogic: GameLogic
) : () -> Unit {
    override fun invoke() {
        gameLogic.triggerScoreExcitement()
    }
}
