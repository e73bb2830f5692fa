package com.zalmero.ui.screens.secrets

import androidx.compose.ui.graphics.GraphicsLayerScope

/** Graphics layer block that rotates the content 180 degrees around the Y axis. */
private object FlipGraphicsLayer : (GraphicsLayerScope) -> Unit {
    override fun invoke(layer: GraphicsLayerScope) {
        // At 180 degrees the content appears mirrored, as seen from its back.
        layer.rotationY = 180f
    }
}
