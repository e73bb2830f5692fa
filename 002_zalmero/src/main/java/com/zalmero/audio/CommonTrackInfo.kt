package com.zalmero.audio

/**
 * Información común de una pista (multiplataforma)
 */
data class CommonTrackInfo(
    val index: Int,
    val id: String,
    val displayName: String,
    val isHidden: Boolean = false,
    val unlockId: String? = null
)
