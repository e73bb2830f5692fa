/*
 * Draws the ball's trail as circles in the accent colour, one at each stored position, reading the
 * snapshot list each time it draws.
 */
package com.zalmero.ui.screens.secrets

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.zalmero.ui.theme.AppColors

internal class BallTrailRenderer(
    private val ballTrail: SnapshotStateList<BreakoutTrailPosition>,
    private val appColors: AppColors
) : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
        // Later trail points are drawn fainter and smaller.
        ballTrail.forEachIndexed { index, position ->
            val alpha = 0.5f * (1f - index.toFloat() / ballTrail.size * 0.8f)
            // With 10 points, index 0 gets alpha 0.5 and radius 8, and index 5 gets alpha 0.3 and
            // radius 6.4. An empty list draws nothing, so the division never runs with a size of
            // zero.
            val radius = 8f * (1f - index.toFloat() / ballTrail.size * 0.4f)
            canvas.drawCircle(
                color = appColors.accent.copy(alpha = alpha),
                radius = radius,
                center = Offset(position.x, position.y)
            )
        }
    }
}
