/*
 * Thin get/set helpers around Compose state holders for the Breakout game, plus the block grid
 * builder. Each helper reads or writes only the holder it is given and keeps no state of its own,
 * so the caller owns every holder and decides when it is created and reset. Writes go to snapshot
 * state, so composables that read the same holder recompose after a set. initBlocks rebuilds the
 * shared block list in place.
 */
package com.zalmero.ui.screens.secrets

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.zalmero.model.WeatherType

// State accessors for the game values and the block grid setup.
internal fun getScore(score: MutableIntState): Int = score.intValue
/**
 * Stores the value as given, with no range check, so callers decide what counts as a valid score.
 */
internal fun setScore(score: MutableIntState, value: Int) { score.intValue = value }

internal fun getLives(lives: MutableIntState): Int = lives.intValue
/**
 * The setter accepts zero or negative counts unchanged, so any end-of-lives test is up to the
 * caller.
 */
internal fun setLives(lives: MutableIntState, value: Int) { lives.intValue = value }

internal fun isGameOver(isGameOver: MutableState<Boolean>): Boolean = isGameOver.value
/**
 * The parameter shadows the function name, so inside the body the name refers to the state holder,
 * not to this function.
 */
internal fun setGameOver(isGameOver: MutableState<Boolean>, value: Boolean) { isGameOver.value = value }

private fun isVictory(isVictory: MutableState<Boolean>): Boolean = isVictory.value
internal fun setVictory(isVictory: MutableState<Boolean>, value: Boolean) { isVictory.value = value }

internal fun isPaused(isPaused: MutableState<Boolean>): Boolean = isPaused.value
private fun setPaused(isPaused: MutableState<Boolean>, value: Boolean) { isPaused.value = value }

internal fun isWaitingToLaunch(isWaitingToLaunch: MutableState<Boolean>): Boolean = isWaitingToLaunch.value
private fun setWaitingToLaunch(isWaitingToLaunch: MutableState<Boolean>, value: Boolean) { isWaitingToLaunch.value = value }

/**
 * The holder is nullable, so this getter and setHighScore pass null straight through, and null
 * stays distinct from zero.
 */
private fun getHighScore(highScore: MutableState<Int?>): Int? = highScore.value
internal fun setHighScore(highScore: MutableState<Int?>, value: Int?) { highScore.value = value }

private fun isNewHighScore(isNewHighScore: MutableState<Boolean>): Boolean = isNewHighScore.value
internal fun setNewHighScore(isNewHighScore: MutableState<Boolean>, value: Boolean) { isNewHighScore.value = value }

private fun isMusicEnabled(isMusicEnabled: MutableState<Boolean>): Boolean = isMusicEnabled.value
private fun setMusicEnabled(isMusicEnabled: MutableState<Boolean>, value: Boolean) { isMusicEnabled.value = value }

private fun getMusicVolume(musicVolume: MutableState<Float>): Float = musicVolume.value
private fun setMusicVolume(musicVolume: MutableState<Float>, value: Float) { musicVolume.value = value }

private fun isMovingLeft(movingLeft: MutableState<Boolean>): Boolean = movingLeft.value
private fun setMovingLeft(movingLeft: MutableState<Boolean>, value: Boolean) { movingLeft.value = value }

private fun isMovingRight(movingRight: MutableState<Boolean>): Boolean = movingRight.value
private fun setMovingRight(movingRight: MutableState<Boolean>, value: Boolean) { movingRight.value = value }

/**
 * Ball position and velocity use MutableFloatState, whose floatValue reads and writes a primitive
 * Float without boxing.
 */
internal fun getBallX(ballX: MutableFloatState): Float = ballX.floatValue
internal fun setBallX(ballX: MutableFloatState, value: Float) { ballX.floatValue = value }

internal fun getBallY(ballY: MutableFloatState): Float = ballY.floatValue
internal fun setBallY(ballY: MutableFloatState, value: Float) { ballY.floatValue = value }

internal fun getBallVelocityX(ballVelocityX: MutableFloatState): Float = ballVelocityX.floatValue
internal fun setBallVelocityX(ballVelocityX: MutableFloatState, value: Float) { ballVelocityX.floatValue = value }

internal fun getBallVelocityY(ballVelocityY: MutableFloatState): Float = ballVelocityY.floatValue
internal fun setBallVelocityY(ballVelocityY: MutableFloatState, value: Float) { ballVelocityY.floatValue = value }

internal fun getPaddleX(paddleX: MutableFloatState): Float = paddleX.floatValue
internal fun setPaddleX(paddleX: MutableFloatState, value: Float) { paddleX.floatValue = value }

/**
 * Play-area width and height are stored values that the caller sets; nothing here derives them
 * from layout.
 */
internal fun getGameWidth(gameWidth: MutableFloatState): Float = gameWidth.floatValue
internal fun setGameWidth(gameWidth: MutableFloatState, value: Float) { gameWidth.floatValue = value }

internal fun getGameHeight(gameHeight: MutableFloatState): Float = gameHeight.floatValue
internal fun setGameHeight(gameHeight: MutableFloatState, value: Float) { gameHeight.floatValue = value }

internal fun isInitialized(initialized: MutableState<Boolean>): Boolean = initialized.value
internal fun setInitialized(initialized: MutableState<Boolean>, value: Boolean) { initialized.value = value }

internal fun getBlockWidth(blockWidth: MutableFloatState): Float = blockWidth.floatValue
internal fun setBlockWidth(blockWidth: MutableFloatState, value: Float) { blockWidth.floatValue = value }

/**
 * Stored without a check, so zero or negative multipliers are accepted here.
 */
internal fun getSpeedMultiplier(speedMultiplier: MutableFloatState): Float = speedMultiplier.floatValue
internal fun setSpeedMultiplier(speedMultiplier: MutableFloatState, value: Float) { speedMultiplier.floatValue = value }

// Fills the grid row by row; each row takes the next weather type, wrapping around.
internal fun initBlocks(blocks: SnapshotStateList<Block>) {
    // Clearing first keeps a restart from stacking a second grid on the old one; the result is
    // always 5 × 7 = 35 blocks.
    blocks.clear()
    // Changing either size changes the block count. For example, 6 rows by 7 columns would give 42
    // blocks. Each Block keeps its row and col, so positions follow these indices.
    val blockRows = 5
    val blockCols = 7
    // entries lists the enum constants in declaration order, so row 0 always takes the first
    // declared weather type.
    val weatherTypes = WeatherType.entries
    for (row in 0 until blockRows) {
        for (col in 0 until blockCols) {
            // Row r gets entry r mod the entry count, so with fewer than five weather types the
            // colours repeat; an empty WeatherType list would make the modulo throw
            // ArithmeticException.
            val weatherType = weatherTypes[row % weatherTypes.size]
            // Blocks go in row-major order, so a block's list index equals row * 7 + col; row 2,
            // column 3 lands at index 17. The list is snapshot state, so composables reading it
            // see the new grid.
            blocks.add(Block(row = row, col = col, weatherType = weatherType))
        }
    }
}
