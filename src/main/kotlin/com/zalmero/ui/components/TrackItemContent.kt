/*
 * Renders one row of a lazy track list: it casts the item at the index to CommonTrackInfo, works
 * out whether the track is enabled and playing, and hands TrackListItem click actions bound to
 * that track.
 */
package com.zalmero.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState

import com.zalmero.audio.CommonTrackInfo

class TrackItemContent(
    private val items: List<Any?>,
    private val enabledTracks: Set<Int>,
    private val currentlyPlayingIndex: MutableIntState,
    private val onToggleTrack: (Int) -> Unit,
    private val onPlayPreview: (Int) -> Unit
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // Each item must be a CommonTrackInfo, or this cast throws ClassCastException.
        val track = items[index] as CommonTrackInfo
        // An empty selection means every track is enabled
        val isEnabled = enabledTracks.isEmpty() || enabledTracks.contains(track.index)
        TrackListItem(
            track,
            isEnabled,
            currentlyPlayingIndex.intValue == track.index,
            ToggleTrackAction(onToggleTrack, track),
            PlayPreviewAction(track, onPlayPreview, currentlyPlayingIndex)
        )
    }
}
