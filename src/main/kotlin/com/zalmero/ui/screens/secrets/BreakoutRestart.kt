/*
 * Restores a fresh round when invoked by writing straight into the shared Compose state holders,
 * so every reader of those holders sees the reset. Score, lives and the three end-of-game flags
 * are cleared, blocks are rebuilt, and the paddle is recentred before the ball is reset.
 */
package com.zalmero.ui.screens.secrets

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

private class BreakoutRestart(
    private val score: MutableIntState,
    private val lives: MutableIntState,
    private val isVictory: MutableState<Boolean>,
    private val isGameOver: MutableState<Boolean>,
    private val isNewHighScore: MutableState<Boolean>,
    private val blocks: SnapshotStateList<Block>,
    private val gameWidth: MutableFloatState,
    private val paddleX: MutableFloatState,
    private val ballTrail: SnapshotStateList<BreakoutTrailPosition>,
    private val ballX: MutableFloatState,
    private val gameHeight: MutableFloatState,
    private val ballY: MutableFloatState,
    private val ballVelocityX: MutableFloatState,
    private val ballVelocityY: MutableFloatState,
    private val isWaitingToLaunch: MutableState<Boolean>,
    private val speedMultiplier: MutableFloatState
) : () -> Unit {
    override fun invoke() {
        // Flags are cleared along with score and lives so no victory, game-over or high-score
        // state carries into the new round.
        setScore(score, 0)
        setLives(lives, 3)
        setVictory(isVictory, false)
        setGameOver(isGameOver, false)
        setNewHighScore(isNewHighScore, false)
        initBlocks(blocks)
        // Uses the stored width rather than measuring, so gameWidth must already be set; a 400 px
        // width places the paddle at 200.
        setPaddleX(paddleX, getGameWidth(gameWidth) / 2)
        // Runs after the paddle move because resetBall receives paddleX.
        resetBall(ballTrail, paddleX, ballX, gameHeight, ballY, ballVelocityX, ballVelocityY, isWaitingToLaunch, speedMultiplier)
    }
}
