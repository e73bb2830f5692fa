/*
 * Finds runs of three or more cells sharing a weather type, scanning rows then columns.
 * hasValidMoves tries each swap with the right and lower neighbour on a fresh copy and returns
 * true once any copy holds a match; the grid passed in is not changed.
 */
package com.zalmero.engine

import com.zalmero.model.GridCell
import com.zalmero.model.Position

object MatchFinder {

    /**
     * Finds all matches in the grid
     */
    fun findAllMatches(grid: List<List<GridCell>>): List<Match> {
        val matches = mutableListOf<Match>()
        matches.addAll(findHorizontalMatches(grid))
        // Vertical runs follow horizontal ones; a cell in an L or T shape shows up in both, as two
        // separate matches.
        matches.addAll(findVerticalMatches(grid))
        return matches
    }

    private fun findHorizontalMatches(grid: List<List<GridCell>>): List<Match> {
        val matches = mutableListOf<Match>()
        for (row in grid.indices) {
            var col = 0
            while (col < grid[row].size) {
                val currentType = grid[row][col].weatherType
                val matchPositions = mutableListOf(Position(row, col))
                var nextCol = col + 1
                // Grows the run while the next cell has the same type; for types A A A B, col 0
                // stops at nextCol 3 with three positions.
                while (nextCol < grid[row].size && grid[row][nextCol].weatherType == currentType) {
                    matchPositions.add(Position(row, nextCol))
                    nextCol++
                }
                if (matchPositions.size >= 3) {
                    matches.add(Match(matchPositions, currentType, true))
                }
                // Skipping past the whole run means a run of four yields one match of size 4, not
                // overlapping runs of three.
                col = nextCol
            }
        }
        return matches
    }

    private fun findVerticalMatches(grid: List<List<GridCell>>): List<Match> {
        val matches = mutableListOf<Match>()
        val rows = grid.size
        // Column count comes from the first row, so every row is expected to be at least this
        // long.
        val cols = if (rows > 0) grid[0].size else 0
        for (col in 0 until cols) {
            var row = 0
            while (row < rows) {
                val currentType = grid[row][col].weatherType
                val matchPositions = mutableListOf(Position(row, col))
                var nextRow = row + 1
                while (nextRow < rows && grid[nextRow][col].weatherType == currentType) {
                    matchPositions.add(Position(nextRow, col))
                    nextRow++
                }
                if (matchPositions.size >= 3) {
                    matches.add(Match(matchPositions, currentType, false))
                }
                row = nextRow
            }
        }
        return matches
    }

    /**
     * Checks whether any valid move exists
     */
    fun hasValidMoves(grid: List<List<GridCell>>): Boolean {
        val rows = grid.size
        val cols = if (rows > 0) grid[0].size else 0
        for (row in 0 until rows) {
            for (col in 0 until cols) {
                // Swap with right
                if (col < cols - 1) {
                    val swapped = swapCells(grid, row, col, row, col + 1)
                    // The full grid is scanned after the swap, so a match already present before
                    // it also counts as a move.
                    if (findAllMatches(swapped).isNotEmpty()) return true
                }
                // Swap with down
                if (row < rows - 1) {
                    val swapped = swapCells(grid, row, col, row + 1, col)
                    if (findAllMatches(swapped).isNotEmpty()) return true
                }
            }
        }
        return false
    }

    private fun swapCells(
        grid: List<List<GridCell>>,
        row1: Int, col1: Int,
        row2: Int, col2: Int
    ): List<List<GridCell>> {
        val mutableGrid = grid.map { it.toMutableList() }.toMutableList()
        val temp = mutableGrid[row1][col1]
        // Each moved cell is copied with its new coordinates so its row and col match its slot.
        mutableGrid[row1][col1] = mutableGrid[row2][col2].copy(row = row1, col = col1)
        mutableGrid[row2][col2] = temp.copy(row = row2, col = col2)
        return mutableGrid
    }
}
