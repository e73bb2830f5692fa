/*
 * Runs a timed dodging mini-game in Compose: the ship sits near the bottom of a play area while
 * meteors fall, and the player survives for GAME_DURATION_SECONDS using a limited number of shield
 * charges. All game state lives in remembered snapshot state holders, which several LaunchedEffect
 * blocks and the input handlers read and write. Four effects are keyed on the game phase: a 3-2-1
 * countdown, a one-second timer, a meteor spawner and a frame loop that moves meteors, tests
 * collisions and ends the game. A fifth effect turns the shield off after SHIELD_DURATION_MS.
 * Entering COUNTDOWN restarts the cycle, so a restart must set every counter back before the phase
 * changes to PLAYING again.
 */
package com.zalmero.ui.screens.secrets

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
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
import androidx.compose.runtime.MutableIntState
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
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalmero.audio.AudioPlayer
import com.zalmero.audio.SoundEffect
import com.zalmero.data.SecretsManager
import com.zalmero.ui.components.CommonMiniGamePauseMenu
import com.zalmero.ui.theme.LocalAppColors
import kotlinx.coroutines.delay
import kotlin.random.Random

// Game constants
private const val GAME_DURATION_SECONDS = 45
/**
 * Shield charges are spent two ways: by a tap or Space, or automatically when a meteor hits the
 * ship with no shield up; each charge left at victory adds 50 points.
 */
private const val INITIAL_SHIELD_CHARGES = 3
/**
 * The spawn gap shrinks in a straight line from this value at time 0 to MIN_SPAWN_INTERVAL_MS once
 * the full GAME_DURATION_SECONDS has passed.
 */
private const val INITIAL_SPAWN_INTERVAL_MS = 1000L
/**
 * Lower bound that the spawn interval is coerced to, so the gap can never drop below 400 ms.
 */
private const val MIN_SPAWN_INTERVAL_MS = 400L
/**
 * Pixels per second; each meteor adds a random 0 to 150, so its fall speed lies between 300 and
 * 450 px/s.
 */
private const val METEOR_BASE_SPEED = 300f
/**
 * Ship size in raw pixels; the hitbox uses these values directly, and drawing converts them with
 * toDp, so the drawn ship and its hitbox match on screen.
 */
private const val PLAYER_WIDTH = 60f
private const val PLAYER_HEIGHT = 40f
/**
 * Each meteor is treated as a square this many pixels wide, centred on its (x, y), for both
 * collision and removal.
 */
private const val METEOR_SIZE = 30f

// Power-up constants
private const val SHIELD_DURATION_MS = 500L

/**
 * Screen entry point. onBack is called by the EXIT button and by the pause menu's exit. A null
 * audioPlayer silences sound and leaves the music toggles with no effect. A null secretsManager
 * means no score is saved or read. onScoreEvent fires only after a won round.
 */
@Composable
fun CommonUpperAtmosphereScreen(
    onBack: () -> Unit,
    audioPlayer: AudioPlayer? = null,
    secretsManager: SecretsManager? = null,
    onScoreEvent: () -> Unit = {}
) {
    // App palette used for labels, borders and overlay buttons.
    val colors = LocalAppColors.current
    // Density converts between the pixel units used by the game logic and the dp units used by
    // layout.
    val density = LocalDensity.current

    // Game phase management
    val gamePhaseState = remember { mutableStateOf(GamePhase.COUNTDOWN) }
    // Digit shown over the play area during COUNTDOWN; the countdown effect writes 3, 2, then 1.
    val countdownValueState = remember { mutableIntStateOf(3) }
    // Whole seconds left in the round; it reaches 0 only through the timer effect, and that
    // triggers victory.
    val timeRemainingState = remember { mutableIntStateOf(GAME_DURATION_SECONDS) }

    // Game stats
    val shieldChargesState = remember { mutableIntStateOf(INITIAL_SHIELD_CHARGES) }
    // Stays 0 while playing; it is written only once the round ends, as a victory or a game-over
    // result.
    val scoreState = remember { mutableIntStateOf(0) }

    // Shield state
    val isShieldActiveState = remember { mutableStateOf(false) }
    // Counts every charge spent, whether by the player or automatically, and is never decreased
    // during a round; victory scoring and the perfect-run check both read it.
    val shieldUsedCountState = remember { mutableIntStateOf(0) }

    // High score tracking
    val highScoreState = remember { mutableStateOf(secretsManager?.getSecretGameHighScore("upper_atmosphere")) }
    // Set only when saveSecretGameScore returns true; both end overlays read it.
    val isNewHighScoreState = remember { mutableStateOf(false) }

    // Pause state
    val isPausedState = remember { mutableStateOf(false) }
    // Local copies of the audio player's music settings, so the pause menu recomposes when they
    // change; without a player they start at enabled and 0.5.
    val isMusicEnabledState = remember { mutableStateOf(audioPlayer?.isMusicEnabled ?: true) }
    val musicVolumeState = remember { mutableStateOf(audioPlayer?.musicVolume ?: 0.5f) }

    // Player position (0.0 to 1.0 from left to right)
    val playerXState = remember { mutableFloatStateOf(0.5f) }

    // Meteors
    val meteors = remember { mutableStateListOf<Meteor>() }
    // Gives each new meteor an increasing id; set back to 0 on every restart.
    val meteorIdCounterState = remember { mutableIntStateOf(0) }

    // Focus for keyboard input
    val focusRequester = remember { FocusRequester() }

    // Keyboard input state
    val movingLeftState = remember { mutableStateOf(false) }
    // Held-key flags, set on KeyDown and cleared on KeyUp; the frame loop moves the ship while
    // they are true.
    val movingRightState = remember { mutableStateOf(false) }

    // Game area size in pixels
    val gameWidthState = remember { mutableFloatStateOf(0f) }
    // Both sizes stay 0 until the play area is first laid out; the spawner and the frame loop do
    // nothing while they are 0.
    val gameHeightState = remember { mutableFloatStateOf(0f) }

    // Runs once per entry into composition, so keyboard input works without a click first.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }

    // Countdown phase
    LaunchedEffect(gamePhaseState.value) {
        // Keyed on the phase, so this runs on first entry and again on every return to COUNTDOWN;
        // the other phase values skip it.
        if (gamePhaseState.value == GamePhase.COUNTDOWN) {
            for (i in 3 downTo 1) {
                countdownValueState.intValue = i
                delay(1000)
            }
            // This phase change relaunches the timer, spawner and frame-loop effects, which were
            // idle while the phase was COUNTDOWN.
            gamePhaseState.value = GamePhase.PLAYING
        }
    }

    // Timer countdown
    LaunchedEffect(gamePhaseState.value) {
        // Any phase other than PLAYING exits at once, so only one timer loop is active per round.
        if (gamePhaseState.value != GamePhase.PLAYING) return@LaunchedEffect

        // The loop ends when time runs out or when the frame loop sets GAME_OVER.
        while (timeRemainingState.intValue > 0 && gamePhaseState.value == GamePhase.PLAYING) {
            if (!isPausedState.value) {
                delay(1000)
                // Pause and phase are checked again after the one-second sleep, so a second that
                // ended while paused or after game over is not counted.
                if (!isPausedState.value && gamePhaseState.value == GamePhase.PLAYING) {
                    timeRemainingState.intValue = timeRemainingState.intValue - 1
                }
            } else {
                // While paused the loop checks every 100 ms and does not count down.
                delay(100) // Check pause state more frequently
            }
        }

        // Time's up = Victory!
        if (timeRemainingState.intValue <= 0 && gamePhaseState.value == GamePhase.PLAYING) {
            // The phase is switched first, which cancels the spawner and frame loop before the
            // score is worked out.
            gamePhaseState.value = GamePhase.VICTORY
            audioPlayer?.playSound(SoundEffect.GAME_WIN)
            // Score is 450 plus 50 per charge left plus 200 when none was used: 0 used gives
            // 450+150+200=800, 2 used gives 450+50=500, and 3 used gives 450.
            val baseScore = GAME_DURATION_SECONDS * 10
            val shieldBonus = (INITIAL_SHIELD_CHARGES - shieldUsedCountState.intValue) * 50
            val perfectBonus = if (shieldUsedCountState.intValue == 0) 200 else 0
            scoreState.intValue = baseScore + shieldBonus + perfectBonus

            // Save score to SecretsManager
            if (secretsManager?.saveSecretGameScore("upper_atmosphere", scoreState.intValue) == true) {
                isNewHighScoreState.value = true
                highScoreState.value = scoreState.intValue
            }

            // A round won with no shield use, including no automatic absorption, also calls
            // unlockThirdLayer.
            if (shieldUsedCountState.intValue == 0) {
                secretsManager?.unlockThirdLayer("upper_atmosphere_perfect")
            }
            // Called only on this victory path; the game-over path does not call it.
            onScoreEvent()
        }
    }

    // Meteor spawning
    LaunchedEffect(gamePhaseState.value) {
        // Runs only while PLAYING, started by the same phase change as the timer.
        if (gamePhaseState.value != GamePhase.PLAYING) return@LaunchedEffect

        while (gamePhaseState.value == GamePhase.PLAYING) {
            // Spawning waits until the play area has a width, since x is drawn from it, and pauses
            // with the game.
            if (!isPausedState.value && gameWidthState.floatValue > 0) {
                // Spawn meteors based on time elapsed (more over time)
                val timeElapsed = GAME_DURATION_SECONDS - timeRemainingState.intValue
                // Fraction of the round that has passed, from 0 at the start to 1 when time is up.
                val difficulty = timeElapsed.toFloat() / GAME_DURATION_SECONDS

                // Example: 9 s elapsed gives difficulty 0.2, so the gap is 1000 − 0.2×600 = 880
                // ms; at 45 s it is 400 ms.
                val spawnInterval = (INITIAL_SPAWN_INTERVAL_MS - (difficulty * (INITIAL_SPAWN_INTERVAL_MS - MIN_SPAWN_INTERVAL_MS)).toLong())
                    .coerceAtLeast(MIN_SPAWN_INTERVAL_MS)

                // A meteor starts one METEOR_SIZE above the top edge, at a random x across the
                // full width, with a sideways drift between −25 and +25 px/s.
                meteors.add(
                    Meteor(
                        id = meteorIdCounterState.intValue,
                        x = Random.nextFloat() * gameWidthState.floatValue,
                        y = -METEOR_SIZE,
                        speed = METEOR_BASE_SPEED + (Random.nextFloat() * 150f),
                        drift = (Random.nextFloat() - 0.5f) * 50f
                    )
                )
                // The counter is advanced only after the add, so the first meteor of a round gets
                // id 0.
                meteorIdCounterState.intValue = meteorIdCounterState.intValue + 1

                // The next spawn waits for the interval worked out for this moment, so the rate
                // rises as the round goes on.
                delay(spawnInterval)
            } else {
                // While paused or before layout, the spawner checks every 100 ms and adds no
                // meteors.
                delay(100)
            }
        }
    }

    // Main game loop
    LaunchedEffect(gamePhaseState.value) {
        // Frame loop for movement, collisions and keyboard steering, active only in the PLAYING
        // phase.
        if (gamePhaseState.value != GamePhase.PLAYING) return@LaunchedEffect

        // Wall-clock timestamps make the motion depend on elapsed time rather than frame count;
        // the first frame's delta is near 0.
        var lastTimestamp = System.currentTimeMillis()
        while (gamePhaseState.value == GamePhase.PLAYING) {
            if (!isPausedState.value && gameHeightState.floatValue > 0) {
                val currentTimestamp = System.currentTimeMillis()
                // Seconds since the previous frame, e.g. a 20 ms gap gives 0.02, so a 300 px/s
                // meteor moves 6 px.
                val deltaTime = (currentTimestamp - lastTimestamp) / 1000f
                lastTimestamp = currentTimestamp

                // Move meteors and check collisions
                val meteorsToRemove = mutableListOf<Meteor>()

                // Each meteor's y and x are changed in place; a meteor is redrawn with its new
                // position only when something else triggers a recomposition, such as a list
                // change.
                meteors.forEach { meteor ->
                    meteor.y += meteor.speed * deltaTime
                    meteor.x += meteor.drift * deltaTime

                    // Check if meteor fell below the game area
                    if (meteor.y > gameHeightState.floatValue + METEOR_SIZE) {
                        // A meteor is dropped once its centre is more than one METEOR_SIZE below
                        // the play area's bottom edge.
                        meteorsToRemove.add(meteor)
                    }

                    // Check collision with player
                    val playerLeft = playerXState.floatValue * gameWidthState.floatValue - PLAYER_WIDTH / 2
                    // The ship's box is centred on playerX × width, PLAYER_WIDTH wide, with its
                    // bottom 20 px above the play area's bottom edge; e.g. width 400 and playerX
                    // 0.5 give left 170 and right 230.
                    val playerRight = playerXState.floatValue * gameWidthState.floatValue + PLAYER_WIDTH / 2
                    val playerTop = gameHeightState.floatValue - PLAYER_HEIGHT - 20
                    val playerBottom = gameHeightState.floatValue - 20

                    // The meteor box is a METEOR_SIZE square centred on the meteor's x and y.
                    val meteorLeft = meteor.x - METEOR_SIZE / 2
                    val meteorRight = meteor.x + METEOR_SIZE / 2
                    val meteorTop = meteor.y - METEOR_SIZE / 2
                    val meteorBottom = meteor.y + METEOR_SIZE / 2

                    // Standard overlap test on the two boxes: they collide only if they overlap on
                    // both the x and y axes.
                    if (meteorRight > playerLeft && meteorLeft < playerRight &&
                        meteorBottom > playerTop && meteorTop < playerBottom) {

                        // Three outcomes, in order: an active shield absorbs the hit; otherwise a
                        // spare charge is spent automatically and raises the shield; with no
                        // charges left the round is lost.
                        if (isShieldActiveState.value) {
                            // Shield blocks meteor
                            audioPlayer?.playSound(SoundEffect.BLOCK_BREAK)
                            meteorsToRemove.add(meteor)
                        } else if (shieldChargesState.intValue > 0) {
                            // Consume shield charge
                            shieldChargesState.intValue = shieldChargesState.intValue - 1
                            shieldUsedCountState.intValue = shieldUsedCountState.intValue + 1
                            // Raising the shield here starts the 500 ms shield effect, so further
                            // hits in that window take the first branch and cost nothing.
                            isShieldActiveState.value = true
                            audioPlayer?.playSound(SoundEffect.LOSE_LIFE)
                            meteorsToRemove.add(meteor)
                        } else {
                            // No shields left = GAME OVER
                            gamePhaseState.value = GamePhase.GAME_OVER
                            // The phase change ends the while loop only after this frame's pass
                            // and the removal below have finished.
                            audioPlayer?.playSound(SoundEffect.BREAKOUT_LOSE)
                            // Survived seconds × 10, e.g. dying with 18 s left gives (45 − 18) ×
                            // 10 = 270; there is no shield bonus on this path.
                            val survivedTime = GAME_DURATION_SECONDS - timeRemainingState.intValue
                            scoreState.intValue = survivedTime * 10

                            // Save score
                            if (secretsManager?.saveSecretGameScore("upper_atmosphere", scoreState.intValue) == true) {
                                isNewHighScoreState.value = true
                                highScoreState.value = scoreState.intValue
                            }
                        }
                    }
                }

                // Removes both the off-screen meteors and the meteors that were hit.
                meteors.removeAll(meteorsToRemove)

                // Move player based on keyboard input
                val moveSpeed = 0.02f // Fraction of the width per frame
                // Steering adds 0.02 of the width per frame rather than per second, so its speed
                // follows the frame rate; from 0.5, holding left reaches the 0.1 limit after 20
                // frames.
                if (movingLeftState.value) {
                    playerXState.floatValue = (playerXState.floatValue - moveSpeed).coerceIn(0.1f, 0.9f)
                }
                if (movingRightState.value) {
                    playerXState.floatValue = (playerXState.floatValue + moveSpeed).coerceIn(0.1f, 0.9f)
                }

                // About 16 ms between frames, plus the time the frame itself takes.
                delay(16) // ~60 FPS
            } else {
                // The timestamp is reset while paused, so the first frame after resuming does not
                // move meteors across the whole pause at once.
                lastTimestamp = System.currentTimeMillis()
                delay(100)
            }
        }
    }

    // Shield duration
    LaunchedEffect(isShieldActiveState.value) {
        // Keyed on the flag, so each change from false to true starts one 500 ms timer; setting it
        // to false cancels nothing, since the timer has already ended.
        if (isShieldActiveState.value) {
            delay(SHIELD_DURATION_MS)
            isShieldActiveState.value = false
        }
    }

    // Space gradient
    val spaceGradient = listOf(
        Color(0xFF0D0221),
        Color(0xFF190A33),
        Color(0xFF240B44),
        Color(0xFF190A33),
        Color(0xFF0D0221)
    )

    // Used by the pause menu's restart; setting the phase to COUNTDOWN relaunches the countdown
    // and cancels the PLAYING effects. isShieldActive is left as it is, and the shield effect
    // clears it.
    fun resetGame() {
        isPausedState.value = false
        gamePhaseState.value = GamePhase.COUNTDOWN
        countdownValueState.intValue = 3
        timeRemainingState.intValue = GAME_DURATION_SECONDS
        shieldChargesState.intValue = INITIAL_SHIELD_CHARGES
        shieldUsedCountState.intValue = 0
        scoreState.intValue = 0
        isNewHighScoreState.value = false
        playerXState.floatValue = 0.5f
        meteors.clear()
        meteorIdCounterState.intValue = 0
    }

    // Shield activation shared by the keyboard and tap handlers
    fun activateShield() {
        // A manual shield needs a charge, no shield already up and the PLAYING phase; it spends a
        // charge and counts it as used, just as an automatic absorption does.
        if (shieldChargesState.intValue > 0 && !isShieldActiveState.value &&
            gamePhaseState.value == GamePhase.PLAYING) {
            audioPlayer?.playSound(SoundEffect.GAME_CLICK)
            shieldChargesState.intValue = shieldChargesState.intValue - 1
            shieldUsedCountState.intValue = shieldUsedCountState.intValue + 1
            isShieldActiveState.value = true
        }
    }

    // Root container holding the focus, the keyboard handling and the tap-to-shield gesture for
    // the whole screen, with the pause menu stacked on top.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(spaceGradient))
            .focusRequester(focusRequester)
            .focusable()
            .onKeyEvent { event ->
                when (event.type) {
                    // A handled key returns true so the event is consumed; other keys return false
                    // and pass on.
                    KeyEventType.KeyDown -> {
                        when (event.key) {
                            // A and Left arrow set the same flag, as do D and Right; the frame
                            // loop reads them on each frame.
                            Key.A, Key.DirectionLeft -> {
                                movingLeftState.value = true
                                true
                            }
                            Key.D, Key.DirectionRight -> {
                                movingRightState.value = true
                                true
                            }
                            // Space goes through the same checks as a tap, so it does nothing
                            // outside PLAYING or while a shield is up.
                            Key.Spacebar -> {
                                activateShield()
                                true
                            }
                            // P toggles pause, but only while PLAYING, so it cannot pause the
                            // countdown or an end screen.
                            Key.P -> {
                                if (gamePhaseState.value == GamePhase.PLAYING) {
                                    isPausedState.value = !isPausedState.value
                                }
                                true
                            }
                            // Escape only pauses; resuming needs P, the button or the menu.
                            Key.Escape -> {
                                if (gamePhaseState.value == GamePhase.PLAYING) {
                                    isPausedState.value = true
                                }
                                true
                            }
                            else -> false
                        }
                    }
                    // Releasing a key clears its flag, so movement stops as soon as the key is let
                    // go.
                    KeyEventType.KeyUp -> {
                        when (event.key) {
                            Key.A, Key.DirectionLeft -> {
                                movingLeftState.value = false
                                true
                            }
                            Key.D, Key.DirectionRight -> {
                                movingRightState.value = false
                                true
                            }
                            else -> false
                        }
                    }
                    else -> false
                }
            }
            .pointerInput(gamePhaseState.value) {
                // The pointerInput key is the phase, so the detector is rebuilt on each phase
                // change and is installed only while PLAYING.
                if (gamePhaseState.value == GamePhase.PLAYING) {
                    detectTapGestures(
                        onTap = {
                            activateShield()
                        }
                    )
                }
            }
    ) {
        // Vertical layout: header, stats, play area taking the remaining height, instructions and
        // buttons.
        Column(
            modifier = Modifier.fillMaxSize().padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(24.dp))

            // Header - Label
            Text(
                text = "[ COSMIC SURVIVAL ]",
                style = MaterialTheme.typography.labelSmall,
                color = colors.accent.copy(alpha = 0.7f),
                letterSpacing = 4.sp
            )

            Spacer(modifier = Modifier.height(8.dp))

            // Header - Title
            Text(
                text = "UPPER ATMOSPHERE",
                style = MaterialTheme.typography.headlineMedium,
                color = colors.highlight,
                fontWeight = FontWeight.Black,
                letterSpacing = 2.sp
            )

            Spacer(modifier = Modifier.height(16.dp))

            // Stats row
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .background(colors.dataBar.copy(alpha = 0.8f))
                    .border(1.dp, colors.gridBorder, RoundedCornerShape(8.dp))
                    .padding(12.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // Time remaining
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = "TIME",
                        style = MaterialTheme.typography.labelSmall,
                        color = colors.textSecondary
                    )
                    // The time turns red for the last 10 seconds.
                    Text(
                        text = "${timeRemainingState.intValue}",
                        style = MaterialTheme.typography.headlineSmall,
                        color = if (timeRemainingState.intValue <= 10) Color.Red else colors.highlight,
                        fontWeight = FontWeight.Bold
                    )
                }

                // Shield charges
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = "SHIELDS",
                        style = MaterialTheme.typography.labelSmall,
                        color = colors.textSecondary
                    )
                    // The shield count turns red when no charges remain, since the next hit
                    // without a shield up ends the round.
                    Text(
                        text = "${shieldChargesState.intValue}",
                        style = MaterialTheme.typography.headlineSmall,
                        color = if (shieldChargesState.intValue == 0) Color.Red else Color(0xFF00BFFF),
                        fontWeight = FontWeight.Bold
                    )
                }

                // High score
                if (highScoreState.value != null) {
                    // Shown only when there is a best score, either loaded at start or set by a
                    // new high score.
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(
                            text = "BEST",
                            style = MaterialTheme.typography.labelSmall,
                            color = colors.textSecondary
                        )
                        Text(
                            text = "${highScoreState.value}",
                            style = MaterialTheme.typography.titleMedium,
                            color = colors.accent,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            // Main game area - touch anywhere to control
            BoxWithConstraints(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .background(Color.Transparent)
                    .border(2.dp, colors.accent.copy(alpha = 0.3f), RoundedCornerShape(8.dp))
                    .pointerInput(gamePhaseState.value) {
                        if (gamePhaseState.value == GamePhase.PLAYING) {
                            // Dragging places the ship directly under the finger, as a fraction of
                            // the play-area width clamped to 0.1..0.9; e.g. x 300 in a 400 px area
                            // gives 0.75.
                            detectDragGestures { change, _ ->
                                val newX = (change.position.x / size.width).coerceIn(0.1f, 0.9f)
                                playerXState.floatValue = newX
                            }
                        }
                    }
            ) {
                // Store the game area size for the game loops
                val widthPx = with(density) { maxWidth.toPx() }
                // The play area's size is written into state during composition, so the game loops
                // always use the current size for spawning and hit tests.
                val heightPx = with(density) { maxHeight.toPx() }
                gameWidthState.floatValue = widthPx
                gameHeightState.floatValue = heightPx

                // Stars background
                val infiniteTransition = rememberInfiniteTransition(label = "stars")
                // Shared twinkle value that moves between 0.3 and 1 over 2 s, then back again.
                val starAlpha by infiniteTransition.animateFloat(
                    initialValue = 0.3f,
                    targetValue = 1f,
                    animationSpec = infiniteRepeatable(
                        animation = tween(2000, easing = LinearEasing),
                        repeatMode = RepeatMode.Reverse
                    ),
                    label = "starAlpha"
                )

                // Draw stars
                val stars = remember {
                    // Thirty stars, each an x fraction, a y fraction and a size from 1 to 4, kept
                    // across recompositions so they do not jump about.
                    List(30) { Triple(Random.nextFloat(), Random.nextFloat(), Random.nextFloat() * 3f + 1f) }
                }
                // Bigger stars are brighter: the factor 0.5 + size/8 is 0.625 for size 1 and 1.0
                // for size 4, multiplied by the twinkle value.
                stars.forEach { (x, y, size) ->
                    Box(
                        modifier = Modifier
                            .offset { IntOffset((x * widthPx).toInt(), (y * heightPx).toInt()) }
                            .size(size.dp)
                            .background(Color.White.copy(alpha = starAlpha * (0.5f + size / 8f)), CircleShape)
                    )
                }

                // Meteors
                meteors.forEach { meteor ->
                    Box(
                        modifier = Modifier
                            .offset(CommonUpperAtmosphereMeteorOffset(meteor))
                            .size(with(density) { METEOR_SIZE.toDp() })
                            .shadow(8.dp, CircleShape)
                            .background(
                                Brush.radialGradient(
                                    colors = listOf(
                                        Color(0xFFFF6B35),
                                        Color(0xFFCC4400),
                                        Color(0xFF882200)
                                    )
                                ),
                                CircleShape
                            )
                    )
                }

                // Player spaceship (bottom of screen)
                val playerXPx = playerXState.floatValue * widthPx
                // Same vertical position as the hitbox top in the frame loop, so the drawn ship
                // matches the hitbox.
                val playerYPx = heightPx - PLAYER_HEIGHT - 20

                // Shield effect
                if (isShieldActiveState.value) {
                    // The shield is drawn only while the 500 ms shield flag is set.
                    Box(
                        modifier = Modifier
                            .offset(CommonUpperAtmosphereShieldOffset(playerXPx, playerYPx))
                            .size(with(density) { 80f.toDp() }, with(density) { 60f.toDp() })
                            .background(
                                Color(0xFF00BFFF).copy(alpha = 0.4f),
                                RoundedCornerShape(50)
                            )
                    )
                }

                // Ship body
                Box(
                    modifier = Modifier
                        .offset { IntOffset((playerXPx - PLAYER_WIDTH / 2).toInt(), playerYPx.toInt()) }
                        .size(with(density) { PLAYER_WIDTH.toDp() }, with(density) { PLAYER_HEIGHT.toDp() })
                        .background(
                            Brush.verticalGradient(
                                colors = listOf(
                                    Color(0xFF4488FF),
                                    Color(0xFF2266CC)
                                )
                            ),
                            RoundedCornerShape(
                                topStart = 20.dp,
                                topEnd = 20.dp,
                                bottomStart = 8.dp,
                                bottomEnd = 8.dp
                            )
                        )
                        .border(
                            2.dp,
                            if (isShieldActiveState.value) Color(0xFF00BFFF) else Color(0xFF6699FF),
                            RoundedCornerShape(
                                topStart = 20.dp,
                                topEnd = 20.dp,
                                bottomStart = 8.dp,
                                bottomEnd = 8.dp
                            )
                        )
                )

                // Countdown overlay
                if (gamePhaseState.value == GamePhase.COUNTDOWN) {
                    // Shows the current countdown digit over the play area until the phase becomes
                    // PLAYING.
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "${countdownValueState.intValue}",
                            style = MaterialTheme.typography.displayLarge,
                            color = colors.highlight,
                            fontWeight = FontWeight.Black
                        )
                    }
                }

                // Victory overlay
                if (gamePhaseState.value == GamePhase.VICTORY) {
                    // Victory overlay; it stays until PLAY AGAIN is clicked, since no effect
                    // leaves the VICTORY phase.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color.Black.copy(alpha = 0.8f)),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            // Set by the victory path only when the save call returned true.
                            if (isNewHighScoreState.value) {
                                Text(
                                    text = "NEW HIGH SCORE!",
                                    style = MaterialTheme.typography.titleMedium,
                                    color = colors.accent,
                                    fontWeight = FontWeight.Bold
                                )
                                Spacer(modifier = Modifier.height(8.dp))
                            }

                            // Matches the condition for the 200-point perfect bonus and the unlock
                            // call.
                            if (shieldUsedCountState.intValue == 0) {
                                Text(
                                    text = "PERFECT RUN!",
                                    style = MaterialTheme.typography.titleLarge,
                                    color = Color(0xFFFFD700),
                                    fontWeight = FontWeight.Black
                                )
                                Spacer(modifier = Modifier.height(8.dp))
                            }

                            Text(
                                text = "MISSION COMPLETE",
                                style = MaterialTheme.typography.headlineSmall,
                                color = Color(0xFF00FF00),
                                fontWeight = FontWeight.Black
                            )
                            Spacer(modifier = Modifier.height(8.dp))
                            Text(
                                text = "SCORE: ${scoreState.intValue}",
                                style = MaterialTheme.typography.titleLarge,
                                color = colors.highlight
                            )
                            Spacer(modifier = Modifier.height(16.dp))
                            Box(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(colors.accent)
                                    .clickable {
                                        // Clears the list and sets every counter back, along with
                                        // the phase change to COUNTDOWN, so the new round starts
                                        // from the initial values.
                                        meteors.clear()
                                        gamePhaseState.value = GamePhase.COUNTDOWN
                                        countdownValueState.intValue = 3
                                        timeRemainingState.intValue = GAME_DURATION_SECONDS
                                        shieldChargesState.intValue = INITIAL_SHIELD_CHARGES
                                        shieldUsedCountState.intValue = 0
                                        scoreState.intValue = 0
                                        isNewHighScoreState.value = false
                                        playerXState.floatValue = 0.5f
                                        meteorIdCounterState.intValue = 0
                                        isPausedState.value = false
                                    }
                                    .padding(horizontal = 24.dp, vertical = 12.dp)
                            ) {
                                Text(
                                    text = "PLAY AGAIN",
                                    style = MaterialTheme.typography.titleSmall,
                                    color = colors.backgroundDark,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }
                    }
                }

                // Game over overlay
                if (gamePhaseState.value == GamePhase.GAME_OVER) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color.Black.copy(alpha = 0.8f)),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            if (isNewHighScoreState.value) {
                                Text(
                                    text = "NEW HIGH SCORE!",
                                    style = MaterialTheme.typography.titleMedium,
                                    color = colors.accent,
                                    fontWeight = FontWeight.Bold
                                )
                                Spacer(modifier = Modifier.height(8.dp))
                            }
                            Text(
                                text = "MISSION FAILED",
                                style = MaterialTheme.typography.headlineSmall,
                                color = Color.Red,
                                fontWeight = FontWeight.Black
                            )
                            Spacer(modifier = Modifier.height(8.dp))
                            Text(
                                text = "SCORE: ${scoreState.intValue}",
                                style = MaterialTheme.typography.titleLarge,
                                color = colors.highlight
                            )
                            Spacer(modifier = Modifier.height(16.dp))
                            Box(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(colors.accent)
                                    .clickable {
                                        // Same restart steps as the victory button, so both end
                                        // screens lead into a fresh countdown.
                                        meteors.clear()
                                        gamePhaseState.value = GamePhase.COUNTDOWN
                                        countdownValueState.intValue = 3
                                        timeRemainingState.intValue = GAME_DURATION_SECONDS
                                        shieldChargesState.intValue = INITIAL_SHIELD_CHARGES
                                        shieldUsedCountState.intValue = 0
                                        scoreState.intValue = 0
                                        isNewHighScoreState.value = false
                                        playerXState.floatValue = 0.5f
                                        meteorIdCounterState.intValue = 0
                                        isPausedState.value = false
                                    }
                                    .padding(horizontal = 24.dp, vertical = 12.dp)
                            ) {
                                Text(
                                    text = "TRY AGAIN",
                                    style = MaterialTheme.typography.titleSmall,
                                    color = colors.backgroundDark,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }
                    }
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            // Instructions
            Text(
                text = "DRAG/A-D TO MOVE | TAP/SPACE FOR SHIELD",
                style = MaterialTheme.typography.bodySmall,
                color = colors.textSecondary,
                textAlign = TextAlign.Center
            )

            Spacer(modifier = Modifier.height(16.dp))

            // Bottom buttons
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Pause/Resume button
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(8.dp))
                        .background(colors.dataBar)
                        .border(1.dp, colors.gridBorder, RoundedCornerShape(8.dp))
                        .clickable {
                            // The button has no effect outside PLAYING, matching the P key.
                            if (gamePhaseState.value == GamePhase.PLAYING) {
                                isPausedState.value = !isPausedState.value
                            }
                        }
                        .padding(vertical = 12.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The label follows the pause flag, so it reads RESUME while paused.
                    Text(
                        text = if (isPausedState.value) "RESUME" else "PAUSE",
                        style = MaterialTheme.typography.titleSmall,
                        color = colors.textSecondary,
                        fontWeight = FontWeight.Medium
                    )
                }

                // Exit button
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(8.dp))
                        .background(colors.dataBar)
                        .border(1.dp, colors.gridBorder, RoundedCornerShape(8.dp))
                        .clickable(onClick = onBack)
                        .padding(vertical = 12.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "EXIT",
                        style = MaterialTheme.typography.titleSmall,
                        color = colors.textSecondary,
                        fontWeight = FontWeight.Medium
                    )
                }
            }

            Spacer(modifier = Modifier.height(16.dp))
        }

        // Pause menu
        if (isPausedState.value && gamePhaseState.value == GamePhase.PLAYING) {
            // Shown only while paused during PLAYING; the zero-argument resetGame call uses the
            // local function declared in this composable.
            CommonMiniGamePauseMenu(
                gameName = "Upper Atmosphere",
                onResume = { isPausedState.value = false },
                onRestart = { resetGame() },
                onExit = onBack,
                isMusicEnabled = isMusicEnabledState.value,
                musicVolume = musicVolumeState.value,
                onToggleMusic = {
                    audioPlayer?.let {
                        // The player's setting is flipped and then read back into local state, so
                        // the menu shows the player's actual value; without a player nothing
                        // changes.
                        it.isMusicEnabled = !isMusicEnabledState.value
                        isMusicEnabledState.value = it.isMusicEnabled
                    }
                },
                onVolumeChange = { volume ->
                    audioPlayer?.let {
                        // The new volume goes to the player and to the local state together, and
                        // only when a player exists.
                        it.musicVolume = volume
                        musicVolumeState.value = volume
                    }
                }
            )
        }
    }
}

/**
 * Activate shield
 */
internal fun activateShield(
    audioPlayer: AudioPlayer?,
    shieldCharges: MutableIntState,
    isShieldActive: MutableState<Boolean>,
    gamePhase: MutableState<GamePhase>,
    shieldUsedCount: MutableIntState
) {
    // Same checks as the local activateShield, done on passed-in state holders through the private
    // accessors; here the click sound plays after the state changes.
    if (getShieldCharges(shieldCharges) > 0 &&
        !getIsShieldActive(isShieldActive) &&
        getGamePhase(gamePhase) == GamePhase.PLAYING
    ) {
        setShieldCharges(shieldCharges, getShieldCharges(shieldCharges) - 1)
        setShieldUsedCount(shieldUsedCount, getShieldUsedCount(shieldUsedCount) + 1)
        setIsShieldActive(isShieldActive, true)
        audioPlayer?.playSound(SoundEffect.GAME_CLICK)
    }
}

/**
 * Reset game to initial state
 */
internal fun resetGame(
    meteors: SnapshotStateList<Meteor>,
    gamePhase: MutableState<GamePhase>,
    countdownValue: MutableIntState,
    timeRemaining: MutableIntState,
    shieldCharges: MutableIntState,
    shieldUsedCount: MutableIntState,
    score: MutableIntState,
    isNewHighScore: MutableState<Boolean>,
    playerX: MutableFloatState,
    meteorIdCounter: MutableIntState,
    isPaused: MutableState<Boolean>
) {
    // Same restart steps as the local reset, done through setters; the phase is set first and the
    // pause flag is cleared last.
    setGamePhase(gamePhase, GamePhase.COUNTDOWN)
    setCountdownValue(countdownValue, 3)
    setTimeRemaining(timeRemaining, GAME_DURATION_SECONDS)
    setShieldCharges(shieldCharges, INITIAL_SHIELD_CHARGES)
    setShieldUsedCount(shieldUsedCount, 0)
    setScore(score, 0)
    setIsNewHighScore(isNewHighScore, false)
    setPlayerX(playerX, 0.5f)
    meteors.clear()
    setMeteorIdCounter(meteorIdCounter, 0)
    setIsPaused(isPaused, false)
}

/**
 * These accessors read and write Compose snapshot state directly, so every write notifies readers
 * of that state. getScore/setScore, setHighScore, getIsPaused, setIsNewHighScore and
 * get/setGameWidth/Height are the package's shared ones (BreakoutState.kt,
 * CommonPongGameScreen.kt).
 */
private fun getGamePhase(gamePhase: MutableState<GamePhase>): GamePhase = gamePhase.value

/**
 * Each setter writes the holder's value directly, so readers of that state are notified at once.
 */
private fun setGamePhase(gamePhase: MutableState<GamePhase>, value: GamePhase) {
    gamePhase.value = value
}

/**
 * Getters return the holder's current snapshot value without copying the holder.
 */
private fun getCountdownValue(countdownValue: MutableIntState): Int = countdownValue.intValue

private fun setCountdownValue(countdownValue: MutableIntState, value: Int) {
    countdownValue.intValue = value
}

private fun getTimeRemaining(timeRemaining: MutableIntState): Int = timeRemaining.intValue

private fun setTimeRemaining(timeRemaining: MutableIntState, value: Int) {
    timeRemaining.intValue = value
}

private fun getShieldCharges(shieldCharges: MutableIntState): Int = shieldCharges.intValue

private fun setShieldCharges(shieldCharges: MutableIntState, value: Int) {
    shieldCharges.intValue = value
}

private fun getShieldUsedCount(shieldUsedCount: MutableIntState): Int = shieldUsedCount.intValue

private fun setShieldUsedCount(shieldUsedCount: MutableIntState, value: Int) {
    shieldUsedCount.intValue = value
}

private fun getIsShieldActive(isShieldActive: MutableState<Boolean>): Boolean = isShieldActive.value

private fun setIsShieldActive(isShieldActive: MutableState<Boolean>, value: Boolean) {
    isShieldActive.value = value
}

/**
 * Returns null when no best score is known, which is the case the BEST column tests for.
 */
private fun getHighScore(highScore: MutableState<Int?>): Int? = highScore.value

private fun getIsNewHighScore(isNewHighScore: MutableState<Boolean>): Boolean = isNewHighScore.value

/**
 * Fraction of the play-area width; no range is enforced here, unlike the 0.1..0.9 clamp used by
 * keyboard and drag input.
 */
private fun getPlayerX(playerX: MutableFloatState): Float = playerX.floatValue

private fun setPlayerX(playerX: MutableFloatState, value: Float) {
    playerX.floatValue = value
}

/**
 * Id counter accessor; setMeteorIdCounter(…, 0) is how a reset restarts the numbering.
 */
private fun getMeteorIdCounter(meteorIdCounter: MutableIntState): Int = meteorIdCounter.intValue

private fun setMeteorIdCounter(meteorIdCounter: MutableIntState, value: Int) {
    meteorIdCounter.intValue = value
}

/**
 * Only a setter exists for the pause flag here.
 */
private fun setIsPaused(isPaused: MutableState<Boolean>, value: Boolean) {
    isPaused.value = value
}

/**
 * Wrappers for the screen's local music state; they do not touch the audio player.
 */
private fun getIsMusicEnabled(isMusicEnabled: MutableState<Boolean>): Boolean = isMusicEnabled.value

private fun setIsMusicEnabled(isMusicEnabled: MutableState<Boolean>, value: Boolean) {
    isMusicEnabled.value = value
}

private fun getMusicVolume(musicVolume: MutableState<Float>): Float = musicVolume.value

private fun setMusicVolume(musicVolume: MutableState<Float>, value: Float) {
    musicVolume.value = value
}

/**
 * Wrappers for the held-key flags that the frame loop reads on each frame.
 */
private fun getMovingLeft(movingLeft: MutableState<Boolean>): Boolean = movingLeft.value

private fun setMovingLeft(movingLeft: MutableState<Boolean>, value: Boolean) {
    movingLeft.value = value
}

private fun getMovingRight(movingRight: MutableState<Boolean>): Boolean = movingRight.value

private fun setMovingRight(movingRight: MutableState<Boolean>, value: Boolean) {
    movingRight.value = value
}

