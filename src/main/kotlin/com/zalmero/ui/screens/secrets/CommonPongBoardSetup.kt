/*
 * Converts the container's maximum width and height from dp to pixels and passes them to
 * setGameWidth and setGameHeight on every call. Only while the initialized flag is false does it
 * then place the ball at half of both sizes, read back through the getters, and both paddles at
 * half the height, and set the flag. Writing the size first makes the centring use the current
 * pixel size; for example, a 400x800 px box puts the ball at (200, 400).
 */
package com.zalmero.ui.screens.secrets

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density

internal suspend fun commonPongBoardSetup(
    density: Density,
    boxScope: BoxWithConstraintsScope,
    gameWidth: MutableFloatState,
    gameHeight: MutableFloatState,
    initialized: MutableState<Boolean>,
    ballX: MutableFloatState,
    ballY: MutableFloatState,
    playerPaddleY: MutableFloatState,
    aiPaddleY: MutableFloatState
) {
    with(density) {
        setGameWidth(gameWidth, boxScope.maxWidth.toPx())
        setGameHeight(gameHeight, boxScope.maxHeight.toPx())
    }

    // Center ball and paddles only the first time the board size is known
    if (!getInitialized(initialized)) {
        setBallX(ballX, getGameWidth(gameWidth) / 2)
        setBallY(ballY, getGameHeight(gameHeight) / 2)
        setPlayerPaddleY(playerPaddleY, getGameHeight(gameHeight) / 2)
        setAiPaddleY(aiPaddleY, getGameHeight(gameHeight) / 2)
        setInitialized(initialized, true)
    }
}
