/*
 * Draw callback that turns a composable's content into a solid black silhouette. It draws the
 * content first and then paints a black rectangle with SrcIn, so only pixels the content already
 * covered change colour.
 */
package com.zalmero.ui.screens.secrets

import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

internal object BallIconBlackMask :
    (ContentDrawScope) -> Unit {
    override fun invoke(contentScope: ContentDrawScope) {
        // Drawing content before the rectangle matters, since SrcIn turns only existing pixels
        // black, giving a silhouette.
        contentScope.drawContent()
        // SrcIn keeps the content's shape and fills it with black
        contentScope.drawRect(color = Color.Black, blendMode = BlendMode.SrcIn)
    }
}
