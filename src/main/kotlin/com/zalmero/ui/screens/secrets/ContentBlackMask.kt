package com.zalmero.ui.screens.secrets

import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

internal object ContentBlackMask :
    (ContentDrawScope) -> Unit {
    override fun invoke(contentScope: ContentDrawScope) {
        // Content must be drawn first: the SrcIn rectangle only paints where content already has
        // pixels.
        contentScope.drawContent()
        // SrcIn keeps the content's shape and fills it with black
        contentScope.drawRect(color = Color.Black, blendMode = BlendMode.SrcIn)
    }
}
