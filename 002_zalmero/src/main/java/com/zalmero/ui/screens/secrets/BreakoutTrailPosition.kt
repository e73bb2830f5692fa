package com.zalmero.ui.screens.secrets

/**
 * File-private, so only code in this same file can use it.
 */
private data class BreakoutTrailPosition(
    val x: Float,
    val y: Float,
)
