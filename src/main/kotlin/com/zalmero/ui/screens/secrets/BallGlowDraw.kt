/*
 * Paints a two-layer glow centred in the draw area, sized from its shorter side.
 */
package com.zalmero.ui.screens.secrets

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

private class BallGlowDraw(private val ballGlowColor: Color) :
    (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        // Radii of 0.55 and 0.65 of the shorter side exceed its half, so in a 100 px box the
        // circles (55 and 65 px) spill past the edges.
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
