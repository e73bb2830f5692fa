package com.zalmero.ui.screens.secrets

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

/**
 * Converts stored fractional coordinates into an absolute render offset.
 */
private class CommonUpperAtmosphereFractionOffset(
    private val x: Float,
    private val widthPx: Float,
    private val y: Float,
    private val heightPx: Float,
) : (Density) -> IntOffset {
    /**
     * Creates an offset view aligned to the rendered field size.
     */
    override fun invoke(density: Density) = IntOffset((x * widthPx).roundToInt(), (y * heightPx).roundToInt())
}
