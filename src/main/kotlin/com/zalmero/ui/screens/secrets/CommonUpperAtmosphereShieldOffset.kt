package com.zalmero.ui.screens.secrets

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

/**
 * Converts the player position into the shield's top-left render offset.
 */
internal class CommonUpperAtmosphereShieldOffset(
    private val playerPxX: Float,
    private val playerPxY: Float,
) : (Density) -> IntOffset {
    /**
     * Places the shield slightly up and left of the player offset.
     */
    override fun invoke(density: Density) = IntOffset(
        (playerPxX - 30f - 10).roundToInt(),
        (playerPxY - 10).roundToInt()
    )
}
