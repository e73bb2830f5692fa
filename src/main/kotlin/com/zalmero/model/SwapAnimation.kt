/*
 * Records a swapped pair of grid positions and gives each end the row and column offset toward its
 * partner.
 */
package com.zalmero.model

// Animation state for weather swap
data class SwapAnimation(
    val pos1: Position,
    val pos2: Position,
    val isActive: Boolean = true
) {
    fun involves(position: Position): Boolean {
        return position == pos1 || position == pos2
    }

    /**
     * The two ends get opposite offsets: swapping (2,3) with (2,4) gives (0,1) for the first and
     * (0,-1) for the second, and any other position gets null.
     */
    fun getTargetOffset(position: Position): Position? {
        return when (position) {
            pos1 -> Position(pos2.row - pos1.row, pos2.col - pos1.col)
            pos2 -> Position(pos1.row - pos2.row, pos1.col - pos2.col)
            else -> null
        }
    }
}
