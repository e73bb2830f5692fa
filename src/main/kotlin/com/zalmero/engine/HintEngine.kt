/*
 * Searches for one swap of neighbouring cells that would line up three or more equal weather
 * types. findHint tries every horizontal pair row by row, then every vertical pair, and returns
 * the first hit or null. Each candidate is swapped on a throwaway copy, and only the runs through
 * the two swapped positions are counted.
 */
package com.zalmero.engine

import com.zalmero.model.GridCell
import com.zalmero.model.Position

object HintEngine {

    fun findHint(grid: List<List<GridCell>>): HintMove? {
        val rows = grid.size
        val cols = if (rows > 0) grid[0].size else 0

        for (row in 0 until rows) {
            // The last column is skipped because col + 1 would fall outside the row. The vertical
            // pass likewise stops one row short.
            for (col in 0 until cols - 1) {
                val pos1 = Position(row, col)
                val pos2 = Position(row, col + 1)
                if (wouldCreateMatch(grid, pos1, pos2)) {
                    return HintMove(pos1, pos2)
                }
            }
        }
        for (row in 0 until rows - 1) {
            for (col in 0 until cols) {
                val pos1 = Position(row, col)
                val pos2 = Position(row + 1, col)
                if (wouldCreateMatch(grid, pos1, pos2)) {
                    return HintMove(pos1, pos2)
                }
            }
        }
        return null
    }

    private fun wouldCreateMatch(grid: List<List<GridCell>>, pos1: Position, pos2: Position): Boolean {
        // Swap temporarily
        val swappedGrid = swapInGrid(grid, pos1, pos2)
        // Check for matches involving either position
        return hasMatchAt(swappedGrid, pos1) || hasMatchAt(swappedGrid, pos2)
    }

    /**
     * Moves cells without updating their row and col fields, which is enough because hasMatchAt
     * reads only weatherType.
     */
    private fun swapInGrid(grid: List<List<GridCell>>, pos1: Position, pos2: Position): List<List<GridCell>> {
        val mutable = grid.map { it.toMutableList() }
        val temp = mutable[pos1.row][pos1.col]
        mutable[pos1.row][pos1.col] = mutable[pos2.row][pos2.col]
        mutable[pos2.row][pos2.col] = temp
        return mutable
    }

    /**
     * Counts consecutive cells of the same weather type through position in each direction,
     * ignoring specials and matched flags. For a row A A B A, swapping columns 2 and 3 puts A at
     * column 2, and its left run makes 3.
     */
    private fun hasMatchAt(grid: List<List<GridCell>>, position: Position): Boolean {
        val cell = grid[position.row][position.col]
        val type = cell.weatherType

        // Horizontal
        var hCount = 1
        var c = position.col - 1
        while (c >= 0 && grid[position.row][c].weatherType == type) { hCount++; c-- }
        c = position.col + 1
        while (c < grid[0].size && grid[position.row][c].weatherType == type) { hCount++; c++ }
        if (hCount >= 3) return true

        // Vertical
        var vCount = 1
        var r = position.row - 1
        while (r >= 0 && grid[r][position.col].weatherType == type) { vCount++; r-- }
        r = position.row + 1
        while (r < grid.size && grid[r][position.col].weatherType == type) { vCount++; r++ }
        return vCount >= 3
    }
}
