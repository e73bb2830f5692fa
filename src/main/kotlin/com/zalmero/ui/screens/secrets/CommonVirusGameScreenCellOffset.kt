/*
 * Works out a cell's pixel position as an offset lambda, and ignores the density argument.
 */
package com.zalmero.ui.screens.secrets

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

private class CommonVirusGameScreenCellOffset(
    private val offsetX: Float,
    private val col: Int,
    private val cellSize: Float,
    private val padding: Float,
    private val offsetY: Float,
    private val row: Int
) : (Density) -> IntOffset {
    override fun invoke(density: Density): IntOffset {
        // Each axis is origin plus index times cell size plus padding, rounded: offsetX 10, col 2,
        // cellSize 40 and padding 4 give x 94.
        return IntOffset(
            x = (offsetX + col * cellSize + padding).roundToInt(),
            y = (offsetY + row * cellSize + padding).roundToInt()
        )
    }
}
