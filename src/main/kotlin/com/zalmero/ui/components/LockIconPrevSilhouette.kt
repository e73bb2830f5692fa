/*
 * Turns the content it wraps into a black silhouette of the same outline, since the following
 * black rectangle shows only inside already-drawn pixels.
 */
package com.zalmero.ui.components

import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

/**
 * SrcIn keeps only the drawn content's alpha, painting every visible pixel black.
 */
private object LockIconPrevSilhouette : (ContentDrawScope) -> Unit {
    override fun invoke(drawWithContent: ContentDrawScope) {
        drawWithContent.drawContent()
        drawWithContent.drawRect(color = Color.Black, blendMode = BlendMode.SrcIn)
    }
}
