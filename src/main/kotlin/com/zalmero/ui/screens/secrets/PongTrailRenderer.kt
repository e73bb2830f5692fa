/*
 * Draws each stored trail position as an accent-coloured circle, and alpha and radius fall
 * linearly with list index. With 5 points, index 0 gets alpha 0.5 and radius 10, and index 4 gets
 * alpha 0.18 and radius 6.8. An empty trail draws nothing.
 */
package com.zalmero.ui.screens.secrets

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.zalmero.ui.theme.AppColors

internal class PongTrailRenderer(
    private val ballTrail: SnapshotStateList<PongTrailPosition>,
    private val appColors: AppColors
) : (DrawScope) -> Unit {

    override fun invoke(canvas: DrawScope) {
        // Older trail points fade out and shrink
        ballTrail.forEachIndexed { index, position ->
            val alpha = 0.5f * (1f - (index.toFloat() / ballTrail.size) * 0.8f)
            val radius = 10f * (1f - (index.toFloat() / ballTrail.size) * 0.4f)
            canvas.drawCircle(
                color = appColors.accent.copy(alpha = alpha),
                radius = radius,
                center = Offset(position.x, position.y)
            )
        }
    }
}
