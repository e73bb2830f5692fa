/*
 * Lets code expecting a () -> Unit reach triggerScoreExcitement on the GameLogic captured at
 * construction.
 */
package com.zalmero

import com.zalmero.viewmodel.GameLogic

/**
 * Same call as SnakeScoreExcitement, with no arguments or extra state.
 */
internal class MemoryMatchScoreExcitement(private val gameLogic: GameLogic) : () -> Unit {
    override fun invoke() {
        gameLogic.triggerScoreExcitement()
    }
}
