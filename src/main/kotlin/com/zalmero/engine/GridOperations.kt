/*
 * Builds and transforms the match-three board as row lists. Every operation copies the rows it
 * edits and returns a new grid instead of changing its input. removeMatches and activateSpecial
 * only flag cells as matched. dropAndFill later packs each column over the flagged cells and tops
 * it up with random weather, so flagging must come first. createSpecialCell clears the flag on one
 * cell so that cell survives the fall.
 */
package com.zalmero.engine

import com.zalmero.model.GameState
import com.zalmero.model.GridCell
import com.zalmero.model.Position
import com.zalmero.model.SpecialType
import com.zalmero.model.WeatherType

object GridOperations {

    /**
     * Rebuilds the whole random board until MatchFinder.findAllMatches reports nothing, so play
     * starts without a ready-made match.
     */
    fun createInitialGrid(size: Int = GameState.GRID_SIZE): List<List<GridCell>> {
        fun buildGrid(): List<List<GridCell>> {
            return List(size) { row ->
                List(size) { col ->
                    GridCell(
                        row = row,
                        col = col,
                        weatherType = WeatherType.random()
                    )
                }
            }
        }

        var grid = buildGrid()
        // Ensure no initial matches exist
        while (MatchFinder.findAllMatches(grid).isNotEmpty()) {
            grid = buildGrid()
        }
        return grid
    }

    /**
     * Exchanges two cells, rewrites each copy's row and col to its new slot and clears isSelected
     * on both. Adjacency is not checked here.
     */
    fun swapCells(grid: List<List<GridCell>>, pos1: Position, pos2: Position): List<List<GridCell>> {
        val mutable = grid.map { it.toMutableList() }.toMutableList()

        val cell1 = mutable[pos1.row][pos1.col]
        val cell2 = mutable[pos2.row][pos2.col]

        mutable[pos1.row][pos1.col] = cell2.copy(row = pos1.row, col = pos1.col, isSelected = false)
        mutable[pos2.row][pos2.col] = cell1.copy(row = pos2.row, col = pos2.col, isSelected = false)

        return mutable
    }

    /**
     * Flags matched cells rather than removing them, and adds score per match. Positions go into a
     * set, so a cell shared by two matches is flagged once, but both matches still score. For
     * example, an L of two 3-matches sharing a corner marks 5 cells and earns twice MATCH_3_SCORE.
     * Sizes above 5 score as MATCH_5_SCORE.
     */
    fun removeMatches(grid: List<List<GridCell>>, matches: List<Match>): Pair<List<List<GridCell>>, Int> {
        val mutable = grid.map { it.toMutableList() }.toMutableList()
        val allPositions = mutableSetOf<Position>()
        var scoreGained = 0

        for (match in matches) {
            allPositions.addAll(match.positions)
            scoreGained += when (match.size) {
                3 -> GameState.MATCH_3_SCORE
                4 -> GameState.MATCH_4_SCORE
                5 -> GameState.MATCH_5_SCORE
                else -> GameState.MATCH_5_SCORE
            }
        }

        for (pos in allPositions) {
            mutable[pos.row][pos.col] = mutable[pos.row][pos.col].markMatched()
        }

        return Pair(mutable, scoreGained)
    }

    /**
     * Handles each column on its own. The column count comes from the first row, so the grid must
     * be rectangular. An empty grid yields an empty copy.
     */
    fun dropAndFill(grid: List<List<GridCell>>): List<List<GridCell>> {
        val rows = grid.size
        val cols = if (rows > 0) grid[0].size else 0
        val mutable = grid.map { it.toMutableList() }.toMutableList()

        for (col in 0 until cols) {
            // Collect non-matched cells from bottom to top
            val nonMatched = mutableListOf<Pair<GridCell, Int>>()
            // Scanning bottom-up keeps the surviving cells in their original vertical order when
            // they are packed downward.
            for (row in rows - 1 downTo 0) {
                if (!mutable[row][col].isMatched) {
                    nonMatched.add(Pair(mutable[row][col], row))
                }
            }

            // Place them at the bottom
            var targetRow = rows - 1
            for ((cell, originalRow) in nonMatched) {
                // Rows fallen. With 8 rows and rows 6 and 7 flagged, the cell at row 5 lands at
                // row 7 with dropDistance 2. Unmoved cells get 0 and isDropping false.
                val dropDist = targetRow - originalRow
                mutable[targetRow][col] = cell.copy(
                    row = targetRow,
                    col = col,
                    isMatched = false,
                    isDropping = dropDist > 0,
                    dropDistance = dropDist
                )
                targetRow--
            }

            // Fill top with new cells
            val emptyCount = targetRow + 1
            var newRow = emptyCount - 1
            while (newRow >= 0) {
                // New cells count as falling from above the board, so higher slots travel farther.
                // With emptyCount 2, row 1 gets 2 and row 0 gets 3.
                val dropDist = emptyCount + (emptyCount - newRow - 1)
                mutable[newRow][col] = GridCell(
                    row = newRow,
                    col = col,
                    weatherType = WeatherType.random(),
                    isDropping = true,
                    dropDistance = dropDist
                )
                newRow--
            }
        }

        return mutable
    }

    /**
     * Only matches of 4 or more create a special. A match of 4 gives STORM_CELL and 5 or more
     * gives TORNADO. The special goes at the middle entry of match.positions, which is index 2 for
     * both 4 and 5 positions. Smaller matches return the input grid itself. clearMatched keeps
     * dropAndFill from discarding the new special, so this must run after removeMatches has
     * flagged the match.
     */
    fun createSpecialCell(grid: List<List<GridCell>>, match: Match): List<List<GridCell>> {
        if (match.size < 4) return grid
        val mutable = grid.map { it.toMutableList() }.toMutableList()
        val centerPos = match.positions[match.positions.size / 2]
        val specialType = when {
            match.size >= 5 -> SpecialType.TORNADO
            match.size == 4 -> SpecialType.STORM_CELL
            else -> SpecialType.NONE
        }
        if (specialType != SpecialType.NONE) {
            mutable[centerPos.row][centerPos.col] = mutable[centerPos.row][centerPos.col]
                .withSpecial(specialType)
                .clearMatched()
        }
        return mutable
    }

    /**
     * Only flags cells as matched, and a following dropAndFill is what clears them. A non-special
     * cell returns the input grid unchanged.
     */
    fun activateSpecial(grid: List<List<GridCell>>, position: Position): List<List<GridCell>> {
        val cell = grid[position.row][position.col]
        if (!cell.isSpecial) return grid
        val mutable = grid.map { it.toMutableList() }.toMutableList()
        when (cell.specialType) {
            SpecialType.STORM_CELL -> {
                // Clear row or column randomly
                val clearRow = (0..1).random() == 0
                if (clearRow) {
                    for (col in grid[position.row].indices) {
                        mutable[position.row][col] = mutable[position.row][col].markMatched()
                    }
                } else {
                    for (row in grid.indices) {
                        mutable[row][position.col] = mutable[row][position.col].markMatched()
                    }
                }
            }
            SpecialType.TORNADO -> {
                // Marks the 3x3 block centred on the special, clipped at the edges, so a tornado
                // in a corner flags 4 cells.
                for (dr in -1..1) {
                    for (dc in -1..1) {
                        val r = position.row + dr
                        val c = position.col + dc
                        if (r in grid.indices && c in grid[0].indices) {
                            mutable[r][c] = mutable[r][c].markMatched()
                        }
                    }
                }
            }
            SpecialType.LIGHTNING -> {
                // Clear 5 random cells
                val allPositions = mutableListOf<Position>()
                for (r in grid.indices) for (c in grid[0].indices) allPositions.add(Position(r, c))
                // shuffled().take(5) picks 5 distinct cells, which may not include the special
                // itself. A board with fewer than 5 cells gets all of them.
                for (pos in allPositions.shuffled().take(5)) {
                    mutable[pos.row][pos.col] = mutable[pos.row][pos.col].markMatched()
                }
            }
            else -> {}
        }
        return mutable
    }

    /**
     * Redistributes the existing weather types over all cells in row-major order. Every other
     * field, including special type and position, stays with its slot. Type counts are kept, and
     * the result is not checked for matches or for an available move.
     */
    fun shuffleGrid(grid: List<List<GridCell>>): List<List<GridCell>> {
        val allTypes = grid.flatten().map { it.weatherType }.shuffled()
        var index = 0
        return grid.map { row ->
            row.map { cell ->
                cell.copy(weatherType = allTypes[index++])
            }
        }
    }
}
