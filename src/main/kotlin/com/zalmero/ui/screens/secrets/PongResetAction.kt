package com.zalmero.ui.screens.secrets

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlin.random.Random

internal class PongResetAction(
    private val ballTrail: SnapshotStateList<PongTrailPosition>,
    private val playerScoreDelegate: MutableIntState,
    private val aiScoreDelegate: MutableIntState,
    private val gameWidthDelegate: MutableFloatState,
    private val ballXDelegate: MutableFloatState,
    private val gameHeightDelegate: MutableFloatState,
    private val ballYDelegate: MutableFloatState,
    private val ballVelocityXDelegate: MutableFloatState,
    private val ballVelocityYDelegate: MutableFloatState,
    private val playerPaddleYDelegate: MutableFloatState,
    private val aiPaddleYDelegate: MutableFloatState,
    private val isGameOverDelegate: MutableState<Boolean>,
    private val winnerDelegate: MutableState<String>
) : () -> Unit {

    /**
     * Starts a fresh match from the current board size, so setup must have measured the board
     * first.
     */
    override fun invoke() {
        setPlayerScore(playerScoreDelegate, 0)
        setAiScore(aiScoreDelegate, 0)
        setBallX(ballXDelegate, getGameWidth(gameWidthDelegate) / 2)
        setBallY(ballYDelegate, getGameHeight(gameHeightDelegate) / 2)
        // The serve always starts moving toward positive x.
        setBallVelocityX(ballVelocityXDelegate, 8f)
        // Random vertical speed between -8 and 8
        setBallVelocityY(
            ballVelocityYDelegate,
            8f * (Random.nextFloat() - 0.5f) * 2
        )
        setPlayerPaddleY(playerPaddleYDelegate, getGameHeight(gameHeightDelegate) / 2)
        setAiPaddleY(aiPaddleYDelegate, getGameHeight(gameHeightDelegate) / 2)
        setIsGameOver(isGameOverDelegate, false)
        setWinner(winnerDelegate, "")
        // Cleared so positions from before the reset are not drawn.
        ballTrail.clear()
    }
}
