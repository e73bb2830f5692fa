package com.zalmero.ui.screens.secrets

import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color

internal object ContentBlackMask :
    (androidx.compose.ui.graphics.drawscope.ContentDrawScope) -> Unit {
    override fun invoke(drawWithContent: androidx.compose.ui.graphics.drawscope.ContentDrawScope) {
        // Content must be drawn first: the SrcIn rectangle only paints where content already has
        // pixels.
        drawWithContent.drawContent()
        // SrcIn keeps the content's shape and fills it with black
        drawWithContent.drawRect(color = Color.Black, blendMode = BlendMode.SrcIn)
    }
}
