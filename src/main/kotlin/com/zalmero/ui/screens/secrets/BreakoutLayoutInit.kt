/*
 * Measures the container in pixels on every call, then sets up paddle, blocks and ball only while
 * the initialized flag is still false.
 */
package com.zalmero.ui.screens.secrets

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.unit.Density

private fun initBreakoutLayout(
    density: Density,
    boxScope: BoxWithConstraintsScope,
    gameWidth: MutableFloatState,
    gameHeight: MutableFloatState,
    blockWidth: MutableFloatState,
    initialized: MutableState<Boolean>,
    paddleX: MutableFloatState,
    blocks: SnapshotStateList<Block>,
    ballTrail: SnapshotStateList<BreakoutTrailPosition>,
    ballX: MutableFloatState,
    ballY: MutableFloatState,
    ballVelocityX: MutableFloatState,
    ballVelocityY: MutableFloatState,
    isWaitingToLaunch: MutableState<Boolean>,
    speedMultiplier: MutableFloatState
) {
    // Sizes are refreshed on each call so a resize updates the playfield without restarting the
    // game.
    setGameWidth(gameWidth, with(density) { boxScope.maxWidth.toPx() })
    setGameHeight(gameHeight, with(density) { boxScope.maxHeight.toPx() })
    // 32 px is subtracted before splitting the width into seven columns; a 400 px width gives (400
    // - 32) / 7 ≈ 52.57 px per block.
    setBlockWidth(blockWidth, (getGameWidth(gameWidth) - 32f) / 7)

    // This guard keeps recomposition or later resizes from wiping an in-progress game.
    if (!getInitialized(initialized)) {
        setPaddleX(paddleX, getGameWidth(gameWidth) / 2)
        initBlocks(blocks)
        // The paddle is centred first because resetBall receives paddleX.
        resetBall(ballTrail, paddleX, ballX, gameHeight, ballY, ballVelocityX, ballVelocityY, isWaitingToLaunch, speedMultiplier)
        setInitialized(initialized, true)
    }
}
