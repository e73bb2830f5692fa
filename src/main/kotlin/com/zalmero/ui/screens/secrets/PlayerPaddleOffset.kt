/*
 * Places the player paddle at a fixed x of 10, with y shifted 40 above the stored paddle Y, in the
 * shape `Modifier.offset` takes.
 */
package com.zalmero.ui.screens.secrets

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

internal class PlayerPaddleOffset(
    private val playerPaddleYState: MutableFloatState
) : (Density) -> IntOffset {
    override fun invoke(density: Density): IntOffset = IntOffset(
        10,
        (getPlayerPaddleY(playerPaddleYState) - 40f).roundToInt()
    )
}
