/*
 * Runs Breakout ball physics as a suspending loop over shared Compose states. Each frame moves the
 * ball, then resolves wall, paddle and block hits in that order. A block hit destroys at most one
 * block, adds score, raises the speed multiplier and flips one velocity axis. A cleared board ends
 * the game as a win, and a ball below the bottom costs a life and either ends the game or parks
 * the ball for relaunch. The loop stops once game over, pause or waiting-to-launch turns true, so
 * resuming needs a new call.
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
import kotlin.math.min

/**
 * Physics loop of [CommonBreakoutGameScreen]'s `LaunchedEffect`.
 *
 * Advances the ball one step every 16 ms until the game is over, paused or waiting for a launch.
 * The Compose states are passed in directly, so every read and write goes through their accessors.
 */
suspend fun runBreakoutBallLoop(
    hasNonDefaultTheme: Boolean,
    ballTrail: SnapshotStateList<BreakoutTrailPosition>,
    audioPlayer: AudioPlayer?,
    blocks: SnapshotStateList<Block>,
    onScoreEvent: () -> Unit,
    secretsManager: SecretsManager?,
    initialized: MutableState<Boolean>,
    isWaitingToLaunch: MutableState<Boolean>,
    isGameOver: MutableState<Boolean>,
    isPaused: MutableState<Boolean>,
    ballX: MutableFloatState,
    ballVelocityX: MutableFloatState,
    speedMultiplier: MutableFloatState,
    ballY: MutableFloatState,
    ballVelocityY: MutableFloatState,
    gameWidth: MutableFloatState,
    gameHeight: MutableFloatState,
    paddleX: MutableFloatState,
    blockWidth: MutableFloatState,
    score: MutableIntState,
    isVictory: MutableState<Boolean>,
    isNewHighScore: MutableState<Boolean>,
    highScore: MutableState<Int>,
    lives: MutableIntState,
) {
    if (!initialized.value || isWaitingToLaunch.value) return

    // Game loop
    while (!isGameOver.value && !isPaused.value && !isWaitingToLaunch.value) {
        delay(16) // ~60 FPS

        // Velocity is in pixels per frame, scaled by speedMultiplier; for example, vx 4 at
        // multiplier 1.5 moves 6 px.
        ballX.floatValue = ballX.floatValue + ballVelocityX.floatValue * speedMultiplier.floatValue
        ballY.floatValue = ballY.floatValue + ballVelocityY.floatValue * speedMultiplier.floatValue

        // Update trail position (keep last 24 positions)
        if (hasNonDefaultTheme) {
            ballTrail.add(0, BreakoutTrailPosition(ballX.floatValue, ballY.floatValue))
            if (ballTrail.size > 24) ballTrail.removeAt(ballTrail.lastIndex)
        }

        // Wall collisions
        val ballRadius = 8f
        // Using abs instead of negation keeps the ball heading inward even if it is still past the
        // wall on the next frame.
        if (ballX.floatValue <= ballRadius) {
            ballVelocityX.floatValue = abs(ballVelocityX.floatValue)
            ballX.floatValue = ballRadius
            audioPlayer?.playSound(SoundEffect.WALL_BOUNCE)
        } else if (ballX.floatValue >= gameWidth.floatValue - ballRadius) {
            ballVelocityX.floatValue = -abs(ballVelocityX.floatValue)
            ballX.floatValue = gameWidth.floatValue - ballRadius
            audioPlayer?.playSound(SoundEffect.WALL_BOUNCE)
        }

        if (ballY.floatValue <= ballRadius) {
            ballVelocityY.floatValue = abs(ballVelocityY.floatValue)
            ballY.floatValue = ballRadius
            audioPlayer?.playSound(SoundEffect.WALL_BOUNCE)
        }

        // Paddle collision - fixed y at bottom
        val paddleWidth = 100f
        val paddleHeight = 15f
        // With gameHeight 800, paddleY is 765, so the vertical hit band for the ball centre runs
        // from 757 to 780.
        val paddleY = gameHeight.floatValue - paddleHeight - 20  // Bottom paddle

        if (ballY.floatValue >= paddleY - ballRadius && ballY.floatValue <= paddleY + paddleHeight) {
            if (ballX.floatValue >= paddleX.floatValue - paddleWidth/2 - ballRadius &&
                ballX.floatValue <= paddleX.floatValue + paddleWidth/2 + ballRadius) {
                ballVelocityY.floatValue = -abs(ballVelocityY.floatValue)
                // Add spin based on where ball hits paddle
                val hitPos = (ballX.floatValue - paddleX.floatValue) / (paddleWidth/2)
                // This replaces the horizontal speed rather than adding to it. hitPos is the
                // offset from the paddle centre divided by the half-width, so paddleX 200 and
                // ballX 225 give 0.5 and vx 3. The radius-widened band lets the magnitude reach
                // 6.96.
                ballVelocityX.floatValue = hitPos * 6f
                // The extra pixel puts the centre just outside the hit band, so the next frame
                // does not reflect the ball again.
                ballY.floatValue = paddleY - ballRadius - 1  // Move ball above paddle to prevent sticking
                audioPlayer?.playSound(SoundEffect.PADDLE_HIT)
            }
        }

        // Block collisions
        val blockHeight = 72f
        val blockSpacing = 4f
        val blockStartY = 20f
        for (block in blocks) {
            if (block.isDestroyed) continue

            // For example, col 2 with blockWidth 100 gives bx = 4 + 2 × 104 = 212, and row 1 gives
            // by = 20 + 76 = 96.
            val bx = blockSpacing + block.col * (blockWidth.floatValue + blockSpacing)
            val by = blockStartY + block.row * (blockHeight + blockSpacing)

            if (ballX.floatValue + ballRadius >= bx && ballX.floatValue - ballRadius <= bx + blockWidth.floatValue &&
                ballY.floatValue + ballRadius >= by && ballY.floatValue - ballRadius <= by + blockHeight) {
                block.isDestroyed = true
                // Row 0 scores 50 and row 4 scores 10.
                score.intValue += 10 * (5 - block.row)  // Higher rows worth more
                audioPlayer?.playSound(SoundEffect.BLOCK_BREAK)
                // After the score callback, speed grows by 2% per block up to the 2.5 cap, which
                // takes about 47 blocks since 1.02^47 ≈ 2.54.
                onScoreEvent()

                // Increase speed slightly
                speedMultiplier.floatValue = (speedMultiplier.floatValue * 1.02f).coerceAtMost(2.5f)

                // Determine bounce direction
                val overlapLeft = (ballX.floatValue + ballRadius) - bx
                val overlapRight = (bx + blockWidth.floatValue) - (ballX.floatValue - ballRadius)
                val overlapTop = (ballY.floatValue + ballRadius) - by
                val overlapBottom = (by + blockHeight) - (ballY.floatValue - ballRadius)

                // The axis with the shallower penetration is taken as the side that was hit.
                // Overlaps of 3 horizontally and 10 vertically mean a side hit, so vx flips.
                val minOverlapX = min(overlapLeft, overlapRight)
                val minOverlapY = min(overlapTop, overlapBottom)

                if (minOverlapX < minOverlapY) {
                    ballVelocityX.floatValue = -ballVelocityX.floatValue
                } else {
                    ballVelocityY.floatValue = -ballVelocityY.floatValue
                }
                break
            }
        }

        // Victory!
        if (blocks.all { it.isDestroyed }) {
            // This is checked every frame after block hits; setting isGameOver ends the while loop
            // once this iteration finishes.
            isVictory.value = true
            isGameOver.value = true
            audioPlayer?.playSound(SoundEffect.BREAKOUT_WIN)
            // The high score is updated only when the save call reports true, and a null manager
            // skips both saving and the theme unlock.
            if (secretsManager?.saveSecretGameScore("breakout", score.intValue) == true) {
                isNewHighScore.value = true
                highScore.value = score.intValue
            }
            // Unlock the breakout theme on a win
            if (secretsManager != null && !secretsManager.isThirdLayerUnlocked("breakout_theme")) {
                secretsManager.unlockThirdLayer("breakout_theme")
            }
        }

        // Ball lost
        if (ballY.floatValue > gameHeight.floatValue + 16) {
            // The threshold is twice the radius past the bottom, so the ball is fully off screen
            // before a life is lost.
            lives.intValue -= 1

            if (lives.intValue <= 0) {
                isGameOver.value = true
                audioPlayer?.playSound(SoundEffect.BREAKOUT_LOSE)
                if (secretsManager?.saveSecretGameScore("breakout", score.intValue) == true) {
                    isNewHighScore.value = true
                    highScore.value = score.intValue
                }
            } else {
                audioPlayer?.playSound(SoundEffect.LOSE_LIFE)
                // Reset ball
                ballTrail.clear()
                ballX.floatValue = paddleX.floatValue
                // This places the ball 55 px above the bottom, which is 20 px above the paddle's
                // top at gameHeight - 35. Setting isWaitingToLaunch below ends this loop.
                ballY.floatValue = gameHeight.floatValue - 35f - 20
                ballVelocityX.floatValue = 0f
                ballVelocityY.floatValue = 0f
                speedMultiplier.floatValue = 1f
                isWaitingToLaunch.value = true
            }
        }
    }
}
