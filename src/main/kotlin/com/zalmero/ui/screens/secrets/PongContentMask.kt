package com.zalmero.ui.screens.secrets

import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

internal class PongContentMask : (ContentDrawScope) -> Unit {

    // Paints the drawn content solid black, keeping its shape
    override fun invoke(contentScope: ContentDrawScope) {
        contentScope.drawContent()
        // SrcIn keeps only pixels where content was drawn, so transparent areas stay transparent.
        contentScope.drawRect(color = Color.Black, blendMode = BlendMode.SrcIn)
    }
}
