package com.zalmero.ui.components

/**
 * All fields are read-only and compared for equality; useCyan defaults to true.
 */
internal data class PersistentSnowflake(
    val startX: Float,
    val startY: Float,
    val speed: Float,
    val size: Float,
    val phase: Float,
    val driftAmplitude: Float,
    val driftSpeed: Float,
    val useCyan: Boolean = true
)
