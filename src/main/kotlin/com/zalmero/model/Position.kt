/*
 * Grid cell coordinate whose adjacency test accepts only orthogonal neighbours exactly one step
 * away.
 */
package com.zalmero.model

data class Position(val row: Int, val col: Int) {
    fun isAdjacentTo(other: Position): Boolean {
        val rowDiff = kotlin.math.abs(row - other.row)
        val colDiff = kotlin.math.abs(col - other.col)
        // Diagonals (1,1) and the same cell (0,0) both give false.
        return (rowDiff == 1 && colDiff == 0) || (rowDiff == 0 && colDiff == 1)
    }
}
