/*
 * Runs a single-player Pong match in Compose, with the player's paddle on the left and a
 * computer-driven "wind" paddle on the right, first to 5 points. Input comes from keys (held
 * direction flags) or drags; either writes playerPaddleY, and a frame loop keyed on isGameOver,
 * isPaused and initialized advances the ball, bounces it, moves the wind paddle and scores. The
 * court must be measured first: a measuring effect sets gameWidth and gameHeight and flips
 * initialized, which starts the loop and the drawing. Wins are stored through SecretsManager under
 * "pong", and an optional AudioPlayer supplies the track and music settings for the pause menu.
 */
package com.zalmero.ui.screens.secrets

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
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
import com.zalmero.ui.theme.emojiFont
import com.zalmero.ui.theme.LocalAppColors

import kotlin.math.abs
import kotlin.random.Random
import kotlinx.coroutines.delay

/**
 * Game sizes and speeds are in raw pixels, and speeds are pixels added per loop step; the loop and
 * the key mover both step about every 16 ms.
 */
private const val PADDLE_WIDTH = 15f
private const val PADDLE_HEIGHT = 80f
private const val BALL_SIZE = 20f
/**
 * At 8 px per 16 ms step the ball travels about 500 px per second horizontally; the sign of the
 * velocity carries the direction.
 */
private const val BALL_SPEED = 8f
/**
 * Half the ball's horizontal speed, so a ball with a steep vertical component can outrun the wind
 * paddle.
 */
private const val AI_SPEED = 4f
/**
 * Counted in frames, not pixels: 24 samples at about 16 ms each cover roughly the last 0.38 s of
 * the ball's path.
 */
private const val TRAIL_LENGTH = 24

/**
 * A recorded ball center for the trail, in pixels.
 */
internal data class PongTrailPosition(val x: Float, val y: Float)

/**
 * Wind Pong: weather-themed Pong. The ball gets a glow and a trail when a non-default theme is active.
 */
@Composable
fun CommonPongGameScreen(
    onBack: () -> Unit,
    secretsManager: SecretsManager? = null,
    audioPlayer: AudioPlayer? = null,
    onScoreEvent: () -> Unit = {}
) {
    // Scores live in remembered state, so they survive recomposition but reset when the screen
    // leaves the composition.
    var playerScore by remember { mutableIntStateOf(0) }
    var aiScore by remember { mutableIntStateOf(0) }
    var isGameOver by remember { mutableStateOf(false) }
    var isPaused by remember { mutableStateOf(false) }
    // Empty until a match ends, then "YOU" or "WIND"; the overlay compares against these exact
    // strings.
    var winner by remember { mutableStateOf("") }
    // The stored "pong" high score is read here and used as the running total of matches the
    // player has won, not as a best single score.
    var totalWins by remember { mutableStateOf(secretsManager?.getSecretGameHighScore("pong") ?: 0) }
    var isNewHighScore by remember { mutableStateOf(false) }
    // Local copies of the audio player's settings that the pause menu reads; with no player they
    // fall back to enabled and half volume.
    var isMusicEnabled by remember { mutableStateOf(audioPlayer?.isMusicEnabled ?: true) }
    var musicVolume by remember { mutableStateOf(audioPlayer?.musicVolume ?: 0.5f) }

    val focusRequester = remember { FocusRequester() }
    // Focus requester will be requested in LaunchedEffect after composition

    // Player paddle movement (keyboard). We store direction; loop at ~60 FPS applies speed per frame.
    var movingUp by remember { mutableStateOf(false) }
    // Set true on key-down and false on key-up of the matching keys, so both flags can be true
    // while both keys are held.
    var movingDown by remember { mutableStateOf(false) }
    
    // Game objects positions
    val ballX = remember { mutableFloatStateOf(0f) }
    val ballY = remember { mutableFloatStateOf(0f) }
    // Every rally starts with the ball heading right at full speed unless a score handler serves
    // it the other way.
    val ballVelocityX = remember { mutableFloatStateOf(BALL_SPEED) }
    // Random.nextFloat() is in [0, 1), so this gives a vertical speed in [-8, 8); a draw of 0.75
    // gives 8 × 0.25 × 2 = 4 px per step downward.
    val ballVelocityY = remember { mutableFloatStateOf(BALL_SPEED * (Random.nextFloat() - 0.5f) * 2) }
    
    // Paddle Y values are the paddle centers in pixels; drawing subtracts half the height to find
    // the top edge.
    val playerPaddleY = remember { mutableFloatStateOf(0f) }
    val aiPaddleY = remember { mutableFloatStateOf(0f) }
    
    // Stays 0 until the BoxWithConstraints measurement effect runs, which the key mover and game
    // loop both wait for.
    val gameWidth = remember { mutableFloatStateOf(0f) }
    val gameHeight = remember { mutableFloatStateOf(0f) }
    
    // Gates the game loop and the drawing of paddles and ball; once true it is never set back to
    // false, so later resizes do not recenter anything.
    var initialized by remember { mutableStateOf(false) }
    val appColors = LocalAppColors.current
    // True when any of the six theme flags is set; it switches on the trail recording, the trail
    // canvas and the ball glow together.
    val hasNonDefaultTheme = appColors.isPurpleTheme || appColors.isZombieTheme || appColors.isCodeFallTheme || appColors.isInvertedTheme || appColors.isWinterTheme || appColors.isCodeRedTheme
    // A snapshot list, so adding or removing samples in the loop triggers the trail Canvas to
    // redraw.
    val ballTrail = remember { mutableStateListOf<PongTrailPosition>() }
    val density = LocalDensity.current

    // Focus is requested so key events reach onKeyEvent without a tap first, and again after a
    // rematch or resume, when the clicked button that took it has left the composition.
    LaunchedEffect(isGameOver, isPaused) {
        focusRequester.requestFocus()
    }
    
    // Mini-game music
    DisposableEffect(Unit) {
        // The track is started once on entry, since the Unit key never changes.
        audioPlayer?.playMiniGameTrack("pong_track_select")
        // Leaving the screen hands music back to the regular playback.
        onDispose { audioPlayer?.resumeNormalMusic() }
    }

    // Apply keyboard-based player paddle movement at ~60 FPS
    LaunchedEffect(movingUp, movingDown, isGameOver, isPaused, gameHeight.floatValue) {
        // The loop ends as soon as no key is held, the game stops or the court is unmeasured; any
        // change to its keys cancels it and starts a fresh one, which is how a new key press
        // resumes movement.
        while (true) {
            if (!movingUp && !movingDown) break
            if (isGameOver || isPaused) break
            // Written as a negated comparison so a NaN height also stops the loop.
            if (!(gameHeight.floatValue > 0f)) break
            val paddleSpeed = 8f
            // The clamp keeps the whole paddle inside the court, center in [40, height − 40]; it
            // needs a court at least PADDLE_HEIGHT tall, because coerceIn throws when its minimum
            // exceeds its maximum. With both keys held the up and down steps cancel out.
            if (movingUp) playerPaddleY.floatValue = (playerPaddleY.floatValue - paddleSpeed).coerceIn(PADDLE_HEIGHT / 2, gameHeight.floatValue - PADDLE_HEIGHT / 2)
            if (movingDown) playerPaddleY.floatValue = (playerPaddleY.floatValue + paddleSpeed).coerceIn(PADDLE_HEIGHT / 2, gameHeight.floatValue - PADDLE_HEIGHT / 2)
            delay(16)
        }
    }

    // Key handler function
    val handleKeyEvent: (KeyEvent) -> Boolean = { event ->
        when (event.key) {
            Key.DirectionUp, Key.W -> {
                // Key-down sets the flag and key-up clears it, which turns discrete key events
                // into a held-direction state for the movement loop.
                movingUp = event.type == KeyEventType.KeyDown
                true
            }
            Key.DirectionDown, Key.S -> {
                movingDown = event.type == KeyEventType.KeyDown
                true
            }
            Key.Spacebar, Key.P -> {
                // Only key-down toggles, so one press flips pause once instead of twice on press
                // and release.
                if (event.type == KeyEventType.KeyDown) isPaused = !isPaused
                true
            }
            Key.Escape -> {
                // Escape can only pause, never resume, and is ignored after the match has ended.
                if (event.type == KeyEventType.KeyDown && !isGameOver) isPaused = true
                true
            }
            else -> false
        }
    }
    
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        appColors.backgroundDark,
                        appColors.backgroundMedium
                    )
                )
            )
            .focusRequester(focusRequester)
            .focusable()
            .onKeyEvent { handleKeyEvent(it) }
    ) {
        // Main game content
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            Spacer(modifier = Modifier.height(24.dp))
            
            // Title (Tornado Alley style)
            Text(
                text = "[ TORNADO ALLEY ]",
                style = MaterialTheme.typography.labelSmall,
                color = appColors.accent.copy(alpha = 0.7f),
                letterSpacing = 4.sp
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = "WIND PONG",
                style = MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.Black,
                color = appColors.highlight,
                letterSpacing = 2.sp
            )
            
            Spacer(modifier = Modifier.height(16.dp))
            
            // Score board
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
                // Player score
                Column(
                    modifier = Modifier,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "YOU",
                        style = MaterialTheme.typography.labelSmall,
                        color = appColors.textSecondary
                    )
                    Text(
                        text = playerScore.toString(),
                        style = MaterialTheme.typography.headlineSmall,
                        fontWeight = FontWeight.Bold,
                        color = appColors.highlight
                    )
                }
                
                // Total wins
                Column(
                    modifier = Modifier,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "WINS",
                        style = MaterialTheme.typography.labelSmall,
                        color = appColors.textSecondary
                    )
                    Text(
                        text = totalWins.toString(),
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold,
                        color = appColors.accent
                    )
                }
                
                // AI score
                Column(
                    modifier = Modifier,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "WIND",
                        style = MaterialTheme.typography.labelSmall,
                        color = appColors.textSecondary
                    )
                    Text(
                        text = aiScore.toString(),
                        style = MaterialTheme.typography.headlineSmall,
                        fontWeight = FontWeight.Bold,
                        color = appColors.accentLight
                    )
                }
            }
            
            Spacer(modifier = Modifier.height(16.dp))
            
            // Game area
            BoxWithConstraints(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .background(appColors.gridCell.copy(alpha = 0.2f))
                    .border(2.dp, appColors.accent, RoundedCornerShape(8.dp))
                    .pointerInput(isGameOver, isPaused) {
                        // The pointerInput block restarts whenever its keys change; while paused
                        // or finished it installs no detector, so drags are ignored until play
                        // resumes.
                        if (!isGameOver && !isPaused) {
                            detectDragGestures { _, dragAmount ->
                                playerPaddleY.floatValue = (playerPaddleY.floatValue + dragAmount.y)
                                    .coerceIn(PADDLE_HEIGHT / 2, gameHeight.floatValue - PADDLE_HEIGHT / 2)
                            }
                        }
                    }
            ) {
                // Measure the court and place the objects in the middle on first layout
                LaunchedEffect(maxWidth, maxHeight) {
                    // Converts the measured dp constraints into pixels, the unit all game physics
                    // uses.
                    gameWidth.floatValue = with(density) { maxWidth.toPx() }
                    gameHeight.floatValue = with(density) { maxHeight.toPx() }
                    // Centering happens only on the first measurement; later size changes update
                    // the court bounds but leave ball and paddles where they are.
                    if (!initialized) {
                        ballX.floatValue = gameWidth.floatValue / 2
                        ballY.floatValue = gameHeight.floatValue / 2
                        playerPaddleY.floatValue = gameHeight.floatValue / 2
                        aiPaddleY.floatValue = gameHeight.floatValue / 2
                        initialized = true
                    }
                }

                // Game loop: moves the ball and the wind paddle, handles bounces and scoring
                LaunchedEffect(isGameOver, isPaused, initialized) {
                    // Each key change cancels the running loop and relaunches this block; the
                    // early return keeps a relaunch caused by pausing or game over from doing
                    // anything.
                    if (!initialized || isGameOver || isPaused) return@LaunchedEffect
                    // isGameOver and isPaused are state-backed, so the loop reads their current
                    // values each step and stops as soon as either becomes true.
                    while (!isGameOver && !isPaused) {
                        ballX.floatValue += ballVelocityX.floatValue
                        ballY.floatValue += ballVelocityY.floatValue

                        if (hasNonDefaultTheme) {
                            // The position is recorded after the move and before bounces, so the
                            // trail follows where the ball was actually drawn.
                            ballTrail.add(PongTrailPosition(ballX.floatValue, ballY.floatValue))
                            // Dropping the oldest sample keeps the list at most TRAIL_LENGTH
                            // entries long, a sliding window of recent positions.
                            if (ballTrail.size > TRAIL_LENGTH) ballTrail.removeAt(0)
                        }

                        // Bounce off the top and bottom walls
                        if (ballY.floatValue <= BALL_SIZE / 2 || ballY.floatValue >= gameHeight.floatValue - BALL_SIZE / 2) {
                            // Only the sign of the vertical velocity flips; the position is not
                            // pulled back inside the wall on that step.
                            ballVelocityY.floatValue = -ballVelocityY.floatValue
                        }

                        // Player paddle (left)
                        if (ballVelocityX.floatValue < 0f &&
                            ballX.floatValue - BALL_SIZE / 2 <= PADDLE_WIDTH &&
                            abs(ballY.floatValue - playerPaddleY.floatValue) <= PADDLE_HEIGHT / 2
                        ) {
                            // The check on the velocity sign means only a ball travelling left can
                            // be returned by the left paddle, so one hit flips it once; a hit
                            // counts when the ball's vertical center is within half a paddle
                            // height of the paddle's center.
                            ballVelocityX.floatValue = -ballVelocityX.floatValue
                        }

                        // Wind paddle (right)
                        if (ballVelocityX.floatValue > 0f &&
                            ballX.floatValue + BALL_SIZE / 2 >= gameWidth.floatValue - PADDLE_WIDTH &&
                            abs(ballY.floatValue - aiPaddleY.floatValue) <= PADDLE_HEIGHT / 2
                        ) {
                            // Mirrors the left-paddle test against the right edge, using the court
                            // width minus the paddle width as the paddle's face.
                            ballVelocityX.floatValue = -ballVelocityX.floatValue
                        }

                        // Wind paddle follows the ball
                        if (aiPaddleY.floatValue < ballY.floatValue) {
                            // The wind paddle moves at most AI_SPEED per step and never passes the
                            // ball's Y: at 100 with the ball at 102 it lands on 102, at 100 with
                            // the ball at 120 it lands on 104.
                            aiPaddleY.floatValue = minOf(aiPaddleY.floatValue + AI_SPEED, ballY.floatValue)
                        } else if (aiPaddleY.floatValue > ballY.floatValue) {
                            aiPaddleY.floatValue = maxOf(aiPaddleY.floatValue - AI_SPEED, ballY.floatValue)
                        }

                        // Scoring
                        val playerScored = ballX.floatValue > gameWidth.floatValue
                        // A point is scored only once the ball's center leaves the court entirely,
                        // beyond the right edge for the player or beyond the left edge for the
                        // wind.
                        if (playerScored || ballX.floatValue < 0f) {
                            if (playerScored) {
                                playerScore++
                                onScoreEvent()
                            } else {
                                aiScore++
                            }
                            // After any point the ball restarts from the middle with a fresh
                            // random vertical speed and an empty trail.
                            ballX.floatValue = gameWidth.floatValue / 2
                            ballY.floatValue = gameHeight.floatValue / 2
                            // The serve goes toward the side that conceded: after a player point
                            // the ball heads right at +8, after a wind point left at −8.
                            ballVelocityX.floatValue = if (playerScored) BALL_SPEED else -BALL_SPEED
                            ballVelocityY.floatValue = BALL_SPEED * (Random.nextFloat() - 0.5f) * 2
                            ballTrail.clear()

                            // Only one score rises per step, so exactly one side can reach 5 first
                            // and the winner string is unambiguous.
                            if (playerScore >= 5 || aiScore >= 5) {
                                winner = if (playerScore >= 5) "YOU" else "WIND"
                                if (winner == "YOU") {
                                    // The stored value is read before the new total is saved so
                                    // the record check compares against the old figure.
                                    val previousWins = secretsManager?.getSecretGameHighScore("pong") ?: 0
                                    totalWins += 1
                                    // With a stored 3 wins, totalWins becomes 4 and 4 > 3 marks a
                                    // new record; without a SecretsManager the previous value is
                                    // 0, so any win counts as a record.
                                    isNewHighScore = totalWins > previousWins
                                    // The running total overwrites the stored "pong" value after
                                    // every won match.
                                    secretsManager?.saveSecretGameScore("pong", totalWins)
                                    // 7 wins unlock the Pong track, once.
                                    if (totalWins >= 7 && secretsManager != null && !secretsManager.isThirdLayerUnlocked("pong_track_select")) {
                                        // The isThirdLayerUnlocked check makes the unlock call
                                        // happen only the first time the total reaches 7 or more.
                                        secretsManager.unlockThirdLayer("pong_track_select")
                                    }
                                }
                                // Setting this cancels the loop through its key and brings up the
                                // game-over overlay.
                                isGameOver = true
                            }
                        }

                        // The fixed delay sets the step rate; the physics advances per step, not
                        // per elapsed time, so a slower device plays the game more slowly.
                        delay(16)
                    }
                }

                // Nothing is drawn until the court has been measured and objects centered, which
                // avoids a first frame with everything at the top-left corner.
                if (initialized) {
                    // Center line
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = with(density) { (gameWidth.floatValue / 2 - 2).toDp() })
                            .width(4.dp)
                            .background(appColors.gridBorder.copy(alpha = 0.3f))
                    )
                    
                    // Player paddle (left)
                    Box(
                        modifier = Modifier
                            .offset { 
                                // The lambda form of offset reads paddle state during placement,
                                // so paddle movement re-lays out the box without recomposing the
                                // screen.
                                IntOffset(
                                    x = 0, 
                                    y = (playerPaddleY.floatValue - PADDLE_HEIGHT / 2).toInt()
                                ) 
                            }
                            .size(
                                with(density) { PADDLE_WIDTH.toDp() },
                                with(density) { PADDLE_HEIGHT.toDp() }
                            )
                            .clip(RoundedCornerShape(4.dp))
                            .background(appColors.highlight)
                    )
                    
                    // AI paddle (right)
                    Box(
                        modifier = Modifier
                            .offset { 
                                // Placed flush against the right edge: x is the court width minus
                                // the paddle width, matching the right-paddle hit test.
                                IntOffset(
                                    x = (gameWidth.floatValue - PADDLE_WIDTH).toInt(), 
                                    y = (aiPaddleY.floatValue - PADDLE_HEIGHT / 2).toInt()
                                ) 
                            }
                            .size(
                                with(density) { PADDLE_WIDTH.toDp() },
                                with(density) { PADDLE_HEIGHT.toDp() }
                            )
                            .clip(RoundedCornerShape(4.dp))
                            .background(appColors.accentLight)
                    )
                    
                    // Particle trail (non-default themes only)
                    if (hasNonDefaultTheme && ballTrail.isNotEmpty()) {
                        // Each trail sample becomes one translucent circle slightly larger than
                        // the ball; overlapping circles look denser where the ball moved slowly.
                        Canvas(modifier = Modifier.fillMaxSize()) {
                            ballTrail.forEach { pos ->
                                val alpha = 0.18f
                                // A fixed alpha for every sample means older points do not fade;
                                // the trail ends where the oldest sample was dropped.
                                drawCircle(
                                    color = appColors.iconTornado.copy(alpha = alpha),
                                    radius = BALL_SIZE / 2 + 2,
                                    center = Offset(pos.x, pos.y)
                                )
                            }
                        }
                    }
                    
                    // Ball: tornado emoji with themed glow on non-default themes.
                    val ballGlowColor = appColors.iconTornado
                    Box(
                        modifier = Modifier
                            .offset {
                                // The offset converts the ball's center to its top-left corner,
                                // the same BALL_SIZE / 2 inset that the wall and paddle tests use.
                                IntOffset(
                                    x = (ballX.floatValue - BALL_SIZE / 2).toInt(),
                                    y = (ballY.floatValue - BALL_SIZE / 2).toInt()
                                )
                            }
                            .size(with(density) { BALL_SIZE.toDp() })
                            .then(
                                if (hasNonDefaultTheme) {
                                    // The glow is drawn behind the emoji in two passes, a larger
                                    // fainter ring and a smaller stronger core, both centered in
                                    // the ball box.
                                    Modifier.drawBehind {
                                        // Outer glow
                                        drawCircle(
                                            color = ballGlowColor.copy(alpha = 0.4f),
                                            radius = (BALL_SIZE / 2 + 3).dp.toPx(),
                                            center = Offset(center.x, center.y)
                                        )
                                        // Inner glow
                                        drawCircle(
                                            color = ballGlowColor.copy(alpha = 0.5f),
                                            radius = (BALL_SIZE / 2 - 3).dp.toPx(),
                                            center = Offset(center.x, center.y)
                                        )
                                    }
                                } else Modifier.clip(CircleShape).background(appColors.accent)
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // Without the themed modifier the emoji sits on a plain accent-colored
                        // circle clipped by the outer box.
                        Text(
                            text = "🌪️",
                            modifier = if (hasNonDefaultTheme) Modifier
                                .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
                                .drawWithContent {
                                    drawContent()
                                    // Offscreen compositing keeps the SrcAtop blend confined to
                                    // the emoji's own pixels, so the white wash lightens the glyph
                                    // without painting a square over the court.
                                    drawRect(color = Color.White, alpha = 0.25f, blendMode = BlendMode.SrcAtop)
                                } else Modifier,
                            fontSize = 12.sp,
                            fontFamily = emojiFont
                        )
                    }
                }
                
                // Game over overlay
                if (isGameOver) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(appColors.backgroundDark.copy(alpha = 0.9f)),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // The record banner needs both a player win and a total above the
                            // previously stored value.
                            if (winner == "YOU" && isNewHighScore) {
                                Text(
                                    text = "⭐ NEW RECORD! ⭐",
                                    style = MaterialTheme.typography.titleMedium,
                                    fontWeight = FontWeight.Bold,
                                    color = appColors.highlight
                                )
                                Spacer(modifier = Modifier.height(8.dp))
                            }
                            
                            Text(
                                text = if (winner == "YOU") "STORM CONQUERED!" else "WIND WINS!",
                                style = MaterialTheme.typography.headlineSmall,
                                fontWeight = FontWeight.Black,
                                color = if (winner == "YOU") appColors.highlight else appColors.accentLight
                            )
                            
                            Spacer(modifier = Modifier.height(8.dp))
                            
                            Text(
                                text = "$playerScore - $aiScore",
                                style = MaterialTheme.typography.titleLarge,
                                color = appColors.accent
                            )
                            
                            if (winner == "YOU") {
                                Text(
                                    text = "Total Wins: $totalWins",
                                    style = MaterialTheme.typography.bodyMedium,
                                    color = appColors.textSecondary
                                )
                            }
                            
                            Spacer(modifier = Modifier.height(16.dp))
                            
                            // The rematch resets scores and positions but keeps totalWins and the
                            // stored record, so wins keep accumulating across matches.
                            Box(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(appColors.accent)
                                    .clickable {
                                        // Reset game
                                        playerScore = 0
                                        aiScore = 0
                                        // Ball and paddles return to the court center using the
                                        // already measured size, so no new measurement is needed.
                                        ballX.floatValue = gameWidth.floatValue / 2
                                        ballY.floatValue = gameHeight.floatValue / 2
                                        ballVelocityX.floatValue = BALL_SPEED
                                        ballVelocityY.floatValue = BALL_SPEED * (Random.nextFloat() - 0.5f) * 2
                                        playerPaddleY.floatValue = gameHeight.floatValue / 2
                                        aiPaddleY.floatValue = gameHeight.floatValue / 2
                                        // Clearing the game-over flag changes a key of the game
                                        // loop effect, which relaunches the loop with the reset
                                        // state.
                                        isGameOver = false
                                        // The winner is cleared so the overlay's string checks
                                        // start from no result in the next match.
                                        winner = ""
                                        // The trail is emptied so samples from the finished rally
                                        // are not drawn at the restart.
                                        ballTrail.clear()
                                    }
                                    .padding(horizontal = 24.dp, vertical = 12.dp)
                            ) {
                                Text(
                                    text = "REMATCH",
                                    style = MaterialTheme.typography.titleSmall,
                                    fontWeight = FontWeight.Bold,
                                    color = appColors.backgroundDark
                                )
                            }
                        }
                    }
                }
            }
            
            Spacer(modifier = Modifier.height(16.dp))
            
            // Instructions (Tornado Alley voice)
            Text(
                text = "DRAG TO MOVE YOUR PADDLE",
                style = MaterialTheme.typography.bodySmall,
                color = appColors.textSecondary,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(16.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Pause button
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(8.dp))
                        .background(appColors.dataBar)
                        .border(1.dp, appColors.gridBorder, RoundedCornerShape(8.dp))
                        .clickable { isPaused = !isPaused }
                        .padding(vertical = 12.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The label follows isPaused; the same button both pauses and resumes by
                    // toggling the flag.
                    Text(
                        text = if (isPaused) "RESUME" else "PAUSE",
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.Medium,
                        color = appColors.textSecondary
                    )
                }
                // Exit button
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(8.dp))
                        .background(appColors.dataBar)
                        .border(1.dp, appColors.gridBorder, RoundedCornerShape(8.dp))
                        .clickable { onBack() }
                        .padding(vertical = 12.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "EXIT",
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.Medium,
                        color = appColors.textSecondary
                    )
                }
            }
            
            Spacer(modifier = Modifier.height(16.dp))
        }

        // Pause Menu
        if (isPaused && !isGameOver) {
            // Shown only while paused during a live match; pausing after game over changes the
            // flag but leaves the overlay in charge.
            CommonMiniGamePauseMenu(
                gameName = "Wind Pong",
                onResume = { isPaused = false },
                onRestart = {
                    // Reset game
                    playerScore = 0
                    aiScore = 0
                    ballX.floatValue = gameWidth.floatValue / 2
                    ballY.floatValue = gameHeight.floatValue / 2
                    ballVelocityX.floatValue = BALL_SPEED
                    ballVelocityY.floatValue = BALL_SPEED * (Random.nextFloat() - 0.5f) * 2
                    playerPaddleY.floatValue = gameHeight.floatValue / 2
                    aiPaddleY.floatValue = gameHeight.floatValue / 2
                    isGameOver = false
                    winner = ""
                    isPaused = false
                    ballTrail.clear()
                },
                onExit = onBack,
                isMusicEnabled = isMusicEnabled,
                musicVolume = musicVolume,
                onToggleMusic = {
                    audioPlayer?.let {
                        // The new value is written to the audio player first and then read back,
                        // so the local copy mirrors whatever the player holds; with no player the
                        // toggle changes nothing.
                        it.isMusicEnabled = !isMusicEnabled
                        isMusicEnabled = it.isMusicEnabled
                    }
                },
                onVolumeChange = { newVolume ->
                    audioPlayer?.let {
                        // The local volume is only updated when an audio player exists, keeping
                        // the menu's slider in step with the real setting.
                        it.musicVolume = newVolume
                        musicVolume = newVolume
                    }
                }
            )
        }
    }
}

// Read and write helpers for the Compose state holders behind CommonPongGameScreen's game state.
internal fun getPlayerScore(playerScore: MutableIntState): Int {
    // Returns the held value as is; a read inside a composition or snapshot observer subscribes
    // the reader to later changes.
    return playerScore.intValue
}

internal fun setPlayerScore(playerScore: MutableIntState, value: Int) {
    // Writing intValue goes through the snapshot system, so any composable reading the same holder
    // recomposes.
    playerScore.intValue = value
}

internal fun getAiScore(aiScore: MutableIntState): Int {
    return aiScore.intValue
}

internal fun setAiScore(aiScore: MutableIntState, value: Int) {
    aiScore.intValue = value
}

internal fun getIsGameOver(isGameOver: MutableState<Boolean>): Boolean {
    return isGameOver.value
}

internal fun setIsGameOver(isGameOver: MutableState<Boolean>, value: Boolean) {
    isGameOver.value = value
}

internal fun getIsPaused(isPaused: MutableState<Boolean>): Boolean {
    return isPaused.value
}

/**
 * A plain write to the Boolean holder; code reading it in composition sees the change on its next
 * recomposition.
 */
private fun setIsPaused(isPaused: MutableState<Boolean>, value: Boolean) {
    isPaused.value = value
}

private fun getWinner(winner: MutableState<String>): String {
    return winner.value
}

internal fun setWinner(winner: MutableState<String>, value: String) {
    winner.value = value
}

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
 * Float holders expose floatValue, which avoids the boxing a MutableState<Float> such as the music
 * volume holder uses.
 */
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
 * Reads the Boolean holder directly; in the screen this flag turns true once, after the first
 * court measurement.
 */
internal fun getInitialized(initialized: MutableState<Boolean>): Boolean {
    return initialized.value
}
