package com.zalmero.ui.screens.secrets

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

// Read and write helpers for the Compose state holders behind CommonPongGameScreen's game state.
internal fun getPlayerScore(playerScore: MutableIntState): Int {
    // intValue avoids boxing. A read made during composition subscribes that composable, so later
    // writes recompose it.
    return playerScore.intValue
}

internal fun setPlayerScore(playerScore: MutableIntState, value: Int) {
    // Any write notifies readers of this holder, and the score is not range-checked here.
    playerScore.intValue = value
}

internal fun getAiScore(aiScore: MutableIntState): Int {
    return aiScore.intValue
}

internal fun setAiScore(aiScore: MutableIntState, value: Int) {
    aiScore.intValue = value
}

/**
 * Reading flags through these helpers during composition registers the same dependency as reading
 * value directly.
 */
internal fun getIsGameOver(isGameOver: MutableState<Boolean>): Boolean {
    return isGameOver.value
}

internal fun setIsGameOver(isGameOver: MutableState<Boolean>, value: Boolean) {
    isGameOver.value = value
}

internal fun getIsPaused(isPaused: MutableState<Boolean>): Boolean {
    return isPaused.value
}

private fun setIsPaused(isPaused: MutableState<Boolean>, value: Boolean) {
    isPaused.value = value
}

private fun getWinner(winner: MutableState<String>): String {
    return winner.value
}

internal fun setWinner(winner: MutableState<String>, value: String) {
    winner.value = value
}

/**
 * totalWins is a plain MutableState<Int>, unlike the scores, so each read and write goes through a
 * boxed Int.
 */
internal fun getTotalWins(totalWins: MutableState<Int>): Int {
    return totalWins.value
}

internal fun setTotalWins(totalWins: MutableState<Int>, value: Int) {
    totalWins.value = value
}

private fun getIsNewHighScore(isNewHighScore: MutableState<Boolean>): Boolean {
    return isNewHighScore.value
}

internal fun setIsNewHighScore(isNewHighScore: MutableState<Boolean>, value: Boolean) {
    isNewHighScore.value = value
}

private fun getIsMusicEnabled(isMusicEnabled: MutableState<Boolean>): Boolean {
    return isMusicEnabled.value
}

private fun setIsMusicEnabled(isMusicEnabled: MutableState<Boolean>, value: Boolean) {
    isMusicEnabled.value = value
}

private fun getMusicVolume(musicVolume: MutableState<Float>): Float {
    return musicVolume.value
}

private fun setMusicVolume(musicVolume: MutableState<Float>, value: Float) {
    musicVolume.value = value
}

private fun getMovingUp(movingUp: MutableState<Boolean>): Boolean {
    return movingUp.value
}

private fun setMovingUp(movingUp: MutableState<Boolean>, value: Boolean) {
    movingUp.value = value
}

private fun getMovingDown(movingDown: MutableState<Boolean>): Boolean {
    return movingDown.value
}

private fun setMovingDown(movingDown: MutableState<Boolean>, value: Boolean) {
    movingDown.value = value
}

/**
 * floatValue reads and writes the primitive directly, so ball, paddle and size updates avoid
 * boxing a Float each time. The value is stored as given, with no clamping, so NaN or out-of-field
 * positions pass straight through.
 */
internal fun getBallX(ballX: MutableFloatState): Float {
    return ballX.floatValue
}

internal fun setBallX(ballX: MutableFloatState, value: Float) {
    ballX.floatValue = value
}

internal fun getBallY(ballY: MutableFloatState): Float {
    return ballY.floatValue
}

internal fun setBallY(ballY: MutableFloatState, value: Float) {
    ballY.floatValue = value
}

internal fun getBallVelocityX(ballVelocityX: MutableFloatState): Float {
    return ballVelocityX.floatValue
}

internal fun setBallVelocityX(ballVelocityX: MutableFloatState, value: Float) {
    ballVelocityX.floatValue = value
}

internal fun getBallVelocityY(ballVelocityY: MutableFloatState): Float {
    return ballVelocityY.floatValue
}

internal fun setBallVelocityY(ballVelocityY: MutableFloatState, value: Float) {
    ballVelocityY.floatValue = value
}

internal fun getPlayerPaddleY(playerPaddleY: MutableFloatState): Float {
    return playerPaddleY.floatValue
}

internal fun setPlayerPaddleY(playerPaddleY: MutableFloatState, value: Float) {
    playerPaddleY.floatValue = value
}

internal fun getAiPaddleY(aiPaddleY: MutableFloatState): Float {
    return aiPaddleY.floatValue
}

internal fun setAiPaddleY(aiPaddleY: MutableFloatState, value: Float) {
    aiPaddleY.floatValue = value
}

/**
 * Width and height are stored exactly as passed, so zero or negative sizes are kept as is.
 */
internal fun getGameWidth(gameWidth: MutableFloatState): Float {
    return gameWidth.floatValue
}

internal fun setGameWidth(gameWidth: MutableFloatState, value: Float) {
    gameWidth.floatValue = value
}

internal fun getGameHeight(gameHeight: MutableFloatState): Float {
    return gameHeight.floatValue
}

internal fun setGameHeight(gameHeight: MutableFloatState, value: Float) {
    gameHeight.floatValue = value
}

internal fun getInitialized(initialized: MutableState<Boolean>): Boolean {
    return initialized.value
}

internal fun setInitialized(initialized: MutableState<Boolean>, value: Boolean) {
    initialized.value = value
}
