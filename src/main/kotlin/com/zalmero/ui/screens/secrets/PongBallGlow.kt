/*
 * Draws two circles at the centre of the draw area: one in the glow colour with radius 0.55 of the
 * shorter side, then a larger one over it at alpha 0.6 with radius 0.65. A 20x40 px area gives
 * radii of 11 and 13 px.
 */
package com.zalmero.ui.screens.secrets

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

internal class PongBallGlow(
    private val ballGlowColor: Color
) : (DrawScope) -> Unit {

    override fun invoke(scope: DrawScope) {
        scope.drawCircle(
            color = ballGlowColor,
            radius = scope.size.minDimension * 0.55f,
            center = Offset(scope.size.width / 2, scope.size.height / 2)
        )
        scope.drawCircle(
            color = ballGlowColor.copy(alpha = 0.6f),
            radius = scope.size.minDimension * 0.65f,
            center = Offset(scope.size.width / 2, scope.size.height / 2)
        )
    }
}
