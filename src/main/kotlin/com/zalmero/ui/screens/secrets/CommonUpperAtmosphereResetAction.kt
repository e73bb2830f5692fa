/*
 * Wraps the shared game state holders so a new run can start from a plain no-argument callback,
 * and each call passes all eleven holders to resetGame, which does the reset itself.
 */
package com.zalmero.ui.screens.secrets

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * Resets meteors, scores, and player state for a new run.
 */
private class CommonUpperAtmosphereResetAction(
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
        // Arguments go by position, so their order must match resetGame's parameters; swapping two
        // holders of the same type, such as score and timeRemaining, would still compile.
        resetGame(
            meteors, gamePhase, countdownValue, timeRemaining, shieldCharges, shieldUsedCount, score,
            isNewHighScore, playerX, meteorIdCounter, isPaused
        )
    }
}
