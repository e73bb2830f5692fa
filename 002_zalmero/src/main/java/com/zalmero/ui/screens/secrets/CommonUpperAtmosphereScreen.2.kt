package com.zalmero.ui.screens.secrets

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.zalmero.audio.AudioPlayer
import com.zalmero.audio.SoundEffect

/**
 * Activate shield
 */
private fun activateShield(
    audioPlayer: AudioPlayer?,
    shieldChargesDelegate: MutableIntState,
    isShieldActiveDelegate: MutableState<Boolean>,
    gamePhaseDelegate: MutableState<GamePhase>,
    shieldUsedCountDelegate: MutableIntState
) {
    // All three conditions must hold or nothing changes. Tapping again while a shield is active
    // spends no extra charge, and charges never drop below zero through this path.
    if (getShieldCharges(shieldChargesDelegate) > 0 &&
        !getIsShieldActive(isShieldActiveDelegate) &&
        getGamePhase(gamePhaseDelegate) == GamePhase.PLAYING
    ) {
        // Charges and the usage count move together. A round started by resetGame with 3 charges
        // and 0 used always sums to 3 until charges run out.
        setShieldCharges(shieldChargesDelegate, getShieldCharges(shieldChargesDelegate) - 1)
        setShieldUsedCount(shieldUsedCountDelegate, getShieldUsedCount(shieldUsedCountDelegate) + 1)
        setIsShieldActive(isShieldActiveDelegate, true)
        // The sound is skipped when no player is given, and it plays only after the state has
        // changed.
        audioPlayer?.playSound(SoundEffect.GAME_CLICK)
    }
}

/**
 * Reset game to initial state
 */
private fun resetGame(
    meteors: androidx.compose.runtime.snapshots.SnapshotStateList<Meteor>,
    gamePhaseDelegate: MutableState<GamePhase>,
    countdownValueDelegate: MutableIntState,
    timeRemainingDelegate: MutableIntState,
    shieldChargesDelegate: MutableIntState,
    shieldUsedCountDelegate: MutableIntState,
    scoreDelegate: MutableIntState,
    isNewHighScoreDelegate: MutableState<Boolean>,
    playerXDelegate: MutableFloatState,
    meteorIdCounterDelegate: MutableIntState,
    isPausedDelegate: MutableState<Boolean>
) {
    // A reset enters COUNTDOWN, not PLAYING, so activateShield refuses to act until the phase is
    // moved on to PLAYING.
    setGamePhase(gamePhaseDelegate, GamePhase.COUNTDOWN)
    setCountdownValue(countdownValueDelegate, 3)
    setTimeRemaining(timeRemainingDelegate, 45)
    setShieldCharges(shieldChargesDelegate, 3)
    setShieldUsedCount(shieldUsedCountDelegate, 0)
    setScore(scoreDelegate, 0)
    // Only the new-high-score flag is cleared. The stored high score is kept across resets.
    setIsNewHighScore(isNewHighScoreDelegate, false)
    setPlayerX(playerXDelegate, 0.5f)
    // The list is cleared before the id counter returns to 0, so restarted ids cannot clash with
    // meteors left over from the last round.
    meteors.clear()
    setMeteorIdCounter(meteorIdCounterDelegate, 0)
    // Pause is cleared last, so a round restarted from the pause state begins unpaused.
    setIsPaused(isPausedDelegate, false)
}

/**
 * These accessors read and write Compose snapshot state directly, so every write notifies readers
 * of that state.
 */
private fun getGamePhase(gamePhaseDelegate: MutableState<GamePhase>): GamePhase = gamePhaseDelegate.value

private fun setGamePhase(gamePhaseDelegate: MutableState<GamePhase>, value: GamePhase) {
    gamePhaseDelegate.value = value
}

/**
 * MutableIntState and MutableFloatState hold primitives, which avoids boxing on each frequent
 * update.
 */
private fun getCountdownValue(countdownValueDelegate: MutableIntState): Int = countdownValueDelegate.intValue

private fun setCountdownValue(countdownValueDelegate: MutableIntState, value: Int) {
    countdownValueDelegate.intValue = value
}

private fun getTimeRemaining(timeRemainingDelegate: MutableIntState): Int = timeRemainingDelegate.intValue

private fun setTimeRemaining(timeRemainingDelegate: MutableIntState, value: Int) {
    timeRemainingDelegate.intValue = value
}

private fun getShieldCharges(shieldChargesDelegate: MutableIntState): Int = shieldChargesDelegate.intValue

private fun setShieldCharges(shieldChargesDelegate: MutableIntState, value: Int) {
    shieldChargesDelegate.intValue = value
}

private fun getShieldUsedCount(shieldUsedCountDelegate: MutableIntState): Int = shieldUsedCountDelegate.intValue

private fun setShieldUsedCount(shieldUsedCountDelegate: MutableIntState, value: Int) {
    shieldUsedCountDelegate.intValue = value
}

private fun getScore(scoreDelegate: MutableIntState): Int = scoreDelegate.intValue

private fun setScore(scoreDelegate: MutableIntState, value: Int) {
    scoreDelegate.intValue = value
}

private fun getIsShieldActive(isShieldActiveDelegate: MutableState<Boolean>): Boolean = isShieldActiveDelegate.value

private fun setIsShieldActive(isShieldActiveDelegate: MutableState<Boolean>, value: Boolean) {
    isShieldActiveDelegate.value = value
}

private fun getHighScore(highScoreDelegate: MutableState<Int?>): Int? = highScoreDelegate.value

private fun setHighScore(highScoreDelegate: MutableState<Int?>, value: Int?) {
    highScoreDelegate.value = value
}

private fun getIsNewHighScore(isNewHighScoreDelegate: MutableState<Boolean>): Boolean = isNewHighScoreDelegate.value

private fun setIsNewHighScore(isNewHighScoreDelegate: MutableState<Boolean>, value: Boolean) {
    isNewHighScoreDelegate.value = value
}

private fun getPlayerX(playerXDelegate: MutableFloatState): Float = playerXDelegate.floatValue

private fun setPlayerX(playerXDelegate: MutableFloatState, value: Float) {
    playerXDelegate.floatValue = value
}

private fun getMeteorIdCounter(meteorIdCounterDelegate: MutableIntState): Int = meteorIdCounterDelegate.intValue

private fun setMeteorIdCounter(meteorIdCounterDelegate: MutableIntState, value: Int) {
    meteorIdCounterDelegate.intValue = value
}

private fun getIsPaused(isPausedDelegate: MutableState<Boolean>): Boolean = isPausedDelegate.value

private fun setIsPaused(isPausedDelegate: MutableState<Boolean>, value: Boolean) {
    isPausedDelegate.value = value
}

private fun getIsMusicEnabled(isMusicEnabledDelegate: MutableState<Boolean>): Boolean = isMusicEnabledDelegate.value

private fun setIsMusicEnabled(isMusicEnabledDelegate: MutableState<Boolean>, value: Boolean) {
    isMusicEnabledDelegate.value = value
}

private fun getMusicVolume(musicVolumeDelegate: MutableState<Float>): Float = musicVolumeDelegate.value

private fun setMusicVolume(musicVolumeDelegate: MutableState<Float>, value: Float) {
    musicVolumeDelegate.value = value
}

private fun getMovingLeft(movingLeftDelegate: MutableState<Boolean>): Boolean = movingLeftDelegate.value

private fun setMovingLeft(movingLeftDelegate: MutableState<Boolean>, value: Boolean) {
    movingLeftDelegate.value = value
}

private fun getMovingRight(movingRightDelegate: MutableState<Boolean>): Boolean = movingRightDelegate.value

private fun setMovingRight(movingRightDelegate: MutableState<Boolean>, value: Boolean) {
    movingRightDelegate.value = value
}

private fun getGameWidth(gameWidthDelegate: MutableFloatState): Float = gameWidthDelegate.floatValue

private fun setGameWidth(gameWidthDelegate: MutableFloatState, value: Float) {
    gameWidthDelegate.floatValue = value
}

private fun getGameHeight(gameHeightDelegate: MutableFloatState): Float = gameHeightDelegate.floatValue

private fun setGameHeight(gameHeightDelegate: MutableFloatState, value: Float) {
    gameHeightDelegate.floatValue = value
}
