package com.zalmero.audio

/**
 * Common information about a track (cross-platform)
 */
data class CommonTrackInfo(
    val index: Int,
    val id: String,
    val displayName: String,
    val isHidden: Boolean = false,
    val unlockId: String? = null
)
