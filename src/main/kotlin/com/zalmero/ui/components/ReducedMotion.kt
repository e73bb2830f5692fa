package com.zalmero.ui.components

import androidx.compose.runtime.Composable

/**
 * Reads no state or setting, so its result never changes between recompositions.
 */
@Composable
fun rememberReducedMotion(): Boolean {
    // Reduced motion is always reported as off.
    return false
}
