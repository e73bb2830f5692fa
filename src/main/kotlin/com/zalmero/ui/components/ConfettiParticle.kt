package com.zalmero.ui.components

/**
 * A single particle in the confetti animation.
 */
data class ConfettiParticle(
    val emoji: String,
    val startX: Float,
    val startY: Float,
    val endY: Float,
    val duration: Int,
    val delay: Int,
    val horizontalDrift: Float,
    val scale: Float
)
