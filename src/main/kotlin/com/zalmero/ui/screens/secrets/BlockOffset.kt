/*
 * Converts a block's stored left and top pixel floats into a rounded IntOffset, ignoring the
 * supplied Density.
 */
package com.zalmero.ui.screens.secrets

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

private class BlockOffset(private val blockLeft: Float, private val blockTop: Float) : (Density) -> IntOffset {
    override fun invoke(density: Density) = IntOffset(blockLeft.roundToInt(), blockTop.roundToInt())
}
