package com.zalmero.ui.screens.secrets

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Converts horizontal drag into player-position updates.
 */
private class CommonUpperAtmospherePlayerDrag(
    private val pointerInputScope: PointerInputScope,
    private val playerX: MutableFloatState,
) : (PointerInputChange, Offset) -> Unit {
    /**
     * Moves the player horizontally as a normalized fraction of the play field.
     */
    override fun invoke(change: PointerInputChange, dragAmount: Offset) {
        change.consume()
        // The pixel delta becomes a field fraction: 54px on a 1080px-wide field moves 0.05.
        val dx = dragAmount.x / pointerInputScope.size.width
        // Clamped to 0.1–0.9, so the player never enters the outer tenth on either side.
        playerX.floatValue = (playerX.floatValue + dx).coerceIn(0.1f, 0.9f)
    }
}
