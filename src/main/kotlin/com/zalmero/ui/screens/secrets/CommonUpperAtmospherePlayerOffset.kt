package com.zalmero.ui.screens.secrets

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

/**
 * Converts the player pixel coordinates into a render offset.
 */
private class CommonUpperAtmospherePlayerOffset(
    private val playerPxX: Float,
    private val playerPxY: Float,
) : (Density) -> IntOffset {
    /**
     * Shifts the player horizontally by half its width.
     */
    override fun invoke(density: Density) = IntOffset((playerPxX - 30f).roundToInt(), playerPxY.roundToInt())
}
