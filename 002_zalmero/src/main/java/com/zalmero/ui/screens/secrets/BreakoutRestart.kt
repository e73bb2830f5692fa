package com.zalmero.ui.screens.secrets

private class BreakoutRestart(
    private val score: androidx.compose.runtime.MutableIntState,
    private val lives: androidx.compose.runtime.MutableIntState,
    private val isVictory: androidx.compose.runtime.MutableState<Boolean>,
    private val isGameOver: androidx.compose.runtime.MutableState<Boolean>,
    private val isNewHighScore: androidx.compose.runtime.MutableState<Boolean>,
    private val blocks: androidx.compose.runtime.snapshots.SnapshotStateList<Block>,
    private val gameWidth: androidx.compose.runtime.MutableFloatState,
    private val paddleX: androidx.compose.runtime.MutableFloatState,
    private val ballTrail: androidx.compose.runtime.snapshots.SnapshotStateList<BreakoutTrailPosition>,
    private val ballX: androidx.compose.runtime.MutableFloatState,
    private val gameHeight: androidx.compose.runtime.MutableFloatState,
    private val ballY: androidx.compose.runtime.MutableFloatState,
    private val ballVelocityX: androidx.compose.runtime.MutableFloatState,
    private val ballVelocityY: androidx.compose.runtime.MutableFloatState,
    private val isWaitingToLaunch: androidx.compose.runtime.MutableState<Boolean>,
    private val speedMultiplier: androidx.compose.runtime.MutableFloatState
) : () -> Unit {
    /**
     * Restores a fresh game: score 0, three lives and all end flags cleared. The width is not
     * measured again here; the last value stored in gameWidth is used to centre the paddle.
     */
    override fun invoke() {
        setScore(score, 0)
        setLives(lives, 3)
        setVictory(isVictory, false)
        setGameOver(isGameOver, false)
        setNewHighScore(isNewHighScore, false)
        // Blocks are rebuilt with the same initBlocks used on first layout, so a restart matches a
        // new game.
        initBlocks(blocks)
        setPaddleX(paddleX, getGameWidth(gameWidth) / 2)
        // Runs after the paddle move so the ball is placed on the newly centred paddle.
        resetBall(ballTrail, paddleX, ballX, gameHeight, ballY, ballVelocityX, ballVelocityY, isWaitingToLaunch, speedMultiplier)
    }
}
