/*
 * Runs a same-color tile-clearing game on an 8 by 8 board of weather types, stored column-major as
 * grid[col][row] with row 0 at the top. A tap, or Enter or Space on the keyboard cursor, picks a
 * cell, and findConnectedGroup flood-fills its same-typed neighbours. For groups of two or more,
 * removeGroup adds points, nulls the tiles, lets the remaining tiles fall in each column, shifts
 * emptied columns to the right, and ends the game once hasValidMoves finds no pair left. The
 * composable owns the score, game-over, new-high-score and high-score state holders and passes
 * them into removeGroup, which writes them through the accessor functions. Opening the screen
 * unlocks two secrets and starts a track, and a final score of 1000 or more unlocks another.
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
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalmero.audio.AudioPlayer
import com.zalmero.audio.SoundEffect
import com.zalmero.data.SecretsManager
import com.zalmero.model.WeatherType
import com.zalmero.ui.components.CommonMiniGamePauseMenu
import com.zalmero.ui.theme.LocalAppColors
import com.zalmero.ui.theme.SunnyYellow
import com.zalmero.ui.theme.CloudyGray
import com.zalmero.ui.theme.RainBlue
import com.zalmero.ui.theme.StormPurple
import com.zalmero.ui.theme.SnowWhite
import com.zalmero.ui.theme.WindCyan
import com.zalmero.ui.theme.HotRed
import kotlin.random.Random

/**
 * Board width and height in cells. Every loop, bounds check and layout calculation here reads it,
 * so changing it resizes the board everywhere.
 */
private const val GRID_SIZE = 8

/**
 * Hosts the game and its surrounding controls. onScoreEvent is called after every successful
 * removal. audioPlayer and secretsManager may be null, and then sounds, music settings, unlocks
 * and score saving are skipped.
 */
@Composable
fun CommonVirusGameScreen(
    onBack: () -> Unit,
    audioPlayer: AudioPlayer? = null,
    secretsManager: SecretsManager? = null,
    onScoreEvent: () -> Unit = {},
) {
    val colors = LocalAppColors.current
    // Score, game-over, new-high-score and high-score are kept as the state objects themselves,
    // not only as delegated vars, because removeGroup needs the holders to write them from outside
    // this function.
    val scoreState = remember { mutableIntStateOf(0) }
    var score by scoreState
    val gameOverState = remember { mutableStateOf(false) }
    var gameOver by gameOverState
    // Starts from the saved best for "virus". It stays null when no secretsManager is given, and a
    // null value hides the BEST column.
    val highScoreState = remember { mutableStateOf(secretsManager?.getSecretGameHighScore("virus")) }
    val highScore by highScoreState
    val newHighScoreState = remember { mutableStateOf(false) }
    var newHighScore by newHighScoreState
    var isPaused by remember { mutableStateOf(false) }
    // Local mirrors of the player's music settings, so the pause menu recomposes when they change.
    // Without a player they default to enabled and 0.5.
    var musicEnabled by remember { mutableStateOf(audioPlayer?.isMusicEnabled ?: true) }
    var musicVolume by remember { mutableStateOf(audioPlayer?.musicVolume ?: 0.5f) }

    val focusRequester = remember { FocusRequester() }
    // The keyboard cursor starts at cell (4, 4), the middle of the 8 by 8 board.
    var cursorCol by remember { mutableIntStateOf(GRID_SIZE / 2) }
    var cursorRow by remember { mutableIntStateOf(GRID_SIZE / 2) }

    // Grid state - each cell can have a weather type or null (empty)
    val grid = remember { mutableStateListOf<MutableList<WeatherType?>>() }

    // Initialize grid
    LaunchedEffect(Unit) {
        // The first composition runs before this effect, so the grid is empty for that frame and
        // the drawing loop skips every cell. The isEmpty check keeps an already filled grid from
        // being dealt again.
        if (grid.isEmpty()) {
            initGrid(grid)
        }
    }

    // Unlock the theme and track, then play the virus music
    DisposableEffect(Unit) {
        // Runs once on entry, so both unlocks happen just by opening the screen. Nothing is undone
        // on dispose.
        secretsManager?.unlockThirdLayer("codefall_theme")
        secretsManager?.unlockThirdLayer("virus_track")
        audioPlayer?.playMiniGameTrack("virus_track")
        onDispose { }
    }

    // Request focus for hardware keyboard
    LaunchedEffect(Unit) { focusRequester.requestFocus() }

    // Needed to convert between the pixel math of the board layout and dp sizes.
    val density = LocalDensity.current

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(colors.backgroundDark, colors.backgroundMedium)))
            .focusRequester(focusRequester)
            .focusable()
            .onKeyEvent { keyEvent ->
                if (keyEvent.type != KeyEventType.KeyDown || gameOver) return@onKeyEvent false
                // While paused, only P or Escape are consumed, and both resume. Other keys return
                // false and pass on. Key-ups, and every key after game over, are already rejected
                // above.
                if (isPaused) {
                    when (keyEvent.key) { Key.P, Key.Escape -> { isPaused = false; true } else -> false }
                } else {
                    when (keyEvent.key) {
                        // Each move is clamped to 0..7, so pressing Up on row 0 leaves the cursor
                        // on row 0 rather than wrapping.
                        Key.DirectionUp, Key.W -> { cursorRow = (cursorRow - 1).coerceIn(0, GRID_SIZE - 1); true }
                        Key.DirectionDown, Key.S -> { cursorRow = (cursorRow + 1).coerceIn(0, GRID_SIZE - 1); true }
                        Key.DirectionLeft, Key.A -> { cursorCol = (cursorCol - 1).coerceIn(0, GRID_SIZE - 1); true }
                        Key.DirectionRight, Key.D -> { cursorCol = (cursorCol + 1).coerceIn(0, GRID_SIZE - 1); true }
                        Key.Enter, Key.Spacebar -> {
                            // A cursor on an empty or isolated cell gives a group of size 0 or 1.
                            // Nothing is removed, but the key is still consumed.
                            val group = findConnectedGroup(grid, cursorCol, cursorRow)
                            if (group.size >= 2) {
                                // Same removal path as a tap, but unlike the tap it does not
                                // update the highlighted group, which lives inside the board's
                                // scope.
                                removeGroup(grid, audioPlayer, onScoreEvent, secretsManager, scoreState, gameOverState, newHighScoreState, highScoreState, group)
                            }
                            true
                        }
                        // P toggles pause, while Escape only ever pauses. Resuming after Escape
                        // goes through the paused branch above.
                        Key.P -> { isPaused = !isPaused; true }
                        Key.Escape -> { isPaused = true; true }
                        else -> false
                    }
                }
            }
    ) {
        Column(
            modifier = Modifier.fillMaxSize().padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(24.dp))

            // Header
            Text(
                text = "[ CONTAMINATION ZONE ]",
                style = MaterialTheme.typography.labelSmall,
                color = colors.accent.copy(alpha = 0.7f),
                letterSpacing = 4.sp
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = "WEATHER VIRUS",
                style = MaterialTheme.typography.headlineMedium,
                color = colors.highlight,
                fontWeight = FontWeight.Black,
                letterSpacing = 2.sp
            )

            Spacer(modifier = Modifier.height(16.dp))

            // Stats bar
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .background(colors.dataBar)
                    .border(1.dp, colors.gridBorder, RoundedCornerShape(8.dp))
                    .padding(12.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(text = "SCORE", style = MaterialTheme.typography.labelSmall, color = colors.textSecondary)
                    Text(text = "$score", style = MaterialTheme.typography.headlineSmall, color = colors.highlight, fontWeight = FontWeight.Bold)
                }
                highScore?.let { hs ->
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(text = "BEST", style = MaterialTheme.typography.labelSmall, color = colors.textSecondary)
                        Text(text = "$hs", style = MaterialTheme.typography.titleMedium, color = colors.accent, fontWeight = FontWeight.Bold)
                    }
                }
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(text = "CELLS", style = MaterialTheme.typography.labelSmall, color = colors.textSecondary)
                    // Counts the non-null tiles across all columns. It reads 0 before the grid is
                    // first dealt.
                    val remaining = grid.sumOf { col -> col.count { it != null } }
                    Text(text = "$remaining", style = MaterialTheme.typography.headlineSmall, color = colors.accent, fontWeight = FontWeight.Bold)
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            // Game area
            BoxWithConstraints(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .background(colors.gridCell.copy(alpha = 0.15f))
                    .border(2.dp, colors.accent.copy(alpha = 0.5f), RoundedCornerShape(8.dp))
            ) {
                // Board geometry in pixels: the square board side is the smaller of width and
                // height, centered on the other axis. For an 800 by 600 px area, cellSize is 75,
                // each tile is 75 - 8 = 67 px, startX is (800 - 600) / 2 = 100 and startY is 0.
                val gridWidth = with(density) { maxWidth.toPx() }
                val gridHeight = with(density) { maxHeight.toPx() }
                val cellSize = minOf(gridWidth, gridHeight) / GRID_SIZE
                val gridPadding = 4f
                val actualCellSize = cellSize - gridPadding * 2
                val startX = (gridWidth - cellSize * GRID_SIZE) / 2
                val startY = (gridHeight - cellSize * GRID_SIZE) / 2

                // Highlighted group for visual feedback
                var highlightedGroup by remember { mutableStateOf<Set<Pair<Int, Int>>>(emptySet()) }

                // Shimmer animation for weather blocks
                val infiniteTransition = rememberInfiniteTransition(label = "blockShimmer")
                // The phase runs from 0 to 1 linearly over 3500 ms and then restarts, driving the
                // per-tile alpha pulse below.
                val shimmerPhase by infiniteTransition.animateFloat(
                    initialValue = 0f, targetValue = 1f,
                    animationSpec = infiniteRepeatable(animation = tween(3500, easing = LinearEasing), repeatMode = RepeatMode.Restart),
                    label = "shimmerPhase"
                )

                // Block colors for the active theme
                val isCodeFall = colors.isCodeFallTheme
                val isZombie = colors.isZombieTheme
                val isPurple = colors.isPurpleTheme
                // Picks one block palette per theme, with the flags checked in order. If several
                // theme flags were set, the earliest match wins.
                val weatherColors = when {
                    isCodeFall -> mapOf(
                        WeatherType.SUNNY to Color(0xFF00FF00),
                        WeatherType.CLOUDY to Color(0xFF00DD00),
                        WeatherType.RAIN to Color(0xFFAAFF00),
                        WeatherType.STORM to Color(0xFF00AA00),
                        WeatherType.SNOW to Color(0xFF88FF88),
                        WeatherType.TORNADO to Color(0xFF00FF66),
                        WeatherType.MOON to Color(0xFF00CC00)
                    )
                    isZombie -> mapOf(
                        WeatherType.SUNNY to Color(0xFF00FF00),   // Toxic green
                        WeatherType.CLOUDY to Color(0xFFCC0000),  // Dark red
                        WeatherType.RAIN to Color(0xFFFFDD00),    // Yellow
                        WeatherType.STORM to Color(0xFF228B22),   // Forest green
                        WeatherType.SNOW to Color(0xFFFF4444),    // Bright red
                        WeatherType.TORNADO to Color(0xFFFFAA00), // Amber
                        WeatherType.MOON to Color(0xFF880000)     // Deep red
                    )
                    isPurple -> mapOf(
                        WeatherType.SUNNY to Color(0xFFFF00FF),   // Bright pink
                        WeatherType.CLOUDY to Color(0xFF00FFFF),  // Cyan
                        WeatherType.RAIN to Color(0xFFFF66FF),    // Pink
                        WeatherType.STORM to Color(0xFF66FFFF),   // Light cyan
                        WeatherType.SNOW to Color(0xFFFFAAFF),    // Light pink
                        WeatherType.TORNADO to Color(0xFFAAFFFF), // Pale cyan
                        WeatherType.MOON to Color(0xFFCC00CC)     // Vivid magenta
                    )
                    else -> mapOf(
                        WeatherType.SUNNY to SunnyYellow,
                        WeatherType.CLOUDY to CloudyGray,
                        WeatherType.RAIN to RainBlue,
                        WeatherType.STORM to StormPurple,
                        WeatherType.SNOW to SnowWhite,
                        WeatherType.TORNADO to WindCyan,
                        WeatherType.MOON to HotRed
                    )
                }

                // Draw grid cells
                for (col in 0 until GRID_SIZE) {
                    for (row in 0 until GRID_SIZE) {
                        // Skips cells outside the grid, the whole board before the first deal, and
                        // empty cells left by removals.
                        val cell = grid.getOrNull(col)?.getOrNull(row) ?: continue
                        val isHighlighted = highlightedGroup.contains(Pair(col, row))
                        val isCursor = col == cursorCol && row == cursorRow

                        // Any weather type missing from the active palette falls back to the
                        // accent color.
                        val baseColor = weatherColors[cell] ?: colors.accent
                        // Staggered shimmer per cell
                        val phaseOffset = (col + row) * 0.1f
                        // Offsetting by (col + row) * 0.1 makes the pulse sweep diagonally across
                        // the board. For col 3, row 2 and shimmerPhase 0.25, the phase is 0.75,
                        // sin(1.5π) is -1, and sineAlpha is 0.7 - 0.3 = 0.4. Alpha always stays
                        // within 0.4..1.0.
                        val animatedPhase = ((shimmerPhase + phaseOffset) % 1f)
                        val sineAlpha = 0.7f + 0.3f * Math.sin(animatedPhase * 2 * Math.PI).toFloat()
                        val color = baseColor.copy(alpha = if (isHighlighted) 1f else sineAlpha)
                        val glowColor = baseColor.copy(alpha = if (isHighlighted) 0.8f else sineAlpha * 0.6f)

                        Box(
                            modifier = Modifier
                                .offset {
                                    // Positions each tile by pixels from the board origin plus a 4
                                    // px inset. With the 800 by 600 example, cell (2, 3) sits at x
                                    // = 100 + 150 + 4 = 254 and y = 0 + 225 + 4 = 229.
                                    IntOffset(
                                        (startX + col * cellSize + gridPadding).toInt(),
                                        (startY + row * cellSize + gridPadding).toInt()
                                    )
                                }
                                .size(with(density) { actualCellSize.toDp() })
                                .clip(RoundedCornerShape(6.dp))
                                .background(Brush.verticalGradient(listOf(color, glowColor)))
                                .border(
                                    width = if (isCursor) 4.dp else if (isHighlighted) 3.dp else 2.dp,
                                    color = if (isCursor) colors.highlight else if (isHighlighted) Color.White else colors.accent.copy(alpha = sineAlpha * 0.5f),
                                    shape = RoundedCornerShape(6.dp)
                                )
                                .clickable(
                                    enabled = !gameOver,
                                    onClick = {
                                        val group = findConnectedGroup(grid, col, row)
                                        highlightedGroup = group
                                        if (group.size >= 2) {
                                            // The group is recomputed from the current grid at tap
                                            // time and stored for highlighting first, even when it
                                            // is a lone tile. Removal happens only for two or more
                                            // tiles.
                                            removeGroup(grid, audioPlayer, onScoreEvent, secretsManager, scoreState, gameOverState, newHighScoreState, highScoreState, group)
                                        }
                                    }
                                )
                        )
                    }
                }

                // Game over overlay
                if (gameOver) {
                    // Covers the board only, not the header or buttons. It is drawn after the
                    // tiles, so it sits on top of them.
                    Box(
                        modifier = Modifier.fillMaxSize().background(colors.backgroundDark.copy(alpha = 0.9f)),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            // removeGroup sets this flag only when saveSecretGameScore reports
                            // true.
                            if (newHighScore) {
                                Text("NEW HIGH SCORE!", style = MaterialTheme.typography.titleMedium, color = colors.accent, fontWeight = FontWeight.Bold)
                                Spacer(modifier = Modifier.height(8.dp))
                            }
                            Text("QUARANTINE COMPLETE", style = MaterialTheme.typography.headlineSmall, color = colors.highlight, fontWeight = FontWeight.Black)
                            Spacer(modifier = Modifier.height(8.dp))
                            Text("FINAL SCORE: $score", style = MaterialTheme.typography.titleLarge, color = colors.accent)
                            Spacer(modifier = Modifier.height(16.dp))
                            Box(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(colors.accent)
                                    .clickable {
                                        // Restart resets score, game-over and the new-high-score
                                        // flag and deals a fresh grid. The stored best and the
                                        // cursor position stay as they are.
                                        score = 0
                                        gameOver = false
                                        newHighScore = false
                                        initGrid(grid)
                                    }
                                    .padding(horizontal = 24.dp, vertical = 12.dp)
                            ) {
                                Text("NEW OUTBREAK", style = MaterialTheme.typography.titleSmall, color = colors.backgroundDark, fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                }
            }

            Spacer(modifier = Modifier.height(16.dp))
            Text("TAP/ARROW KEYS + ENTER TO REMOVE GROUPS OF 2+", style = MaterialTheme.typography.bodySmall, color = colors.textSecondary, textAlign = TextAlign.Center)
            Spacer(modifier = Modifier.height(16.dp))

            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                // Toggles the same pause flag as the P key, and its label follows that flag.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(8.dp))
                        .background(colors.dataBar)
                        .border(1.dp, colors.gridBorder, RoundedCornerShape(8.dp))
                        .clickable { isPaused = !isPaused }
                        .padding(vertical = 12.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(if (isPaused) "RESUME" else "PAUSE", style = MaterialTheme.typography.titleSmall, color = colors.textSecondary, fontWeight = FontWeight.Medium)
                }
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(8.dp))
                        .background(colors.dataBar)
                        .border(1.dp, colors.gridBorder, RoundedCornerShape(8.dp))
                        .clickable { onBack() }
                        .padding(vertical = 12.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text("EXIT", style = MaterialTheme.typography.titleSmall, color = colors.textSecondary, fontWeight = FontWeight.Medium)
                }
            }

            Spacer(modifier = Modifier.height(16.dp))
        }

        // The pause menu is drawn over everything, but never once the game is over, since the
        // game-over overlay offers its own restart.
        if (isPaused && !gameOver) {
            // The menu's restart repeats the overlay's reset and also unpauses. Music changes are
            // written to the player first and then mirrored locally, so without a player the
            // toggle and slider change nothing.
            CommonMiniGamePauseMenu(
                gameName = "Weather Virus",
                onResume = { isPaused = false },
                onRestart = {
                    score = 0
                    gameOver = false
                    newHighScore = false
                    initGrid(grid)
                    isPaused = false
                },
                onExit = onBack,
                isMusicEnabled = musicEnabled,
                musicVolume = musicVolume,
                onToggleMusic = { audioPlayer?.let { it.isMusicEnabled = !musicEnabled; musicEnabled = it.isMusicEnabled } },
                onVolumeChange = { vol -> audioPlayer?.let { it.musicVolume = vol; musicVolume = vol } }
            )
        }
    }
}

// Accessors for the screen's state holders.
fun readScore(score: MutableIntState): Int = score.intValue

/**
 * removeGroup uses writeScore, writeIsGameOver, writeIsNewHighScore and writeHighScore to update
 * the screen's holders. Each write is a snapshot state change that recomposes whatever reads that
 * holder.
 */
fun writeScore(score: MutableIntState, value: Int) {
    score.intValue = value
}

fun readIsGameOver(isGameOver: MutableState<Boolean>): Boolean = isGameOver.value

fun writeIsGameOver(isGameOver: MutableState<Boolean>, value: Boolean) {
    isGameOver.value = value
}

fun readHighScore(highScore: MutableState<Int?>): Int? = highScore.value

fun writeHighScore(highScore: MutableState<Int?>, value: Int?) {
    highScore.value = value
}

fun readIsNewHighScore(isNewHighScore: MutableState<Boolean>): Boolean = isNewHighScore.value

fun writeIsNewHighScore(isNewHighScore: MutableState<Boolean>, value: Boolean) {
    isNewHighScore.value = value
}

fun readIsPaused(isPaused: MutableState<Boolean>): Boolean = isPaused.value

fun writeIsPaused(isPaused: MutableState<Boolean>, value: Boolean) {
    isPaused.value = value
}

fun readIsMusicEnabled(isMusicEnabled: MutableState<Boolean>): Boolean = isMusicEnabled.value

fun writeIsMusicEnabled(isMusicEnabled: MutableState<Boolean>, value: Boolean) {
    isMusicEnabled.value = value
}

fun readMusicVolume(musicVolume: MutableState<Float>): Float = musicVolume.value

fun writeMusicVolume(musicVolume: MutableState<Float>, value: Float) {
    musicVolume.value = value
}

fun readCursorCol(cursorCol: MutableIntState): Int = cursorCol.intValue

fun writeCursorCol(cursorCol: MutableIntState, value: Int) {
    cursorCol.intValue = value
}

fun readCursorRow(cursorRow: MutableIntState): Int = cursorRow.intValue

fun writeCursorRow(cursorRow: MutableIntState, value: Int) {
    cursorRow.intValue = value
}

/**
 * Replaces the highlight holder's value with the given set of (col, row) pairs.
 */
fun setHighlightedGroup(highlightedGroup: MutableState<Set<Pair<Int, Int>>>, value: Set<Pair<Int, Int>>) {
    highlightedGroup.value = value
}

/**
 * Initialize grid with random WeatherType colored tiles.
 */
fun initGrid(grid: SnapshotStateList<MutableList<WeatherType?>>) {
    // Clears the grid before dealing, so the same call serves both the first deal and a restart.
    // The result is always 8 columns of 8 tiles, each drawn uniformly from all WeatherType
    // entries.
    grid.clear()
    for (col in 0 until GRID_SIZE) {
        val column = mutableListOf<WeatherType?>()
        for (row in 0 until GRID_SIZE) {
            column.add(WeatherType.entries[Random.nextInt(WeatherType.entries.size)])
        }
        grid.add(column)
    }
}

/**
 * Find all connected tiles of the same type starting from (col, row), using flood-fill.
 * Returns a set of (col, row) positions in the group.
 */
fun findConnectedGroup(grid: SnapshotStateList<MutableList<WeatherType?>>, startCol: Int, startRow: Int): Set<Pair<Int, Int>> {
    // An out-of-range or empty start cell yields an empty set, which callers treat as nothing to
    // remove.
    val targetType = grid.getOrNull(startCol)?.getOrNull(startRow) ?: return emptySet()
    val visited = mutableSetOf<Pair<Int, Int>>()
    // Iterative depth-first fill with an explicit stack. Neighbours are pushed without checks and
    // filtered when popped.
    val stack = mutableListOf(startCol to startRow)

    while (stack.isNotEmpty()) {
        val (col, row) = stack.removeLast()
        // The bounds, visited and type checks happen on pop, so each cell enters visited at most
        // once and the result holds at most 64 entries. An isolated tile returns a one-element
        // set.
        if (col < 0 || col >= GRID_SIZE || row < 0 || row >= GRID_SIZE) continue
        if (visited.contains(col to row)) continue
        // Compares against the start cell's type, so an empty cell never joins the group.
        if (grid.getOrNull(col)?.getOrNull(row) != targetType) continue

        visited.add(col to row)
        stack.add((col - 1) to row)
        stack.add((col + 1) to row)
        stack.add(col to (row - 1))
        stack.add(col to (row + 1))
    }

    return visited
}

/**
 * Apply gravity: make tiles fall down to fill empty (null) cells in each column.
 */
fun applyGravity(grid: SnapshotStateList<MutableList<WeatherType?>>) {
    for (col in 0 until GRID_SIZE) {
        // filterNotNull keeps tiles in top-to-bottom order, and nulls go first because row 0 is
        // the top. Example: [S, null, R, null, null, C, null, M] becomes [null, null, null, null,
        // S, R, C, M].
        val nonNull = grid[col].filterNotNull().toMutableList()
        val emptyCount = GRID_SIZE - nonNull.size
        // The column list is edited in place, so the same list objects stay in the grid.
        grid[col].clear()
        repeat(emptyCount) { grid[col].add(null) }
        grid[col].addAll(nonNull)
    }
}

/**
 * Collapse columns leftward: move empty columns to the right side.
 */
fun collapseColumns(grid: SnapshotStateList<MutableList<WeatherType?>>) {
    // Keeps non-empty columns in their original order and appends one new all-null column per
    // empty one, so the grid always holds 8 columns. Example: if column 2 is emptied, columns 3..7
    // move to 2..6 and index 7 becomes empty.
    val nonEmpty = grid.filter { col -> col.any { it != null } }
    val emptyCols = GRID_SIZE - nonEmpty.size
    // Clearing and refilling the outer snapshot list records a change on the grid itself. The
    // column lists inside are plain lists.
    grid.clear()
    grid.addAll(nonEmpty)
    repeat(emptyCols) {
        grid.add(mutableListOf<WeatherType?>().also { col -> repeat(GRID_SIZE) { col.add(null) } })
    }
}

/**
 * Check if any groups of 2+ connected same-colored tiles exist.
 */
fun hasValidMoves(grid: SnapshotStateList<MutableList<WeatherType?>>): Boolean {
    // Flood-fills each occupied cell in turn and stops at the first group of two or more. An empty
    // board returns false.
    for (col in 0 until GRID_SIZE) {
        for (row in 0 until GRID_SIZE) {
            if (grid.getOrNull(col)?.getOrNull(row) != null) {
                val group = findConnectedGroup(grid, col, row)
                if (group.size >= 2) return true
            }
        }
    }
    return false
}

/**
 * Remove a connected group, apply gravity and column collapse, award score,
 * and check for game over.
 */
fun removeGroup(
    grid: SnapshotStateList<MutableList<WeatherType?>>,
    audioPlayer: AudioPlayer?,
    onScoreEvent: () -> Unit,
    secretsManager: SecretsManager?,
    score: MutableIntState,
    isGameOver: MutableState<Boolean>,
    isNewHighScore: MutableState<Boolean>,
    highScore: MutableState<Int?>,
    group: Set<Pair<Int, Int>>
) {
    // The guard makes the call a no-op for lone tiles or empty groups, whichever caller passes
    // them.
    if (group.size < 2) return

    // Score: groupSize * (groupSize - 1)
    val points = group.size * (group.size - 1)
    // Points grow quadratically: a pair scores 2, a group of 5 scores 5 × 4 = 20, and a full board
    // of 64 would score 4032.
    writeScore(score, score.intValue + points)

    // Remove tiles
    for ((col, row) in group) {
        // Coordinates in group refer to the grid before any shift, so all tiles must be nulled
        // before gravity and collapse move them. A pair outside 0..7 would throw here.
        grid[col][row] = null
    }

    // Gravity first settles each column, then the collapse removes the columns left with no tiles.
    applyGravity(grid)
    collapseColumns(grid)

    // The sound and onScoreEvent fire for every removal, before the game-over check.
    audioPlayer?.playSound(SoundEffect.BLOCK_BREAK)
    onScoreEvent()

    // Game over is decided only after the board has settled. Clearing every tile also ends the
    // game, because no groups remain.
    if (!hasValidMoves(grid)) {
        writeIsGameOver(isGameOver, true)
        // The boolean from saveSecretGameScore decides the new-best flag, and the displayed best
        // is then set to this score. Without a secretsManager the comparison is false and nothing
        // is saved.
        if (secretsManager?.saveSecretGameScore("virus", score.intValue) == true) {
            writeIsNewHighScore(isNewHighScore, true)
            writeHighScore(highScore, score.intValue)
        }
        // The 1000-point unlock is checked whether or not the score is a new best.
        if (score.intValue >= 1000) {
            secretsManager?.unlockThirdLayer("zombie_theme")
        }
    }
}
