/*
 * Shows the track selection screen with three tracks and no enabled set, then checks the enabled
 * count shown and that tapping a track name and DONE reach their callbacks.
 */
package com.zalmero.components

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.zalmero.audio.CommonTrackInfo
import com.zalmero.ui.components.CommonTrackSelectionScreen
import kotlin.test.Test
import kotlin.test.assertEquals

@OptIn(ExperimentalTestApi::class)
class TrackSelectionTest {

    @Test
    fun toggleAndDoneReachTheirCallbacks() = runComposeUiTest {
        // Tracks carry ids 0 to 2, and the toggle callback receives the id, so tapping Beta
        // reports 1.
        val tracks = listOf(CommonTrackInfo(0, "a", "Alpha"), CommonTrackInfo(1, "b", "Beta"), CommonTrackInfo(2, "c", "Gamma"))
        val calls = mutableListOf<String>()
        setContent {
            CommonTrackSelectionScreen(
                tracks = tracks,
                enabledTracks = emptySet(),
                onToggleTrack = { calls += "toggle $it" },
                onClose = { calls += "done" }
            )
        }
        // An empty selection counts as every track enabled
        onNodeWithText("3 of 3 tracks enabled").assertExists()
        onNodeWithText("Beta").performClick()
        onNodeWithText("DONE").performClick()
        // One toggle and one close, in tap order; tapping a track does not close the screen.
        assertEquals(listOf("toggle 1", "done"), calls)
    }
}
