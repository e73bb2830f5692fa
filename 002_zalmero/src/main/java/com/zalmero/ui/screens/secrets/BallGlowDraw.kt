package com.zalmero.ui.screens.secrets

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

private class BallGlowDraw(private val ballGlowColor: Color) :
    (androidx.compose.ui.graphics.drawscope.DrawScope) -> Unit {
    override fun invoke(drawBehind: DrawScope) {
        // Both radii exceed half the smaller side, so the glow spills past the bounds: a 20px ball
        // gives radii of 11 and 13.
        drawBehind.drawCircle(
            color = ballGlowColor,
            radius = drawBehind.size.minDimension * 0.55f,
            center = androidx.compose.ui.geometry.Offset(drawBehind.size.width / 2, drawBehind.size.height / 2)
        )
        // Drawn second, so this fainter, wider ring overlays the inner one.
        drawBehind.drawCircle(
            color = ballGlowColor.copy(alpha = 0.6f),
            radius = drawBehind.size.minDimension * 0.65f,
            center = androidx.compose.ui.geometry.Offset(drawBehind.size.width / 2, drawBehind.size.height / 2)
        )
    }
}
