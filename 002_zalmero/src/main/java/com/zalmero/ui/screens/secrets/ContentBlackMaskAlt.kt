package com.zalmero.ui.screens.secrets

import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color

internal object ContentBlackMaskAlt :
    (androidx.compose.ui.graphics.drawscope.ContentDrawScope) -> Unit {
    override fun invoke(drawWithContent: androidx.compose.ui.graphics.drawscope.ContentDrawScope) {
        // Drawing content before the rectangle matters, since SrcIn turns only existing pixels
        // black, giving a silhouette.
        drawWithContent.drawContent()
        // SrcIn keeps the content's shape and fills it with black
        drawWithContent.drawRect(color = Color.Black, blendMode = BlendMode.SrcIn)
    }
}
