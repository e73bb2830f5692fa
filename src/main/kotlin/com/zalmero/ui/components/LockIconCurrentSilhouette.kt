/*
 * Draw callback for content-drawing modifiers that renders the wrapped content as a solid black
 * shape, keeping transparent areas empty and partial alpha as partial black.
 */
package com.zalmero.ui.components

import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

/**
 * Draws content first, because SrcIn needs that alpha to tint it black.
 */
private object LockIconCurrentSilhouette : (ContentDrawScope) -> Unit {
    override fun invoke(drawWithContent: ContentDrawScope) {
        drawWithContent.drawContent()
        drawWithContent.drawRect(color = Color.Black, blendMode = BlendMode.SrcIn)
    }
}
