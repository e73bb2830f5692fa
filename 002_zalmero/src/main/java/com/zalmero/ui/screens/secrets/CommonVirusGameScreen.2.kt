package com.zalmero.ui.screens.secrets

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.zalmero.audio.AudioPlayer
import com.zalmero.audio.SoundEffect
import com.zalmero.data.SecretsManager
import com.zalmero.model.WeatherType
import kotlin.random.Random

private const val GRID_SIZE = 8

// Accessors for the screen's state holders.
fun readScore(score: MutableIntState): Int = score.intValue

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
 * Initialize grid with random WeatherType colored tiles.
 */
fun initGrid(grid: SnapshotStateList<MutableList<WeatherType?>>) {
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
    // An empty or out-of-range start yields an empty set, which removeGroup then ignores.
    val targetType = grid.getOrNull(startCol)?.getOrNull(startRow) ?: return emptySet()
    val visited = mutableSetOf<Pair<Int, Int>>()
    val stack = mutableListOf(startCol to startRow)

    while (stack.isNotEmpty()) {
        // Neighbours are pushed without checks; bounds, revisits and type are filtered after
        // popping instead.
        val (col, row) = stack.removeLast()
        if (col < 0 || col >= GRID_SIZE || row < 0 || row >= GRID_SIZE) continue
        if (visited.contains(col to row)) continue
        // Empty cells never match, because targetType is non-null, so a group never spans a gap.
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
        val nonNull = grid[col].filterNotNull().toMutableList()
        val emptyCount = GRID_SIZE - nonNull.size
        // Nulls go first, so row 0 is the top; remaining tiles keep their order, e.g. [A, null, B,
        // ...] becomes six nulls then A, B.
        grid[col].clear()
        repeat(emptyCount) { grid[col].add(null) }
        grid[col].addAll(nonNull)
    }
}

/**
 * Collapse columns leftward: move empty columns to the right side.
 */
fun collapseColumns(grid: SnapshotStateList<MutableList<WeatherType?>>) {
    val nonEmpty = grid.filter { col -> col.any { it != null } }
    val emptyCols = GRID_SIZE - nonEmpty.size
    grid.clear()
    // Filtering keeps column order, and empty columns are re-added as fresh all-null lists so the
    // grid always has GRID_SIZE columns.
    grid.addAll(nonEmpty)
    repeat(emptyCols) {
        grid.add(mutableListOf<WeatherType?>().also { col -> repeat(GRID_SIZE) { col.add(null) } })
    }
}

/**
 * Check if any groups of 2+ connected same-colored tiles exist.
 */
fun hasValidMoves(grid: SnapshotStateList<MutableList<WeatherType?>>): Boolean {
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
    // Single tiles cannot be removed and score nothing.
    if (group.size < 2) return

    // Score: groupSize * (groupSize - 1)
    val points = group.size * (group.size - 1)
    // Score grows quadratically with group size: a group of 5 earns 5 * 4 = 20, two groups of 2
    // earn only 2 + 2.
    writeScore(score, score.intValue + points)

    // Remove tiles
    for ((col, row) in group) {
        // Group positions refer to the grid before any shifting, so tiles must be cleared before
        // gravity and collapse move them.
        grid[col][row] = null
    }

    applyGravity(grid)
    collapseColumns(grid)

    audioPlayer?.playSound(SoundEffect.BLOCK_BREAK)
    onScoreEvent()

    if (!hasValidMoves(grid)) {
        writeIsGameOver(isGameOver, true)
        // The new-high-score flags change only when the save reports true; a null manager skips
        // them.
        if (secretsManager?.saveSecretGameScore("virus", score.intValue) == true) {
            writeIsNewHighScore(isNewHighScore, true)
            writeHighScore(highScore, score.intValue)
        }
        // This check runs whether or not a new high score was saved.
        if (score.intValue >= 1000) {
            secretsManager?.unlockThirdLayer("zombie_theme")
        }
    }
}
