/*
 * Computes where the AI paddle is drawn from the shared width and paddle-Y states, in the
 * `(Density) -> IntOffset` shape that `Modifier.offset` takes.
 */
package com.zalmero.ui.screens.secrets

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

internal class AiPaddleOffset(
    private val gameWidthState: MutableFloatState,
    private val aiPaddleYState: MutableFloatState
) : (Density) -> IntOffset {
    /**
     * With width 400 and paddle Y 200 this gives (375, 160). Density is ignored.
     */
    override fun invoke(density: Density): IntOffset = IntOffset(
        (getGameWidth(gameWidthState) - 15f - 10).roundToInt(),
        (getAiPaddleY(aiPaddleYState) - 40f).roundToInt()
    )
}
