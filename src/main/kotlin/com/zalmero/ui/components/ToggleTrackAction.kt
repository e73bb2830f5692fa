/*
 * No-argument action that passes this track's index to onToggleTrack, with the track fixed at
 * construction.
 */
package com.zalmero.ui.components

import com.zalmero.audio.CommonTrackInfo

internal class ToggleTrackAction(
    private val onToggleTrack: (Int) -> Unit,
    private val track: CommonTrackInfo
) : () -> Unit {
    override fun invoke() {
        onToggleTrack(track.index)
    }
}
