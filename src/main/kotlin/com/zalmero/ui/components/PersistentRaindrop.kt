/*
 * Immutable raindrop settings: start point, speed, length, phase, and a cyan flag defaulting true.
 */
package com.zalmero.ui.components

data class PersistentRaindrop(
    val startX: Float,
    val startY: Float,
    val speed: Float,
    val length: Float,
    val phase: Float,
    val useCyan: Boolean = true
)
