/*
 * Runs a brick-breaker game as one composable: a paddle moved by drag or held keys, a ball, and a
 * 5 by 7 grid of blocks that each add 10 to the score when hit. All game state lives in remembered
 * snapshot state inside the composable. Two coroutine loops ticking about every 16 ms change that
 * state: one slides the paddle while a direction key is held, and one steps the ball physics. The
 * layout reads the state back to place the blocks, paddle, ball and trail by pixel offsets. The
 * board's measured size has to be known first: a size-keyed effect sets the field dimensions,
 * builds the blocks and calls resetBall once, and only then can the physics loop run, keyed on the
 * pause, game-over, launch and init flags. Ending a game records a better score and, on victory, a
 * theme unlock through the optional SecretsManager, while both restart paths rebuild the blocks
 * and reuse resetBall.
 */
package com.zalmero.ui.screens.secrets

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalmero.audio.AudioPlayer
import com.zalmero.data.SecretsManager
import com.zalmero.ui.components.CommonMiniGamePauseMenu
import com.zalmero.ui.theme.LocalAppColors
import com.zalmero.ui.theme.emojiFont
import kotlinx.coroutines.delay
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.random.Random

/**
 * onBack is wired to the EXIT button and to the pause menu's exit. With a null audioPlayer the
 * music controls change nothing, and with a null secretsManager no score or unlock is ever stored.
 * onScoreEvent is invoked once per destroyed block, right after the score rises by 10.
 */
@Composable
fun CommonBreakoutGameScreen(
    onBack: () -> Unit,
    audioPlayer: AudioPlayer? = null,
    secretsManager: SecretsManager? = null,
    onScoreEvent: () -> Unit = {}
) {
    val appColors = LocalAppColors.current
    // Score grows only in steps of 10, one step per block, so a full clear of 35 blocks gives 350.
    // Lives start at 3 here and again on every restart.
    val score = remember { mutableIntStateOf(0) }
    val lives = remember { mutableIntStateOf(3) }
    val isGameOver = remember { mutableStateOf(false) }
    val isVictory = remember { mutableStateOf(false) }
    val isPaused = remember { mutableStateOf(false) }
    val isWaitingToLaunch = remember { mutableStateOf(true) }
    // Read once under the key "breakout" when the screen is first composed. A null value hides the
    // BEST column and lets any positive score count as a new best in endGame.
    val highScore = remember { mutableStateOf(secretsManager?.getSecretGameHighScore("breakout")) }
    val isNewHighScore = remember { mutableStateOf(false) }
    // These mirror the audio player's settings so the pause menu can show them; without a player
    // they fall back to enabled and 0.5 and are never changed.
    val isMusicEnabled = remember { mutableStateOf(audioPlayer?.isMusicEnabled ?: true) }
    val musicVolume = remember { mutableStateOf(audioPlayer?.musicVolume ?: 0.5f) }

    // Attached to the outer Box so that its onKeyEvent receives arrow, WASD, Space, P and Escape
    // presses.
    val focusRequester = remember { FocusRequester() }

    // Game state
    val movingLeft = remember { mutableStateOf(false) }
    // movingLeft and movingRight record whether a direction key is currently down; both can be
    // true at once, and the paddle loop then applies both steps, which cancel out.
    val movingRight = remember { mutableStateOf(false) }

    // ballX and ballY hold the top-left corner of the ball's square in pixels, so its centre is
    // each value plus BALL_SIZE / 2 (8 px).
    val ballX = remember { mutableFloatStateOf(0f) }
    val ballY = remember { mutableFloatStateOf(0f) }
    // These starting values are overwritten by resetBall before the first launch. Velocities are
    // pixels per tick, not per second, because the physics loop moves the ball by them on every
    // pass without scaling by elapsed time.
    val ballVelocityX = remember { mutableFloatStateOf(BALL_SPEED * 0.7f) }
    val ballVelocityY = remember { mutableFloatStateOf(-BALL_SPEED) }
    // Unlike ballX, paddleX is the paddle's centre. Every writer clamps it to [PADDLE_WIDTH / 2,
    // gameWidth - PADDLE_WIDTH / 2], so on a 400 px board it stays in [50, 350].
    val paddleX = remember { mutableFloatStateOf(0f) }

    // Board size in pixels, zero until the size effect inside BoxWithConstraints runs;
    // addTrailPosition and the paddle loop both check for a positive size before acting.
    val gameWidth = remember { mutableFloatStateOf(0f) }
    val gameHeight = remember { mutableFloatStateOf(0f) }
    // Set once, after the first layout has built the blocks and placed the ball; it gates both the
    // physics loop and all drawing of the play field.
    val initialized = remember { mutableStateOf(false) }
    // Recomputed from gameWidth on every size change. Block positions are derived from it on each
    // tick and each frame, so blocks reflow when the board resizes.
    val blockWidth = remember { mutableFloatStateOf(0f) }

    // Theme detection for arcade styling
    val isPurpleTheme = appColors.isPurpleTheme
    val isInvertedTheme = appColors.isInvertedTheme
    val isZombieTheme = appColors.isZombieTheme
    val isWinterTheme = appColors.isWinterTheme
    val isCodeFallTheme = appColors.isCodeFallTheme
    val isCodeRedTheme = appColors.isCodeRedTheme
    // Any of these theme flags turns on the ball trail, the glowing ball and the masked ball icon;
    // with none set the ball is a plain filled circle and no trail is recorded.
    val hasNonDefaultTheme = isPurpleTheme || isZombieTheme || isCodeFallTheme || isInvertedTheme || isWinterTheme || isCodeRedTheme

    // Ball trail
    val ballTrail = remember { mutableStateListOf<BreakoutTrailPosition>() }
    // Appends the ball's current centre with a timestamp, then trims the trail twice: first to at
    // most TRAIL_LENGTH entries, then to entries from the last 200 ms. At one entry per tick of
    // about 16 ms, the time cutoff keeps roughly a dozen points, so it usually trims before the
    // count of 24 does.
    fun addTrailPosition(
        ballX: MutableFloatState,
        ballY: MutableFloatState,
        gameWidth: MutableFloatState,
        gameHeight: MutableFloatState
    ) {
        // Before the first layout the board size is zero; skipping here keeps points from a field
        // with no size out of the trail.
        if (gameWidth.floatValue <= 0 || gameHeight.floatValue <= 0) return
        val centerX = ballX.floatValue + BALL_SIZE / 2
        val centerY = ballY.floatValue + BALL_SIZE / 2
        ballTrail.add(BreakoutTrailPosition(centerX, centerY, System.currentTimeMillis()))
        // Dropping index 0 removes the oldest point, because new points are always appended at the
        // end.
        if (ballTrail.size > TRAIL_LENGTH) ballTrail.removeAt(0)
        val cutoff = System.currentTimeMillis() - 200L
        ballTrail.removeAll { it.timestamp < cutoff }
    }

    // Speed multiplier applied to the ball velocity
    val speedMultiplier = remember { mutableFloatStateOf(1f) }

    // Blocks: (row, col, destroyed)
    data class Block(val row: Int, val col: Int, val isDestroyed: Boolean = false)

    // Holds the immutable Block values. A hit replaces the entry at its index with a destroyed
    // copy, which the snapshot list records as a change, so the board recomposes without the
    // block.
    val blocks = remember { mutableStateListOf<Block>() }

    // Clears the list and adds BLOCK_ROWS × BLOCK_COLS = 35 live blocks in row-major order, so a
    // block sits at index row * 7 + col. Called on first layout and by both restart paths.
    fun initBlocks(blocks: SnapshotStateList<Block>) {
        blocks.clear()
        for (row in 0..<BLOCK_ROWS) {
            for (col in 0..<BLOCK_COLS) {
                blocks.add(Block(row, col))
            }
        }
    }

    // Converts between the pixel coordinates used by the physics and the dp sizes that
    // Modifier.size expects.
    val density = LocalDensity.current

    // Asked again after a restart or resume, when the clicked button that took the focus has left.
    LaunchedEffect(isGameOver.value, isPaused.value) { focusRequester.requestFocus() }

    // paddle movement while a direction key is held
    LaunchedEffect(movingLeft.value, movingRight.value, isGameOver.value, isPaused.value, gameWidth.floatValue) {
        // 8 px per tick at about 16 ms per tick moves the paddle roughly 500 px per second. The
        // effect restarts whenever a key flag, pause, game over or board width changes, and the
        // loop below exits as soon as no key is held.
        val paddleSpeed = 8f
        // Re-checked on each tick, so releasing both keys, pausing or ending the game stops the
        // paddle within one tick even before the effect is relaunched.
        while ((movingLeft.value || movingRight.value) && !isGameOver.value && !isPaused.value && gameWidth.floatValue > 0f) {
            if (movingLeft.value) paddleX.floatValue =
                (paddleX.floatValue - paddleSpeed).coerceIn(PADDLE_WIDTH / 2, gameWidth.floatValue - PADDLE_WIDTH / 2)
            if (movingRight.value) paddleX.floatValue =
                (paddleX.floatValue + paddleSpeed).coerceIn(PADDLE_WIDTH / 2, gameWidth.floatValue - PADDLE_WIDTH / 2)

            // if waiting to launch, keep ball teed from paddle
            if (isWaitingToLaunch.value) {
                // While the ball waits for launch, its x follows the paddle centre; its y is left
                // where resetBall put it, one third of the board height above the paddle.
                ballX.floatValue = paddleX.floatValue - BALL_SIZE / 2
            }

            // target frame time 60Hz
            delay(16)
        }
    }

    // high contrast arcade background
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(
                        appColors.backgroundDark,
                        appColors.backgroundMedium
                    )
                )
            )
            .focusRequester(focusRequester)
            .focusable()
            .onKeyEvent { event: KeyEvent ->
                when (event.key) {
                    // A KeyDown event sets the flag and a KeyUp event clears it, so movement lasts
                    // exactly as long as the key is held. Returning true marks the event as
                    // handled.
                    Key.DirectionLeft, Key.A -> {
                        movingLeft.value = event.type == KeyEventType.KeyDown
                        true
                    }
                    Key.DirectionRight, Key.D -> {
                        movingRight.value = event.type == KeyEventType.KeyDown
                        true
                    }
                    // Space has two roles. Before launch it releases the ball; otherwise it
                    // toggles pause. It does nothing once the game is over.
                    Key.Spacebar -> {
                        if (event.type == KeyEventType.KeyDown) {
                            // If waiting to launch, launch the ball instead of toggling pause
                            if (isWaitingToLaunch.value && !isPaused.value && !isGameOver.value) {
                                // Clearing this flag relaunches the physics effect, which is keyed
                                // on it, and the ball starts with the velocity resetBall chose.
                                isWaitingToLaunch.value = false
                            } else if (!isGameOver.value) {
                                // This branch also runs when the game is paused while still
                                // waiting to launch, so Space then only unpauses; launching takes
                                // a second press.
                                isPaused.value = !isPaused.value
                            }
                        }
                        true
                    }
                    Key.P -> {
                        // P toggles pause whether or not the ball has been launched, and is
                        // ignored after game over.
                        if (event.type == KeyEventType.KeyDown && !isGameOver.value) {
                            isPaused.value = !isPaused.value
                        }
                        true
                    }
                    Key.Escape -> {
                        // Escape only ever pauses, so pressing it twice leaves the game paused
                        // rather than resuming it.
                        if (event.type == KeyEventType.KeyDown && !isGameOver.value) isPaused.value =
                            true
                        true
                    }
                    else -> false
                }
            }
    ) {
        // Header
        Column(
            modifier = Modifier.fillMaxSize().padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(24.dp))

            // Cloud Nine theme accent
            Text(
                text = "[ CLOUD NINE ]",
                color = appColors.accent.copy(alpha = 0.7f),
                letterSpacing = 4.sp,
                style = MaterialTheme.typography.labelSmall
            )
            Spacer(modifier = Modifier.height(8.dp))

            Text(
                text = "WEATHER BREAKER",
                color = appColors.highlight,
                fontWeight = FontWeight.Black,
                letterSpacing = 2.sp,
                style = MaterialTheme.typography.headlineMedium
            )

            Spacer(Modifier.height(16.dp))

            // Score, high score and lives
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .background(appColors.dataBar)
                    .border(1.dp, appColors.gridBorder, RoundedCornerShape(8.dp))
                    .padding(12.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text("SCORE", color = appColors.textSecondary, style = MaterialTheme.typography.labelSmall)
                    Text(
                        "${score.intValue}",
                        color = appColors.highlight,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.headlineSmall
                    )
                }

                // The BEST column appears only when a stored score exists, so a first game shows
                // only SCORE and LIVES until endGame saves a result.
                if (highScore.value != null) {
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text("BEST", color = appColors.textSecondary, style = MaterialTheme.typography.labelSmall)
                        Text(
                            "${highScore.value}",
                            color = appColors.accent,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.titleMedium
                        )
                    }
                }

                // Lives, shown with a theme-specific icon
                val livesIcon = when {
                    // The first true flag in this order wins, so if more than one theme flag is
                    // set, the code-red icon takes precedence and the default icon appears only
                    // when none is set.
                    isCodeRedTheme -> "🔴"
                    isInvertedTheme -> "🔥"
                    isPurpleTheme -> "💜"
                    isCodeFallTheme -> "💚"
                    isZombieTheme -> "💀"
                    isWinterTheme -> "❄️"
                    else -> "☀️"
                }
                // Checked in the same order as livesIcon, so each icon is paired with a fixed
                // colour choice.
                val livesIconColor = when {
                    isCodeRedTheme -> appColors.highlight
                    isInvertedTheme -> appColors.highlight
                    isPurpleTheme -> Color(0xFFDA70D6)
                    isCodeFallTheme -> appColors.highlight
                    isZombieTheme -> appColors.highlight
                    isWinterTheme -> appColors.accent
                    else -> appColors.highlight
                }
                // Covers the same set of flags as hasNonDefaultTheme, so the lives tiles and the
                // ball switch between glow and plain styles together.
                val isSpecialTheme = isPurpleTheme || isZombieTheme || isCodeFallTheme || isInvertedTheme || isWinterTheme || isCodeRedTheme
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text("LIVES", color = appColors.textSecondary, style = MaterialTheme.typography.labelSmall)
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // One tile per remaining life; at 0 lives nothing is drawn, which can only
                        // show briefly behind the game-over overlay.
                        repeat(lives.intValue) {
                            // Special themes draw a glow behind the icon; the default theme
                            // renders it inside a bordered tile.
                            val lifeItemModifier = Modifier.size(36.dp).then(
                                if (isSpecialTheme) {
                                    Modifier.drawBehind {
                                        val center = Offset(size.width / 2, size.height / 2)
                                        // The inner circle has a radius of 0.55 × 36 dp = 19.8 dp,
                                        // and the translucent outer one, drawn over it, has 0.65 ×
                                        // 36 dp = 23.4 dp. Both exceed the tile's 18 dp
                                        // half-width, and drawBehind does not clip them, so the
                                        // glow spills past the tile.
                                        drawCircle(
                                            color = livesIconColor,
                                            radius = size.minDimension * 0.55f,
                                            center = center
                                        )
                                        drawCircle(
                                            color = livesIconColor.copy(alpha = 0.6f),
                                            radius = size.minDimension * 0.65f,
                                            center = center
                                        )
                                    }
                                } else {
                                    Modifier
                                        .clip(RoundedCornerShape(8.dp))
                                        .background(
                                            Brush.verticalGradient(
                                                listOf(
                                                    appColors.gridCell,
                                                    appColors.backgroundDark
                                                )
                                            )
                                        )
                                        .border(
                                            1.dp,
                                            appColors.gridBorder,
                                            RoundedCornerShape(8.dp)
                                        )
                                }
                            )

                            Box(
                                modifier = lifeItemModifier,
                                contentAlignment = Alignment.Center
                            ) {
                                val iconModifier = if (isSpecialTheme) {
                                    // Offscreen compositing gives the icon text its own layer, so
                                    // the blending done in ContentBlackMask acts on the icon's
                                    // pixels alone rather than on the glow drawn behind the tile.
                                    Modifier
                                        .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
                                        .drawWithContent(ContentBlackMask)
                                } else {
                                    Modifier
                                }
                                Text(
                                    text = livesIcon,
                                    fontSize = 20.sp,
                                    fontFamily = emojiFont,
                                    modifier = iconModifier
                                )
                            }
                        }
                    }
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            // Game board; its measured size sets the play field dimensions
            BoxWithConstraints(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .background(appColors.gridCell.copy(alpha = 0.15f))
                    .border(2.dp, appColors.accent, RoundedCornerShape(8.dp))
                    .pointerInput(isGameOver.value, isPaused.value) {
                        // Keying pointerInput on pause and game over restarts the gesture handler
                        // when either flag changes; while either is set the block installs no
                        // detector, so drags are ignored.
                        if (!isGameOver.value && !isPaused.value) {
                            detectHorizontalDragGestures { change, dragAmount ->
                                change.consume()
                                // dragAmount is in pixels, the same unit as paddleX, so the paddle
                                // tracks the finger one to one. It is then clamped so its edges
                                // stay inside the board.
                                paddleX.floatValue = (paddleX.floatValue + dragAmount)
                                    .coerceIn(PADDLE_WIDTH / 2, gameWidth.floatValue - PADDLE_WIDTH / 2)
                                if (isWaitingToLaunch.value) {
                                    ballX.floatValue = paddleX.floatValue - BALL_SIZE / 2
                                }
                            }
                        }
                    }
                    .clickable(enabled = isWaitingToLaunch.value && !isPaused.value && !isGameOver.value) {
                        // A tap anywhere on the board launches the ball, but only while it waits
                        // and the game is neither paused nor over; otherwise the clickable is
                        // disabled.
                        isWaitingToLaunch.value = false
                    }
            ) {
                // play field setup on every size change, first layout also builds the level
                LaunchedEffect(maxWidth, maxHeight) {
                    with(density) {
                        // maxWidth and maxHeight are the board's inner constraints after the
                        // border and clip modifiers, converted to pixels for all physics and
                        // placement.
                        gameWidth.floatValue = maxWidth.toPx()
                        gameHeight.floatValue = maxHeight.toPx()
                    }
                    // Splits the width into 7 columns with 8 gaps of BLOCK_PADDING. For a 400 px
                    // board, (400 − 4 × 8) / 7 ≈ 52.57 px per block, so column 6 ends at 4 + 6 ×
                    // 56.57 + 52.57 ≈ 396, leaving the last 4 px gap.
                    blockWidth.floatValue = (gameWidth.floatValue - BLOCK_PADDING * (BLOCK_COLS + 1)) / BLOCK_COLS
                    // Runs only on the first measured size. Later resizes update the dimensions
                    // but keep the blocks, paddle and ball where they were.
                    if (!initialized.value) {
                        initBlocks(blocks)
                        paddleX.floatValue = gameWidth.floatValue / 2
                        // Places the ball above the centred paddle and sets it waiting, so the
                        // physics loop stays idle until the first tap or Space press.
                        resetBall(
                            ballTrail,
                            paddleX,
                            ballX,
                            gameHeight,
                            ballY,
                            ballVelocityX,
                            ballVelocityY,
                            isWaitingToLaunch,
                            speedMultiplier
                        )
                        initialized.value = true
                    }
                }

                // ball physics loop
                LaunchedEffect(isGameOver.value, isPaused.value, isWaitingToLaunch.value, initialized.value) {
                    // Raising isGameOver stops the physics loop at its next condition check and
                    // relaunches the effect, which then does nothing. Saving, unlocking and
                    // updating the displayed best all happen inside this one call.
                    fun endGame(victory: Boolean) {
                        isVictory.value = victory
                        isGameOver.value = true
                        val best = highScore.value
                        // A score counts as a new best only if it is positive and either no best
                        // is stored or it beats the stored one; a tie does not count. For example,
                        // 120 against a stored 120 saves nothing.
                        if (secretsManager != null && score.intValue > 0 && (best == null || score.intValue > best)) {
                            secretsManager.saveSecretGameScore("breakout", score.intValue)
                            highScore.value = score.intValue
                            isNewHighScore.value = true
                        }
                        // Beating the level unlocks the purple theme, once.
                        if (victory && secretsManager != null && !secretsManager.isThirdLayerUnlocked("breakout_theme")) {
                            secretsManager.unlockThirdLayer("breakout_theme")
                        }
                    }

                    // Each key change relaunches this effect, and the loop also re-checks every
                    // flag on each tick. Pausing, losing a ball (which sets isWaitingToLaunch) or
                    // ending the game therefore halts motion at the next pass.
                    while (initialized.value && !isWaitingToLaunch.value && !isGameOver.value && !isPaused.value) {
                        // Displacement per tick is the velocity times the multiplier. At the
                        // starting vertical speed of 6 px and a multiplier of 1.2, the ball rises
                        // 7.2 px per tick.
                        ballX.floatValue += ballVelocityX.floatValue * speedMultiplier.floatValue
                        ballY.floatValue += ballVelocityY.floatValue * speedMultiplier.floatValue
                        // The trail is recorded only for the themed look that draws it, so the
                        // default theme keeps the list empty.
                        if (hasNonDefaultTheme) addTrailPosition(ballX, ballY, gameWidth, gameHeight)

                        // walls
                        if (ballX.floatValue <= 0f) {
                            // The ball is clamped back inside before the direction is set with
                            // abs, so a ball that overshot the wall cannot stay outside and flip
                            // back and forth on later ticks.
                            ballX.floatValue = 0f
                            ballVelocityX.floatValue = abs(ballVelocityX.floatValue)
                        } else if (ballX.floatValue + BALL_SIZE >= gameWidth.floatValue) {
                            ballX.floatValue = gameWidth.floatValue - BALL_SIZE
                            ballVelocityX.floatValue = -abs(ballVelocityX.floatValue)
                        }
                        // Only the left, right and top edges bounce; there is no bottom wall, so a
                        // ball that passes the paddle falls until ballY exceeds gameHeight.
                        if (ballY.floatValue <= 0f) {
                            ballY.floatValue = 0f
                            ballVelocityY.floatValue = abs(ballVelocityY.floatValue)
                        }

                        // paddle
                        val paddleTop = gameHeight.floatValue - PADDLE_HEIGHT - 20f
                        // The paddle test compares the ball's centre with paddleX because paddleX
                        // is the paddle's centre, not its left edge.
                        val ballCenterX = ballX.floatValue + BALL_SIZE / 2
                        // The ball must be falling, its bottom edge must lie within the paddle's
                        // 15 px height band, and its centre must lie within 50 px of the paddle
                        // centre. The falling check stops a ball that has just bounced up from
                        // being caught again on the next tick.
                        if (ballVelocityY.floatValue > 0f &&
                            ballY.floatValue + BALL_SIZE >= paddleTop &&
                            ballY.floatValue + BALL_SIZE <= paddleTop + PADDLE_HEIGHT &&
                            abs(ballCenterX - paddleX.floatValue) <= PADDLE_WIDTH / 2
                        ) {
                            ballY.floatValue = paddleTop - BALL_SIZE
                            // Ranges from −1 at the paddle's left edge to 1 at its right edge. A
                            // centre 25 px right of paddleX gives 0.5, so the new horizontal
                            // velocity is 6 × 0.5 = 3, and a dead-centre hit sends the ball
                            // straight up.
                            val hitOffset = (ballCenterX - paddleX.floatValue) / (PADDLE_WIDTH / 2)
                            ballVelocityX.floatValue = BALL_SPEED * hitOffset
                            // Vertical speed keeps its magnitude and is forced upward; only the
                            // horizontal part depends on where the ball hit the paddle.
                            ballVelocityY.floatValue = -abs(ballVelocityY.floatValue)
                        }

                        // blocks
                        val blockStartY = 20f
                        // Walks the blocks in index order, so when the ball overlaps two blocks at
                        // once, the one with the lower row, then lower column, is the one that
                        // breaks.
                        for (index in blocks.indices) {
                            val block = blocks[index]
                            if (block.isDestroyed) continue
                            // Uses the same geometry as the drawing code below: blocks start 20 px
                            // from the top and each row takes BLOCK_HEIGHT + BLOCK_PADDING = 76
                            // px, so row 4 spans 324 to 396.
                            val left = BLOCK_PADDING + block.col * (blockWidth.floatValue + BLOCK_PADDING)
                            val top = blockStartY + block.row * (BLOCK_HEIGHT + BLOCK_PADDING)
                            // A strict axis-aligned overlap test between the ball's square and the
                            // block's rectangle; touching edges alone do not count as a hit.
                            if (ballX.floatValue + BALL_SIZE > left &&
                                ballX.floatValue < left + blockWidth.floatValue &&
                                ballY.floatValue + BALL_SIZE > top &&
                                ballY.floatValue < top + BLOCK_HEIGHT
                            ) {
                                // The data class is immutable, so the hit is recorded by storing a
                                // destroyed copy at the same index; destroyed entries stay in the
                                // list and are skipped above.
                                blocks[index] = block.copy(isDestroyed = true)
                                // Every block hit reverses only the vertical direction, whichever
                                // side of the block the ball struck, and leaves the horizontal
                                // velocity unchanged.
                                ballVelocityY.floatValue = -ballVelocityY.floatValue
                                // Each hit multiplies the speed by 1.02, up to
                                // MAX_SPEED_MULTIPLIER. After 10 hits it is 1.02^10 ≈ 1.22, and
                                // resetBall sets it back to 1 whenever a ball is lost.
                                speedMultiplier.floatValue =
                                    (speedMultiplier.floatValue * SPEED_INCREASE_PER_HIT).coerceAtMost(MAX_SPEED_MULTIPLIER)
                                score.intValue += 10
                                onScoreEvent()
                                // Stops after the first block hit, so at most one block breaks and
                                // the vertical direction flips once per tick.
                                break
                            }
                        }

                        // Victory is tested before ball loss, so clearing the last block on the
                        // same tick the ball drops below the board still ends as a win.
                        if (blocks.all { it.isDestroyed }) {
                            endGame(true)
                        } else if (ballY.floatValue > gameHeight.floatValue) {
                            // Losing a ball costs one life. With lives left, resetBall re-tees the
                            // ball and sets it waiting, which ends this loop until the next
                            // launch.
                            lives.intValue -= 1
                            if (lives.intValue <= 0) {
                                endGame(false)
                            } else {
                                resetBall(
                                    ballTrail,
                                    paddleX,
                                    ballX,
                                    gameHeight,
                                    ballY,
                                    ballVelocityX,
                                    ballVelocityY,
                                    isWaitingToLaunch,
                                    speedMultiplier
                                )
                            }
                        }

                        // Roughly 60 ticks per second. Because the motion is per tick, the actual
                        // speed follows how promptly the coroutine resumes.
                        delay(16)
                    }
                }

                // shimmerPhase runs linearly from 0 to 1 every 3.5 s and restarts, driving the
                // per-block alpha pulse below.
                val shimmerTransition = rememberInfiniteTransition(label = "blockShimmer")
                val shimmerPhase by shimmerTransition.animateFloat(
                    initialValue = 0f,
                    targetValue = 1f,
                    animationSpec = infiniteRepeatable(
                        animation = tween(durationMillis = 3500, easing = LinearEasing),
                        repeatMode = RepeatMode.Restart
                    ),
                    label = "shimmerPhase"
                )
                // Five colours, one per row, chosen by row % 5; with BLOCK_ROWS at 5, each row
                // gets its own colour.
                val rowColors = listOf(
                    appColors.highlight,
                    appColors.accent,
                    appColors.accentLight,
                    appColors.highlight.copy(alpha = 0.8f),
                    appColors.accentDark
                )

                // Nothing in the play field is drawn until the first layout has set the sizes and
                // built the blocks.
                if (initialized.value) {
                    val blockStartY = 20f
                    blocks.forEach { block ->
                        if (!block.isDestroyed) {
                            val blockLeft = BLOCK_PADDING + block.col * (blockWidth.floatValue + BLOCK_PADDING)
                            val blockTop = blockStartY + block.row * (BLOCK_HEIGHT + BLOCK_PADDING)
                            // Offsets each block's phase by 0.1 per step of row + col, so the
                            // pulse sweeps diagonally. Block (2, 3) is 0.5 ahead: when
                            // shimmerPhase is 0.25, its phase is 0.75.
                            val blockPhase = ((block.row + block.col) * 0.1f + shimmerPhase) % 1f
                            // Alpha ranges from 0.4 to 1.0. At phase 0.75, sin(1.5π) = −1 gives
                            // 0.4; at phase 0 or 0.5 it is 0.7.
                            val shimmerAlpha = 0.7f + 0.3f * sin(blockPhase * 2 * PI).toFloat()
                            val blockColor = rowColors[block.row % rowColors.size]
                            Box(
                                modifier = Modifier
                                    .offset { IntOffset(blockLeft.roundToInt(), blockTop.roundToInt()) }
                                    .size(
                                        with(density) { blockWidth.floatValue.toDp() },
                                        with(density) { BLOCK_HEIGHT.toDp() }
                                    )
                                    .clip(RoundedCornerShape(6.dp))
                                    .background(
                                        Brush.verticalGradient(
                                            listOf(
                                                blockColor.copy(alpha = shimmerAlpha),
                                                blockColor.copy(alpha = shimmerAlpha * 0.6f)
                                            )
                                        )
                                    )
                                    .border(
                                        2.dp,
                                        appColors.highlight.copy(alpha = shimmerAlpha * 0.5f),
                                        RoundedCornerShape(6.dp)
                                    )
                            )
                        }
                    }

                    // paddle
                    Box(
                        modifier = Modifier
                            .offset {
                                // Uses the same paddle top, gameHeight − 15 − 20, as the collision
                                // test, and shifts left by half the width because paddleX is the
                                // centre.
                                IntOffset(
                                    (paddleX.floatValue - PADDLE_WIDTH / 2).roundToInt(),
                                    (gameHeight.floatValue - PADDLE_HEIGHT - 20f).roundToInt()
                                )
                            }
                            .size(
                                with(density) { PADDLE_WIDTH.toDp() },
                                with(density) { PADDLE_HEIGHT.toDp() }
                            )
                            .clip(RoundedCornerShape(4.dp))
                            .background(
                                Brush.horizontalGradient(
                                    listOf(appColors.accent, appColors.highlight)
                                )
                            )
                    )

                    // Drawn before the ball so the ball covers the newest trail point. The list is
                    // empty under the default theme, so no Canvas is composed then.
                    if (hasNonDefaultTheme && ballTrail.isNotEmpty()) {
                        Canvas(modifier = Modifier.fillMaxSize()) {
                            val trailColor = appColors.highlight
                            ballTrail.forEachIndexed { index, position ->
                                val fraction = (index + 1).toFloat() / ballTrail.size
                                // Older points are smaller and fainter. With 12 points, the oldest
                                // has fraction 1/12, giving alpha ≈ 0.04 and radius ≈ 0.67 px,
                                // while the newest has fraction 1, giving alpha 0.5 and radius 8
                                // px.
                                drawCircle(
                                    color = trailColor.copy(alpha = 0.5f * fraction),
                                    radius = BALL_SIZE / 2 * fraction,
                                    center = Offset(position.x, position.y)
                                )
                            }
                        }
                    }

                    // ball
                    val ballGlowColor = appColors.highlight
                    // Positioned by its top-left corner, matching how the physics stores ballX and
                    // ballY.
                    Box(
                        modifier = Modifier
                            .offset { IntOffset(ballX.floatValue.roundToInt(), ballY.floatValue.roundToInt()) }
                            .size(with(density) { BALL_SIZE.toDp() })
                            .then(
                                if (hasNonDefaultTheme) {
                                    // A translucent halo with a radius of 0.9 × the ball size,
                                    // which is larger than the ball's own box, and a solid core
                                    // the size of the ball.
                                    Modifier.drawBehind {
                                        drawCircle(
                                            color = ballGlowColor.copy(alpha = 0.35f),
                                            radius = size.minDimension * 0.9f
                                        )
                                        drawCircle(
                                            color = ballGlowColor,
                                            radius = size.minDimension / 2
                                        )
                                    }
                                } else {
                                    Modifier
                                        .clip(CircleShape)
                                        .background(appColors.textPrimary)
                                }
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "⚡",
                            modifier = if (hasNonDefaultTheme) {
                                Modifier
                                    .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
                                    .drawWithContent(BallIconBlackMask)
                            } else {
                                Modifier
                            },
                            fontSize = 10.sp,
                            fontFamily = emojiFont
                        )
                    }
                }

                // Shown only while the ball waits and the game is neither paused nor over, the
                // same condition the board's clickable uses.
                if (isWaitingToLaunch.value && !isPaused.value && !isGameOver.value) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color.Transparent),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            "TAP TO LAUNCH",
                            color = appColors.highlight.copy(alpha = 0.8f),
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.titleMedium
                        )
                    }
                }

                // Game over overlay
                if (isGameOver.value) {
                    // Covers the board at 90% opacity once the game ends, with the result, the
                    // score and a restart button.
                    Box(
                        modifier = Modifier.fillMaxSize()
                            .background(appColors.backgroundDark.copy(alpha = 0.90f)),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // New high score indicator
                            if (isNewHighScore.value) {
                                Text(
                                    text = "⭐ NEW HIGH SCORE! ⭐",
                                    color = appColors.highlight,
                                    fontWeight = FontWeight.Bold,
                                    style = MaterialTheme.typography.titleMedium
                                )
                                Spacer(modifier = Modifier.height(8.dp))
                            }
                            Text(
                                text = if (isVictory.value) "CLEAR SKIES!" else "FORECAST FAILED",
                                color = if (isVictory.value) appColors.highlight else appColors.accentLight,
                                fontWeight = FontWeight.Black,
                                style = MaterialTheme.typography.headlineSmall
                            )
                            Spacer(Modifier.height(8.dp))
                            Text(
                                text = "SCORE: ${score.intValue}",
                                color = appColors.accent,
                                style = MaterialTheme.typography.titleLarge
                            )
                            Spacer(modifier = Modifier.height(16.dp))

                            Box(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(appColors.accent)
                                    .clickable {
                                        // restart
                                        score.intValue = 0
                                        // Restart restores score, lives and flags, rebuilds all 35
                                        // blocks and centres the paddle before resetBall re-tees
                                        // the ball. resetBall reads paddleX, so the paddle must be
                                        // centred first.
                                        lives.intValue = 3
                                        isVictory.value = false
                                        isGameOver.value = false
                                        isNewHighScore.value = false
                                        initBlocks(blocks)
                                        paddleX.floatValue = gameWidth.floatValue / 2
                                        // create fresh ball and tee it from paddle
                                        resetBall(
                                            ballTrail,
                                            paddleX,
                                            ballX,
                                            gameHeight,
                                            ballY,
                                            ballVelocityX,
                                            ballVelocityY,
                                            isWaitingToLaunch,
                                            speedMultiplier
                                        )
                                    }
                                    .padding(horizontal = 24.dp, vertical = 12.dp)
                            ) {
                                Text(
                                    "NEW FORECAST",
                                    color = appColors.backgroundDark,
                                    fontWeight = FontWeight.Bold,
                                    style = MaterialTheme.typography.titleSmall
                                )
                            }
                        }
                    }
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            Text(
                "DRAG/ARROW KEYS TO MOVE • TAP/SPACE TO LAUNCH",
                color = appColors.textSecondary,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodySmall
            )

            Spacer(modifier = Modifier.height(16.dp))

            // Pause and exit buttons
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Toggles pause from the board's controls, and its label follows the current
                // state.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(8.dp))
                        .background(appColors.dataBar)
                        .border(1.dp, appColors.gridBorder, RoundedCornerShape(8.dp))
                        .clickable { isPaused.value = !isPaused.value }
                        .padding(vertical = 12.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        if (isPaused.value) "RESUME" else "PAUSE",
                        color = appColors.textSecondary,
                        fontWeight = FontWeight.Medium,
                        style = MaterialTheme.typography.titleSmall
                    )
                }
                // Leaves the screen through onBack directly, with no confirmation and without
                // pausing first.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(8.dp))
                        .background(appColors.dataBar)
                        .border(1.dp, appColors.gridBorder, RoundedCornerShape(8.dp))
                        .clickable(onClick = onBack)
                        .padding(vertical = 12.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        "EXIT",
                        color = appColors.textSecondary,
                        fontWeight = FontWeight.Medium,
                        style = MaterialTheme.typography.titleSmall
                    )
                }
            }

            Spacer(modifier = Modifier.height(16.dp))
        }

        // Pause overlay (common dialog) - shown when paused, not game over
        if (isPaused.value && !isGameOver.value) {
            // Shown only while paused and not over. Its restart repeats the game-over restart,
            // then unpauses so the game returns waiting for a launch.
            CommonMiniGamePauseMenu(
                gameName = "Weather Breaker",
                onResume = { isPaused.value = false },
                onRestart = {
                    score.intValue = 0
                    lives.intValue = 3
                    isVictory.value = false
                    isGameOver.value = false
                    isNewHighScore.value = false
                    initBlocks(blocks)
                    paddleX.floatValue = gameWidth.floatValue / 2
                    // create fresh ball and tee it from paddle
                    resetBall(
                        ballTrail,
                        paddleX,
                        ballX,
                        gameHeight,
                        ballY,
                        ballVelocityX,
                        ballVelocityY,
                        isWaitingToLaunch,
                        speedMultiplier
                    )
                    isPaused.value = false
                },
                onExit = onBack,
                isMusicEnabled = isMusicEnabled.value,
                musicVolume = musicVolume.value,
                onToggleMusic = {
                    audioPlayer?.let { player ->
                        player.isMusicEnabled = !isMusicEnabled.value
                        // Reads the setting back from the player after writing it, so the menu
                        // shows the value the player ended up with.
                        isMusicEnabled.value = player.isMusicEnabled
                    }
                },
                onVolumeChange = { newVolume ->
                    audioPlayer?.let { player ->
                        player.musicVolume = newVolume
                        // Volume is written to the player and mirrored locally. When audioPlayer
                        // is null, neither happens and the slider value stays as it was.
                        musicVolume.value = newVolume
                    }
                }
            )
        }
    }
}

/**
 * All sizes and speeds below are in pixels, the unit of the physics state, and are converted to dp
 * only when drawn.
 */
private const val PADDLE_WIDTH = 100f
private const val PADDLE_HEIGHT = 15f
private const val BALL_SIZE = 16f
/**
 * The base speed in pixels per tick, applied vertically at launch and, scaled by the paddle hit
 * offset, horizontally after paddle bounces.
 */
private const val BALL_SPEED = 6f
private const val BLOCK_ROWS = 5
private const val BLOCK_COLS = 7
/**
 * Five rows at 72 px plus 4 px gaps span 20 to 396 px from the top of the board.
 */
private const val BLOCK_HEIGHT = 72f
private const val BLOCK_PADDING = 4f
/**
 * An upper bound on trail points; the 200 ms cutoff in addTrailPosition usually trims sooner.
 */
private const val TRAIL_LENGTH = 24

// Ball reset helper: spawns the ball above the paddle and waits for launch
internal fun resetBall(
    ballTrail: SnapshotStateList<BreakoutTrailPosition>,
    paddleX: MutableFloatState,
    ballX: MutableFloatState,
    gameHeight: MutableFloatState,
    ballY: MutableFloatState,
    ballVelocityX: MutableFloatState,
    ballVelocityY: MutableFloatState,
    isWaitingToLaunch: MutableState<Boolean>,
    speedMultiplier: MutableFloatState
) {
    // Clearing the trail stops a streak being drawn from where the old ball was lost to the new
    // spawn point.
    ballTrail.clear()

    // Compute spawn relative to paddle
    val paddleCenter = paddleX.floatValue
    // Centres the ball horizontally on the paddle, whose x is its centre.
    ballX.floatValue = paddleCenter - BALL_SIZE / 2
    // vertical offset: one third of the game height above the paddle
    val distanceAbovePaddle = gameHeight.floatValue / 3
    val paddleTop = gameHeight.floatValue - PADDLE_HEIGHT - 20f
    // Places the ball's bottom edge one third of the board height above the paddle top. For a 600
    // px board, paddleTop is 565 and the distance is 200, so ballY = 565 − 216 = 349.
    ballY.floatValue = paddleTop - (distanceAbovePaddle + BALL_SIZE)

    // Horizontal direction is -1 with probability 0.70 and 1 with 0.30, scaled by 0.7f
    val randValue = Random.nextFloat()
    val horizontalDirection = if (randValue < 0.70f) -1f else 1f
    // Gives an initial horizontal speed of 6 × 0.7 = 4.2 px per tick, pointing left for random
    // values below 0.70 and right otherwise.
    ballVelocityX.floatValue = BALL_SPEED * 0.7f * horizontalDirection

    ballVelocityY.floatValue = -BALL_SPEED

    // Every new ball starts at base speed, so any speed-up from block hits is lost along with the
    // ball.
    speedMultiplier.floatValue = 1f

    // Wait until the user taps/presses to launch
    isWaitingToLaunch.value = true
}

/**
 * Data class for trail positions
 */
data class BreakoutTrailPosition(
    val x: Float,
    val y: Float,
    val timestamp: Long = System.currentTimeMillis()
)

// Speed multiplier constants
private const val SPEED_INCREASE_PER_HIT = 1.02f  // 2% increase per hit
/**
 * The ceiling for the product of the 1.02 per-hit increases, applied with coerceAtMost after each
 * block hit.
 */
private const val MAX_SPEED_MULTIPLIER = 2.5f     // Maximum 2.5x speed
