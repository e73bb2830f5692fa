package com.zalmero

import com.zalmero.viewmodel.GameLogic

/**
 * Same call as ExcitementTriggerOne, with no arguments or extra state.
 */
internal class ExcitementTriggerThree(private val gameLogic: GameLogic) : () -> Unit {
    override fun invoke() {
        gameLogic.triggerScoreExcitement()
    }
}
