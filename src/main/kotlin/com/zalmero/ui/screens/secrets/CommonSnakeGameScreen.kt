/*
 * Runs a Snake game on a 15 by 15 grid as a single composable, keeping all game state in
 * remembered Compose state. A coroutine loop keyed on the game-over and pause flags advances the
 * snake one cell per tick, handles growth and collisions, and stops when either flag changes. Key
 * presses and drag gestures only record the next direction, checked against the heading of the
 * last step; the loop applies it on its next tick. Scores and music-layer unlocks go through the
 * optional SecretsManager, and the optional AudioPlayer swaps in a game track while the screen is
 * shown.
 */
package com.zalmero.ui.screens.secrets

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalmero.audio.AudioPlayer
import com.zalmero.data.SecretsManager
import com.zalmero.ui.components.CommonMiniGamePauseMenu
import com.zalmero.ui.theme.LocalAppColors
import kotlinx.coroutines.delay
import kotlin.math.absoluteValue
import kotlin.random.Random

/**
 * Cells per side; valid coordinates are 0 to 14 on both axes, and any step outside that range ends
 * the game.
 */
private const val GRID_SIZE = 15
/**
 * Starting tick delay in milliseconds, shortened by 5 per food down to a floor of 80.
 */
private const val INITIAL_SPEED = 200L

// A grid cell: x is the column, y the row.
private data class Position(val x: Int, val y: Int)

// Generate random food position not on snake
private fun generateFood(snake: List<Position>): Position {
    /**
     * Draws uniformly over all 225 cells and retries whenever the pick lands on the given snake,
     * so the result is always a free cell.
     */
    var food: Position
    do {
        food = Position(
            x = Random.nextInt(GRID_SIZE),
            y = Random.nextInt(GRID_SIZE)
        )
    } while (snake.contains(food))
    return food
}

/**
 * Hosts the whole game. The secrets manager and audio player are optional: when they are null,
 * scores are not saved, the BEST column stays hidden, and the music controls change nothing.
 * onScoreEvent fires once for each food eaten.
 */
@Composable
fun CommonSnakeGameScreen(
    onBack: () -> Unit,
    secretsManager: SecretsManager? = null,
    audioPlayer: AudioPlayer? = null,
    onScoreEvent: () -> Unit = {}
) {
    val appColors = LocalAppColors.current

    // Index 0 is the head. The starting snake sits mid-row at y = 7 with its head at x = 7 and its
    // body trailing to the left, so it starts off moving right.
    var snake by remember { mutableStateOf(listOf(Position(7, 7), Position(6, 7), Position(5, 7))) }
    // Placed against the starting snake so the first food never spawns under it.
    var food by remember { mutableStateOf(generateFood(snake)) }
    // Pending direction for the next tick; input handlers write it and the game loop reads it.
    var direction by remember { mutableStateOf(Direction.RIGHT) }
    // The direction of the last step taken; turns are checked against it, not the pending one.
    var heading by remember { mutableStateOf(Direction.RIGHT) }
    var isGameOver by remember { mutableStateOf(false) }
    var isPaused by remember { mutableStateOf(false) }
    var score by remember { mutableIntStateOf(0) }
    // Tick delay in ms; a Long because it is passed straight to delay.
    var speed by remember { mutableStateOf(INITIAL_SPEED) }
    // Null when there is no manager or no stored score, which hides the BEST column.
    var highScore by remember { mutableStateOf(secretsManager?.getSecretGameHighScore("snake")) }
    var isNewHighScore by remember { mutableStateOf(false) }
    // Local copies of the player's settings, so the pause menu recomposes when they change;
    // without a player they default to on and 0.5.
    var isMusicEnabled by remember { mutableStateOf(audioPlayer?.isMusicEnabled ?: true) }
    var musicVolume by remember { mutableStateOf(audioPlayer?.musicVolume ?: 0.5f) }
    // Attached to the outer Box so it can take hardware key events.
    val focusRequester = remember { FocusRequester() }

    // Restores every per-round value to its starting state. Because isGameOver goes back to false,
    // the game-loop effect restarts by itself. highScore is left as is so the best score stays on
    // screen.
    fun resetGame() {
        snake = listOf(Position(7, 7), Position(6, 7), Position(5, 7))
        food = generateFood(snake)
        direction = Direction.RIGHT
        heading = Direction.RIGHT
        isGameOver = false
        isNewHighScore = false
        score = 0
        speed = INITIAL_SPEED
    }

    // Marks the round over, which cancels the loop through its effect keys, then offers the score
    // to the manager.
    fun endGame() {
        isGameOver = true
        // The Boolean result is read as whether the score is a new best; only then are the banner
        // and the shown best updated. With no manager it is false.
        val isNew = secretsManager?.saveSecretGameScore("snake", score) ?: false
        if (isNew) {
            isNewHighScore = true
            highScore = score
        }
    }

    // Asked again after a restart or resume: a clicked button that took the focus may have left
    // the composition, and the keys would reach nothing.
    LaunchedEffect(isGameOver, isPaused) {
        focusRequester.requestFocus()
    }

    // Keyed on Unit, so it runs once when the screen enters the composition; leaving the screen
    // hands control back to the normal music.
    DisposableEffect(Unit) {
        audioPlayer?.playMiniGameTrack("snake_tracks")
        onDispose { audioPlayer?.resumeNormalMusic() }
    }

    // Relaunched whenever isGameOver or isPaused changes. Pausing cancels the running loop, and
    // resuming starts a new one that first waits a full delay(speed) before moving.
    LaunchedEffect(isGameOver, isPaused) {
        while (!isGameOver && !isPaused) {
            delay(speed)

            val head = snake.first()
            // Recording the heading before the move is what lets the input handlers reject a
            // reversal against the step actually taken.
            heading = direction
            val newHead = when (direction) {
                Direction.UP -> Position(head.x, head.y - 1)
                Direction.DOWN -> Position(head.x, head.y + 1)
                Direction.LEFT -> Position(head.x - 1, head.y)
                Direction.RIGHT -> Position(head.x + 1, head.y)
            }

            // Walls are deadly; there is no wrap-around. For example, a head at x = 14 moving
            // RIGHT gives x = 15, which is at least GRID_SIZE and ends the round.
            if (newHead.x < 0 || newHead.x >= GRID_SIZE || newHead.y < 0 || newHead.y >= GRID_SIZE) {
                endGame()
                break
            }

            // Checked against the body as it was before this step.
            if (newHead in snake) {
                endGame()
                break
            }

            // On food the snake grows by keeping its tail; otherwise the tail is dropped, so the
            // length stays the same.
            val ateFood = newHead == food
            val newSnake = if (ateFood) {
                // Each food adds 10, so the score is always ten times the growth since the start;
                // for example, 7 foods give a score of 70 and a length of 10.
                score += 10
                onScoreEvent()
                // Starting from 200, 24 foods bring the delay down to 200 - 24 × 5 = 80. After
                // that the check fails and the speed stays at 80.
                if (speed > 80L) speed -= 5
                // Includes newHead so the new food cannot land on the cell the head has just moved
                // into.
                food = generateFood(snake + newHead)
                val grownSnake = listOf(newHead) + snake
                // A snake of length 10 unlocks the third music layer
                if (grownSnake.size >= 10 && secretsManager != null && !secretsManager.isThirdLayerUnlocked("snake_tracks")) {
                    secretsManager.unlockThirdLayer("snake_tracks")
                }
                grownSnake
            } else {
                // The new head goes on the front and the last cell comes off, which moves the
                // snake one cell while keeping its length.
                listOf(newHead) + snake.dropLast(1)
            }
            snake = newSnake
        }
    }

    // Writes the inverse of the local flag to the player, then reads it back, so the UI mirrors
    // whatever the player stores; with no player, nothing changes.
    val toggleMusic: () -> Unit = {
        audioPlayer?.let { ap ->
            ap.isMusicEnabled = !isMusicEnabled
            isMusicEnabled = ap.isMusicEnabled
        }
    }
    // Local state is updated only when a player exists, so the slider stays put without one.
    val changeVolume: (Float) -> Unit = { newVolume ->
        audioPlayer?.let { ap ->
            ap.musicVolume = newVolume
            musicVolume = newVolume
        }
    }

    // Focus, key and pointer handling sit on the outermost Box, so input works over the whole
    // screen, not just the board.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(appColors.backgroundDark, appColors.backgroundMedium)))
            .focusRequester(focusRequester)
            .focusable()
            .onKeyEvent { event ->
                if (event.type == KeyEventType.KeyDown && !isGameOver && !isPaused) {
                    // Each matched branch returns true to consume the key even when the turn is
                    // refused; unmatched keys return false.
                    when {
                        event.key == Key.DirectionUp || event.key == Key.W -> {
                            // A turn straight back onto the body is ignored, even after another
                            // turn in the same tick. Direction is only stored here and is applied
                            // on the next tick.
                            if (heading != Direction.DOWN) direction = Direction.UP
                            true
                        }
                        event.key == Key.DirectionDown || event.key == Key.S -> {
                            if (heading != Direction.UP) direction = Direction.DOWN
                            true
                        }
                        event.key == Key.DirectionLeft || event.key == Key.A -> {
                            if (heading != Direction.RIGHT) direction = Direction.LEFT
                            true
                        }
                        event.key == Key.DirectionRight || event.key == Key.D -> {
                            if (heading != Direction.LEFT) direction = Direction.RIGHT
                            true
                        }
                        // Because of the running-only guard above, this branch can only pause the
                        // game from here.
                        event.key == Key.Spacebar || event.key == Key.P -> {
                            isPaused = !isPaused
                            true
                        }
                        event.key == Key.Escape -> {
                            if (!isGameOver) isPaused = true
                            true
                        }
                        else -> false
                    }
                } else {
                    // Keys that arrive while paused or after game over are left unconsumed.
                    false
                }
            }
            .pointerInput(isGameOver, isPaused) {
                // Keyed on both flags, so the gesture detector is torn down when the game pauses
                // or ends and started again when play resumes.
                if (!isGameOver && !isPaused) {
                    detectDragGestures { _, dragAmount ->
                        val (dx, dy) = dragAmount
                        // The larger axis of each drag delta wins. For example, dx = 12 and dy =
                        // -3 count as horizontal and give RIGHT, unless the heading is LEFT; equal
                        // magnitudes fall to the vertical branch.
                        if (dx.absoluteValue > dy.absoluteValue) {
                            if (dx > 0 && heading != Direction.LEFT) direction = Direction.RIGHT
                            else if (dx < 0 && heading != Direction.RIGHT) direction = Direction.LEFT
                        } else {
                            if (dy > 0 && heading != Direction.UP) direction = Direction.DOWN
                            else if (dy < 0 && heading != Direction.DOWN) direction = Direction.UP
                        }
                    }
                }
            }
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(24.dp))

            Text(
                text = "[ STORM CHASER ]",
                style = MaterialTheme.typography.labelSmall,
                color = appColors.accent.copy(alpha = 0.7f),
                letterSpacing = 4.sp
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = "SNAKE RADAR",
                style = MaterialTheme.typography.headlineMedium,
                color = appColors.highlight,
                fontWeight = FontWeight.Black,
                letterSpacing = 2.sp
            )

            Spacer(Modifier.height(16.dp))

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
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("TRACKING", style = MaterialTheme.typography.labelSmall, color = appColors.textSecondary)
                    Text("$score°", style = MaterialTheme.typography.titleMedium, color = appColors.highlight, fontWeight = FontWeight.Bold)
                }
                highScore?.let {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text("BEST", style = MaterialTheme.typography.labelSmall, color = appColors.textSecondary)
                        Text("$it°", style = MaterialTheme.typography.titleMedium, color = appColors.accent, fontWeight = FontWeight.Bold)
                    }
                }
            }

            Spacer(Modifier.height(16.dp))

            // weight(1f) gives the board the height that is left over, and aspectRatio(1f) keeps
            // it square, so each cell is 1/15 of its side.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .aspectRatio(1f)
                    .clip(RoundedCornerShape(8.dp))
                    .background(appColors.gridCell.copy(alpha = 0.3f))
                    .border(2.dp, appColors.accent, RoundedCornerShape(8.dp))
            ) {
                Column(
                    modifier = Modifier.fillMaxSize()
                ) {
                    // Rows are y and cells are x, matching the Position convention, so y = 0 is
                    // the top row and UP lowers y.
                    for (y in 0 until GRID_SIZE) {
                        Row(
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            for (x in 0 until GRID_SIZE) {
                                val pos = Position(x, y)
                                // The head is tested first so it is drawn in the head colour
                                // rather than the body colour.
                                val isSnakeHead = pos == snake.firstOrNull()
                                val isSnakeBody = pos in snake.drop(1)
                                val isFood = pos == food

                                Box(
                                    modifier = Modifier
                                        .weight(1f)
                                        .fillMaxSize()
                                        .padding(0.5.dp)
                                        .background(
                                            when {
                                                isSnakeHead -> appColors.highlight
                                                isSnakeBody -> appColors.accent
                                                isFood -> appColors.accentLight
                                                else -> Color.Transparent
                                            },
                                            RoundedCornerShape(2.dp)
                                        )
                                )
                            }
                        }
                    }
                }

                // Drawn after the grid inside the same Box, so it covers the board while leaving
                // the score row and buttons visible.
                if (isGameOver) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(appColors.backgroundDark.copy(alpha = 0.9f)),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            if (isNewHighScore) {
                                Text(
                                    text = "⭐ NEW HIGH SCORE! ⭐",
                                    style = MaterialTheme.typography.titleMedium,
                                    color = appColors.highlight,
                                    fontWeight = FontWeight.Bold
                                )
                                Spacer(Modifier.height(8.dp))
                            }
                            Text(
                                text = "STORM PASSED",
                                style = MaterialTheme.typography.headlineSmall,
                                color = appColors.accent,
                                fontWeight = FontWeight.Black
                            )
                            Spacer(Modifier.height(8.dp))
                            Text(
                                text = "Final Tracking: $score°",
                                style = MaterialTheme.typography.titleMedium,
                                color = appColors.highlight
                            )
                            Spacer(Modifier.height(16.dp))
                            // resetGame sets isGameOver to false, which removes this overlay and
                            // restarts the loop and the gesture detector through their keys.
                            Box(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(appColors.accent)
                                    .clickable { resetGame() }
                                    .padding(horizontal = 24.dp, vertical = 12.dp)
                            ) {
                                Text("CHASE AGAIN", style = MaterialTheme.typography.titleSmall, color = appColors.backgroundDark, fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                }
            }

            Spacer(Modifier.height(16.dp))

            Text(
                text = "SWIPE TO CHASE THE STORM",
                style = MaterialTheme.typography.bodySmall,
                color = appColors.textSecondary,
                textAlign = TextAlign.Center
            )

            Spacer(Modifier.height(16.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Toggles the same flag as the keyboard, which stops or restarts the loop through
                // its effect key.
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
                    Text(if (isPaused) "RESUME" else "PAUSE", style = MaterialTheme.typography.titleSmall, color = appColors.textSecondary, fontWeight = FontWeight.Medium)
                }
                // Leaves through the caller's callback; the DisposableEffect above then restores
                // the normal music.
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
                    Text("EXIT", style = MaterialTheme.typography.titleSmall, color = appColors.textSecondary, fontWeight = FontWeight.Medium)
                }
            }

            Spacer(Modifier.height(16.dp))
        }

        // Placed last in the outer Box so the menu draws above everything. Restarting from it
        // resets first, then unpauses, so the loop relaunches with a fresh round.
        if (isPaused && !isGameOver) {
            CommonMiniGamePauseMenu(
                gameName = "Snake Radar",
                onResume = { isPaused = false },
                onRestart = { resetGame(); isPaused = false },
                onExit = onBack,
                isMusicEnabled = isMusicEnabled,
                musicVolume = musicVolume,
                onToggleMusic = toggleMusic,
                onVolumeChange = changeVolume
            )
        }
    }
}
