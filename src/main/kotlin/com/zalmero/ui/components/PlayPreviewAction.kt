package com.zalmero.ui.components

import androidx.compose.runtime.MutableIntState

import com.zalmero.audio.CommonTrackInfo

/**
 * Writes the shared MutableIntState, so every row reading it recomposes to show which track is
 * playing.
 */
internal class PlayPreviewAction(
    private val track: CommonTrackInfo,
    private val onPlayPreview: (Int) -> Unit,
    private val currentlyPlayingIndex: MutableIntState
) : () -> Unit {
    override fun invoke() {
        // Mark this track as the one playing before starting its preview
        currentlyPlayingIndex.intValue = track.index
        onPlayPreview(track.index)
    }
}
