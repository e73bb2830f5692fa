/*
 * Holds a GameLogic reference and forwards every invocation to triggerScoreExcitement, so callers
 * only see a () -> Unit.
 */
package com.zalmero

import com.zalmero.viewmodel.GameLogic

/**
 * All five excitement triggers make the same triggerScoreExcitement call.
 */
internal class SnakeScoreExcitement(private val gameLogic: GameLogic) : () -> Unit {
    override fun invoke() {
        gameLogic.triggerScoreExcitement()
    }
}
