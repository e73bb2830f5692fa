/*
 * Runs one Pong rally loop that reads and writes shared Compose state holders, so the UI
 * recomposes as values change. Each tick goes through the same fixed steps: move the ball, extend
 * the trail, bounce off the walls, check both paddles, score and reset or end the game, then step
 * the AI paddle. The function returns once the game is over or paused, so the caller has to launch
 * it again to resume. It also returns at once if called before initialization.
 */
package com.zalmero.ui.screens.secrets

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.zalmero.audio.AudioPlayer
import com.zalmero.audio.SoundEffect
import com.zalmero.data.SecretsManager
import kotlinx.coroutines.delay
import kotlin.math.abs
import kotlin.random.Random

// Advances the ball about once per frame (16 ms) until the game ends or is paused.
internal suspend fun runPongBallLoop(
    hasNonDefaultTheme: Boolean,
    ballTrail: SnapshotStateList<PongTrailPosition>,
    audioPlayer: AudioPlayer?,
    onScoreEvent: () -> Unit,
    secretsManager: SecretsManager?,
    initializedState: MutableState<Boolean>,
    gameOverState: MutableState<Boolean>,
    pausedState: MutableState<Boolean>,
    ballXState: MutableFloatState,
    ballVelocityXState: MutableFloatState,
    ballYState: MutableFloatState,
    ballVelocityYState: MutableFloatState,
    gameHeightState: MutableFloatState,
    playerPaddleYState: MutableFloatState,
    gameWidthState: MutableFloatState,
    aiPaddleYState: MutableFloatState,
    aiScoreState: MutableIntState,
    winnerState: MutableState<String>,
    newHighScoreState: MutableState<Boolean>,
    playerScoreState: MutableIntState,
    totalWinsState: MutableState<Int>
) {
    // There is no waiting or retry here. An uninitialized game simply ends the call.
    if (!isInitialized(initializedState)) return
    while (!isGameOver(gameOverState) && !isPaused(pausedState)) {
        // The delay comes before the step, so the first move happens 16 ms after launch. It is
        // also the point where cancelling the coroutine stops the loop.
        delay(16)
        setBallX(ballXState, getBallX(ballXState) + getBallVelocityX(ballVelocityXState))
        setBallY(ballYState, getBallY(ballYState) + getBallVelocityY(ballVelocityYState))
        if (hasNonDefaultTheme) {
            // The newest position goes in at index 0. The oldest is dropped beyond 24 entries, and
            // nothing is recorded for the default theme.
            ballTrail.add(0, PongTrailPosition(getBallX(ballXState), getBallY(ballYState)))
            if (ballTrail.size > 24) ballTrail.removeAt(ballTrail.lastIndex)
        }
        if (getBallY(ballYState) <= 10f || getBallY(ballYState) >= getGameHeight(gameHeightState) - 10f) {
            setBallVelocityY(ballVelocityYState, -getBallVelocityY(ballVelocityYState))
            // Clamping puts the ball back inside the band so it doesn't flip direction again on
            // the next tick. With height 300, a Y of 293 becomes 290.
            setBallY(ballYState, getBallY(ballYState).coerceIn(10f, getGameHeight(gameHeightState) - 10f))
            audioPlayer?.playSound(SoundEffect.WALL_BOUNCE)
        }
        if (getBallX(ballXState) <= 35f) {
            // A hit means the ball is within 50 of the paddle's stored Y. On a miss there is no
            // bounce, so the ball keeps going until it passes x 0.
            if (abs(getBallY(ballYState) - getPlayerPaddleY(playerPaddleYState)) <= 50f) {
                setBallVelocityX(ballVelocityXState, abs(getBallVelocityX(ballVelocityXState)) * 1.05f)
                // The ball's offset from the paddle sets its new slope. Hitting 20 px below the
                // paddle gives 20 / 40 × 8 = 4.
                setBallVelocityY(ballVelocityYState, (getBallY(ballYState) - getPlayerPaddleY(playerPaddleYState)) / 40f * 8f)
                // Putting the ball at 36, just past the 35 threshold, stops the same paddle from
                // registering it again next tick.
                setBallX(ballXState, 36f)
                audioPlayer?.playSound(SoundEffect.PADDLE_HIT)
            }
        }
        // With width 400 the threshold is 365. After a hit the ball is reset to 364, one pixel
        // inside.
        if (getBallX(ballXState) >= getGameWidth(gameWidthState) - 15f - 10f - 10) {
            if (abs(getBallY(ballYState) - getAiPaddleY(aiPaddleYState)) <= 50f) {
                setBallVelocityX(ballVelocityXState, -abs(getBallVelocityX(ballVelocityXState)) * 1.05f)
                setBallVelocityY(ballVelocityYState, (getBallY(ballYState) - getAiPaddleY(aiPaddleYState)) / 40f * 8f)
                setBallX(ballXState, getGameWidth(gameWidthState) - 15f - 10f - 11)
                audioPlayer?.playSound(SoundEffect.PADDLE_HIT)
            }
        }
        if (getBallX(ballXState) < 0f) {
            setAiScore(aiScoreState, getAiScore(aiScoreState) + 1)
            // At 5 points for the AI, the game ends with winner "WIND" and no new high score.
            // Otherwise the ball is re-served from the centre toward the player, with a random
            // vertical speed in [-8, 8).
            if (getAiScore(aiScoreState) >= 5) { setGameOver(gameOverState, true); setWinner(winnerState, "WIND"); setNewHighScore(newHighScoreState, false) }
            else { setBallX(ballXState, getGameWidth(gameWidthState) / 2); setBallY(ballYState, getGameHeight(gameHeightState) / 2); setBallVelocityX(ballVelocityXState, -8f); setBallVelocityY(ballVelocityYState, 8f * (Random.nextFloat() - 0.5f) * 2); ballTrail.clear() }
        } else if (getBallX(ballXState) > getGameWidth(gameWidthState)) {
            setPlayerScore(playerScoreState, getPlayerScore(playerScoreState) + 1)
            // The callback fires only for player points, never for AI points.
            onScoreEvent()
            // A player win adds to total wins and saves that count under "pong". The high-score
            // flag is false if there is no manager. Reaching 7 wins unlocks "pong_track_select" if
            // it is still locked.
            if (getPlayerScore(playerScoreState) >= 5) { setGameOver(gameOverState, true); setWinner(winnerState, "YOU"); setTotalWins(totalWinsState, getTotalWins(totalWinsState) + 1); setNewHighScore(newHighScoreState, secretsManager?.saveSecretGameScore("pong", getTotalWins(totalWinsState)) ?: false); if (getTotalWins(totalWinsState) >= 7) { if (secretsManager != null && !secretsManager.isThirdLayerUnlocked("pong_track_select")) secretsManager.unlockThirdLayer("pong_track_select") } }
            else { setBallX(ballXState, getGameWidth(gameWidthState) / 2); setBallY(ballYState, getGameHeight(gameHeightState) / 2); setBallVelocityX(ballVelocityXState, 8f); setBallVelocityY(ballVelocityYState, 8f * (Random.nextFloat() - 0.5f) * 2); ballTrail.clear() }
        }
        // This runs after scoring, so the AI chases the reset ball. It moves 4 px per tick,
        // ignores gaps of 10 or less, and stays within [40, height − 40].
        if (getAiPaddleY(aiPaddleYState) < getBallY(ballYState) - 10) setAiPaddleY(aiPaddleYState, (getAiPaddleY(aiPaddleYState) + 4f).coerceAtMost(getGameHeight(gameHeightState) - 40f))
        else if (getAiPaddleY(aiPaddleYState) > getBallY(ballYState) + 10) setAiPaddleY(aiPaddleYState, (getAiPaddleY(aiPaddleYState) - 4f).coerceAtLeast(40f))
    }
}
