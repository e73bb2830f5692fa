/*
 * Blacks out wrapped content: after the content draws, a black rectangle blended with SrcIn keeps
 * black only where content alpha exists, scaled by that alpha.
 */
package com.zalmero.ui.components

import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

/**
 * The rectangle must follow drawContent, or SrcIn leaves nothing visible.
 */
private object LockIconNextSilhouette : (ContentDrawScope) -> Unit {
    override fun invoke(drawWithContent: ContentDrawScope) {
        drawWithContent.drawContent()
        drawWithContent.drawRect(color = Color.Black, blendMode = BlendMode.SrcIn)
    }
}
