/*
 * Acts on a click at one grid cell as a no-argument callback, holding that cell's column and row
 * with the shared grid, audio, score and game-over state and passing them to the package's group
 * helpers.
 */
package com.zalmero.ui.screens.secrets

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.zalmero.audio.AudioPlayer
import com.zalmero.data.SecretsManager
import com.zalmero.model.WeatherType

private class CommonVirusGameScreenCellClick(
    private val col: Int,
    private val row: Int,
    private val grid: SnapshotStateList<MutableList<WeatherType?>>,
    private val audioPlayer: AudioPlayer,
    private val onScoreEvent: () -> Unit,
    private val secretsManager: SecretsManager,
    private val score: MutableIntState,
    private val isGameOver: MutableState<Boolean>,
    private val isNewHighScore: MutableState<Boolean>,
    private val highScore: MutableState<Int?>,
    private val highlightedGroup: MutableState<Set<Pair<Int, Int>>>
) : () -> Unit {
    override fun invoke() {
        val group = findConnectedGroup(grid, col, row)
        // A group of one cell does nothing, so clicking a lone cell leaves the grid, score and
        // highlight untouched.
        if (group.size >= 2) {
            removeGroup(grid, audioPlayer, onScoreEvent, secretsManager, score, isGameOver, isNewHighScore, highScore, group)
            setHighlightedGroup(highlightedGroup, emptySet())
        }
    }
}
