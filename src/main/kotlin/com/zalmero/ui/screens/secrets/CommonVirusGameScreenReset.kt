/*
 * Restarts the game as a callback: it sets the score to zero, clears the game-over and
 * new-high-score flags, then rebuilds the grid through initGrid.
 */
package com.zalmero.ui.screens.secrets

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.zalmero.model.WeatherType

private class CommonVirusGameScreenReset(
    private val score: MutableIntState,
    private val isGameOver: MutableState<Boolean>,
    private val isNewHighScore: MutableState<Boolean>,
    private val grid: SnapshotStateList<MutableList<WeatherType?>>
) : () -> Unit {
    override fun invoke() {
        writeScore(score, 0)
        writeIsGameOver(isGameOver, false)
        writeIsNewHighScore(isNewHighScore, false)
        // The high score and the highlighted group are left as they are.
        initGrid(grid)
    }
}
