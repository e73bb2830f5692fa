/*
 * Starts a fresh match when invoked. It zeroes both scores, centres the ball and both paddles from
 * the current board size, clears the game-over flag and the winner, and empties the ball trail.
 * The ball always restarts with a horizontal speed of +8 and a random vertical speed.
 */
package com.zalmero.ui.screens.secrets

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlin.random.Random

internal class PongResetAction(
    private val ballTrail: SnapshotStateList<PongTrailPosition>,
    private val playerScore: MutableIntState,
    private val aiScore: MutableIntState,
    private val gameWidth: MutableFloatState,
    private val ballX: MutableFloatState,
    private val gameHeight: MutableFloatState,
    private val ballY: MutableFloatState,
    private val ballVelocityX: MutableFloatState,
    private val ballVelocityY: MutableFloatState,
    private val playerPaddleY: MutableFloatState,
    private val aiPaddleY: MutableFloatState,
    private val isGameOver: MutableState<Boolean>,
    private val winner: MutableState<String>
) : () -> Unit {

    override fun invoke() {
        setPlayerScore(playerScore, 0)
        setAiScore(aiScore, 0)
        setBallX(ballX, getGameWidth(gameWidth) / 2)
        setBallY(ballY, getGameHeight(gameHeight) / 2)
        // The vertical speed below is scaled from nextFloat, which lies in [0, 1). For example,
        // 0.75 gives 8 * 0.25 * 2 = 4.
        setBallVelocityX(ballVelocityX, 8f)
        // Random vertical speed between -8 and 8
        setBallVelocityY(
            ballVelocityY,
            8f * (Random.nextFloat() - 0.5f) * 2
        )
        setPlayerPaddleY(playerPaddleY, getGameHeight(gameHeight) / 2)
        setAiPaddleY(aiPaddleY, getGameHeight(gameHeight) / 2)
        setIsGameOver(isGameOver, false)
        setWinner(winner, "")
        // Emptying the trail stops the renderer from drawing points left over from the previous
        // match.
        ballTrail.clear()
    }
}
