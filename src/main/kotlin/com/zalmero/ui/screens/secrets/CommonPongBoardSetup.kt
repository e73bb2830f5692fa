package com.zalmero.ui.screens.secrets

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density

/**
 * Re-measures the board on every call but keeps ball and paddle positions after the first.
 */
internal suspend fun commonPongBoardSetup(
    density: Density,
    boxScope: BoxWithConstraintsScope,
    gameWidthDelegate: MutableFloatState,
    gameHeightDelegate: MutableFloatState,
    initializedDelegate: MutableState<Boolean>,
    ballXDelegate: MutableFloatState,
    ballYDelegate: MutableFloatState,
    playerPaddleYDelegate: MutableFloatState,
    aiPaddleYDelegate: MutableFloatState
) {
    with(density) {
        // Constraints are in dp; all game positions are in pixels.
        setGameWidth(gameWidthDelegate, boxScope.maxWidth.toPx())
        setGameHeight(gameHeightDelegate, boxScope.maxHeight.toPx())
    }

    // Center ball and paddles only the first time the board size is known
    if (!getInitialized(initializedDelegate)) {
        setBallX(ballXDelegate, getGameWidth(gameWidthDelegate) / 2)
        setBallY(ballYDelegate, getGameHeight(gameHeightDelegate) / 2)
        setPlayerPaddleY(playerPaddleYDelegate, getGameHeight(gameHeightDelegate) / 2)
        setAiPaddleY(aiPaddleYDelegate, getGameHeight(gameHeightDelegate) / 2)
        // Set last, so later resizes keep current ball and paddle positions.
        setInitialized(initializedDelegate, true)
    }
}
