/*
 * Holds the same eleven game state holders as the reset action and, when called as a no-argument
 * callback, forwards them to resetGame to begin another run.
 */
package com.zalmero.ui.screens.secrets

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * Only references are kept, so what resetGame writes reaches every other holder of these state
 * objects.
 */
private class CommonUpperAtmosphereRestartAction(
    private val meteors: SnapshotStateList<Meteor>,
    private val gamePhase: MutableState<GamePhase>,
    private val countdownValue: MutableIntState,
    private val timeRemaining: MutableIntState,
    private val shieldCharges: MutableIntState,
    private val shieldUsedCount: MutableIntState,
    private val score: MutableIntState,
    private val isNewHighScore: MutableState<Boolean>,
    private val playerX: MutableFloatState,
    private val meteorIdCounter: MutableIntState,
    private val isPaused: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Named arguments bind each holder to its parameter, so the many MutableIntState values
        // cannot be mixed up by order.
        resetGame(
            meteors = meteors,
            gamePhase = gamePhase,
            countdownValue = countdownValue,
            timeRemaining = timeRemaining,
            shieldCharges = shieldCharges,
            shieldUsedCount = shieldUsedCount,
            score = score,
            isNewHighScore = isNewHighScore,
            playerX = playerX,
            meteorIdCounter = meteorIdCounter,
            isPaused = isPaused
        )
    }
}
