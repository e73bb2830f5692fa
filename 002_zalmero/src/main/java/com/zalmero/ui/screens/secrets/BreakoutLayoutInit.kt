package com.zalmero.ui.screens.secrets

private fun BreakoutLayoutInit(
    density: androidx.compose.ui.unit.Density,
    boxScope: androidx.compose.foundation.layout.BoxWithConstraintsScope,
    gameWidth: androidx.compose.runtime.MutableFloatState,
    gameHeight: androidx.compose.runtime.MutableFloatState,
    blockWidth: androidx.compose.runtime.MutableFloatState,
    initialized: androidx.compose.runtime.MutableState<Boolean>,
    paddleX: androidx.compose.runtime.MutableFloatState,
    blocks: androidx.compose.runtime.snapshots.SnapshotStateList<Block>,
    ballTrail: androidx.compose.runtime.snapshots.SnapshotStateList<BreakoutTrailPosition>,
    ballX: androidx.compose.runtime.MutableFloatState,
    ballY: androidx.compose.runtime.MutableFloatState,
    ballVelocityX: androidx.compose.runtime.MutableFloatState,
    ballVelocityY: androidx.compose.runtime.MutableFloatState,
    isWaitingToLaunch: androidx.compose.runtime.MutableState<Boolean>,
    speedMultiplier: androidx.compose.runtime.MutableFloatState
) {
    // Sizes are recomputed on every call so they follow the current constraints. Only the one-time
    // state below is guarded.
    setGameWidth(gameWidth, with(density) { boxScope.maxWidth.toPx() })
    setGameHeight(gameHeight, with(density) { boxScope.maxHeight.toPx() })
    // A 16px margin on each side and seven columns: width 400 gives (400 - 32) / 7 ≈ 52.6px per
    // block.
    setBlockWidth(blockWidth, (getGameWidth(gameWidth) - 32f) / 7)

    if (!getInitialized(initialized)) {
        // The paddle is centred before resetBall, which is given paddleX, so the ball starts on
        // the final paddle position.
        setPaddleX(paddleX, getGameWidth(gameWidth) / 2)
        initBlocks(blocks)
        resetBall(ballTrail, paddleX, ballX, gameHeight, ballY, ballVelocityX, ballVelocityY, isWaitingToLaunch, speedMultiplier)
        setInitialized(initialized, true)
    }
}
