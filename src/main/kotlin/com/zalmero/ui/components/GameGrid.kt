/*
 * Draws a square board as rows of WeatherIcon cells, sized so the whole board fits the shorter
 * side of the space it gets. It turns a drag on one cell into a swap request with the neighbouring
 * cell. Two remembered values hold the current drag for the whole board: the cell where it began
 * and its offset so far. onDragStart sets them, each onDrag delta grows and clamps the offset
 * until it passes a threshold and onSwapGesture fires, and a swap or onDragEnd clears them. Taps
 * go straight to onCellClick, and swap animation offsets come from SwapAnimation for each
 * position.
 */
package com.zalmero.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.zalmero.model.GridCell
import com.zalmero.model.Position
import com.zalmero.model.SwapAnimation
import com.zalmero.ui.theme.LocalAppColors
import kotlin.math.abs

@Composable
fun GameGrid(
    grid: List<List<GridCell>>,
    selectedCell: Position?,
    onCellClick: (Position) -> Unit,
    modifier: Modifier = Modifier,
    swapAnimation: SwapAnimation? = null,
    onSwapGesture: ((Position, Position) -> Unit)? = null,
    hintPositions: Pair<Position, Position>? = null,
    isPurpleTheme: Boolean = false
) {
    val colors = LocalAppColors.current

    // All cells share this state, so only one drag is tracked at a time, and starting a drag on
    // another cell takes it over.
    val dragStartPosition = remember { mutableStateOf<Position?>(null) }
    val dragOffset = remember { mutableStateOf(Offset.Zero) }

    BoxWithConstraints(
        modifier = modifier
            .fillMaxSize()
            .background(colors.dataBar)
            .border(3.dp, colors.accent)
            .padding(8.dp),
        contentAlignment = Alignment.Center
    ) {
        val gridSize = grid.size
        val spacing = 4.dp
        // The size of the outer list is used for both rows and columns, so the board is treated as
        // square; for example, 8 rows give 7 gaps of 4dp, or 28dp.
        val totalSpacing = spacing * (gridSize - 1)
        val availableSize = minOf(maxWidth, maxHeight) - totalSpacing
        // For example, with 360dp by 500dp, the limit is 360dp, and (360 - 28) / 8 gives 41.5dp
        // per cell.
        val cellSize = availableSize / gridSize

        val density = LocalDensity.current
        val cellSizePx = with(density) { cellSize.toPx() }
        val spacingPx = with(density) { spacing.toPx() }
        val cellSizeWithSpacingPx = cellSizePx + spacingPx
        // A drag must pass 30% of a cell's pixel size on one axis before it counts as a swap.
        val dragThreshold = cellSizePx * 0.3f

        Column(
            verticalArrangement = Arrangement.spacedBy(spacing),
            horizontalAlignment = Alignment.Start
        ) {
            grid.forEachIndexed { row, rowCells ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(spacing),
                    verticalAlignment = Alignment.Top
                ) {
                    rowCells.forEachIndexed { col, cell ->
                        val position = Position(row, col)
                        // Selection is worked out here and applied to a copy of the cell, so the
                        // grid passed in stays unchanged.
                        val isSelected = selectedCell != null && selectedCell.row == row && selectedCell.col == col
                        val targetOffset = swapAnimation?.getTargetOffset(position)
                        // Only the cell where the drag began gets the drag offset; every other
                        // cell is drawn with zero.
                        val isDraggingThis = dragStartPosition.value == position
                        val isHinted = hintPositions?.let { (pos1, pos2) ->
                            position == pos1 || position == pos2
                        } ?: false
                        // The column delta becomes the X shift and the row delta the Y shift; with
                        // no animation, or no entry for this cell, both are 0.
                        val colOffset = targetOffset?.col?.toFloat() ?: 0f
                        val rowOffset = targetOffset?.row?.toFloat() ?: 0f

                        val displayCell = cell.copy(isSelected = isSelected)

                        // Keyed on the two state holders, so the same reset lambda is kept across
                        // recompositions.
                        val resetDrag = remember(dragStartPosition, dragOffset) {
                            { dragStartPosition.value = null; dragOffset.value = Offset.Zero }
                        }

                        WeatherIcon(
                            cell = displayCell,
                            onClick = { onCellClick(position) },
                            modifier = Modifier.weight(1f),
                            swapOffsetX = colOffset,
                            swapOffsetY = rowOffset,
                            cellSizePx = cellSizePx,
                            cellSizeDp = cellSize,
                            spacingPx = spacingPx,
                            dragOffsetX = if (isDraggingThis) dragOffset.value.x else 0f,
                            dragOffsetY = if (isDraggingThis) dragOffset.value.y else 0f,
                            isDragging = isDraggingThis,
                            isHinted = isHinted,
                            isPurpleTheme = isPurpleTheme,
                            onDragStart = {
                                dragStartPosition.value = position
                                dragOffset.value = Offset.Zero
                            },
                            onDrag = { delta ->
                                if (dragStartPosition.value == position) {
                                    // Deltas add up from onDragStart, so the offset is the total
                                    // movement of the gesture so far.
                                    val newOffset = dragOffset.value + delta
                                    // The tile can move at most 80% of one cell step, so it never
                                    // lands on its neighbour; for example, a 100px cell with 10px
                                    // spacing gives maxDrag = 88px.
                                    val maxDrag = cellSizeWithSpacingPx * 0.8f
                                    dragOffset.value = Offset(
                                        x = newOffset.x.coerceIn(-maxDrag, maxDrag),
                                        y = newOffset.y.coerceIn(-maxDrag, maxDrag)
                                    )

                                    // With no callback, a drag only moves the tile on screen and
                                    // never asks for a swap.
                                    if (onSwapGesture != null) {
                                        val absX = abs(dragOffset.value.x)
                                        val absY = abs(dragOffset.value.y)

                                        // Neighbour in the dominant drag direction, if it lies inside the grid
                                        val targetPos = when {
                                            // Horizontal wins only when strictly larger, and equal
                                            // movement counts as vertical (>=). A move toward the
                                            // edge matches no case, so the drag just goes on.
                                            absX > dragThreshold && absX > absY && dragOffset.value.x > 0 && col < gridSize - 1 ->
                                                Position(row, col + 1)
                                            absX > dragThreshold && absX > absY && dragOffset.value.x < 0 && col > 0 ->
                                                Position(row, col - 1)
                                            absY > dragThreshold && absY >= absX && dragOffset.value.y > 0 && row < gridSize - 1 ->
                                                Position(row + 1, col)
                                            absY > dragThreshold && absY >= absX && dragOffset.value.y < 0 && row > 0 ->
                                                Position(row - 1, col)
                                            else -> null
                                        }

                                        // Clearing the start cell after the callback makes the
                                        // guard above ignore the rest of this gesture, so one drag
                                        // fires at most one swap.
                                        if (targetPos != null) {
                                            onSwapGesture(position, targetPos)
                                            dragStartPosition.value = null
                                            dragOffset.value = Offset.Zero
                                        }
                                    }
                                }
                            },
                            onDragEnd = resetDrag
                        )
                    }
                }
            }
        }
    }
}
