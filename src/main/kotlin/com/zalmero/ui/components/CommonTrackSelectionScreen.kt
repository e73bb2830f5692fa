/*
 * Renders a full-screen list of common tracks. On it the user turns tracks on or off and starts or
 * stops a preview of one track at a time. CommonTrackSelectionScreen keeps only the index of the
 * track being previewed. The track list and the enabled set come from the caller, and every change
 * goes back out through onToggleTrack, onPlayPreview and onClose. TrackListItem draws each row
 * from flags and callbacks the screen has already worked out, so it holds no state of its own. An
 * empty enabled set is read throughout as every track being enabled.
 */
package com.zalmero.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalmero.audio.CommonTrackInfo
import com.zalmero.ui.theme.LocalAppColors
import com.zalmero.ui.theme.WeatherGray
import com.zalmero.ui.theme.WeatherWhite

/**
 * Track selection screen displaying all common tracks.
 * Allows enabling/disabling tracks and playing preview of each track.
 *
 * @param tracks All available common tracks
 * @param enabledTracks Currently enabled track indices
 * @param onToggleTrack Called when user toggles a track's enabled state
 * @param onClose Called when user wants to exit
 * @param onPlayPreview Called when user wants to play/pause a preview
 * @param modifier Modifier for the content container
 */
@Composable
fun CommonTrackSelectionScreen(
    tracks: List<CommonTrackInfo>,
    enabledTracks: Set<Int>,
    onToggleTrack: (Int) -> Unit,
    onClose: () -> Unit,
    onPlayPreview: (Int) -> Unit = { },
    modifier: Modifier = Modifier
) {
    val colors = LocalAppColors.current
    // A value of -1 means no preview is playing. Only the play buttons change this value, so it
    // shows what this screen last asked for rather than anything the player reports. Because it
    // sits in remember, it survives recomposition but goes back to -1 when the screen leaves
    // composition.
    var currentlyPlayingIndex by remember { mutableIntStateOf(-1) }
    
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(colors.backgroundDark),
        contentAlignment = Alignment.TopStart
    ) {
        // The header, divider, description and count all take their natural height. The list below
        // takes weight(1f) of the space left, so the list scrolls inside that space and the DONE
        // bar stays at the bottom.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp)
        ) {
            // Header - centered
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 16.dp),
                contentAlignment = Alignment.Center
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = "THE PENGUIN CHANNEL",
                        style = MaterialTheme.typography.labelSmall,
                        color = WeatherGray,
                        letterSpacing = 2.sp
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = "SELECT TRACKS",
                        style = MaterialTheme.typography.headlineMedium,
                        fontWeight = FontWeight.Black,
                        color = colors.highlight,
                        letterSpacing = 2.sp
                    )
                }
            }
            
            // Divider bar
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(6.dp)
                    .background(colors.accent)
            )
            
            Spacer(modifier = Modifier.height(16.dp))
            
            // Description text
            Text(
                text = "Tap track name to enable/disable, tap play to preview",
                style = MaterialTheme.typography.bodyMedium,
                color = WeatherGray,
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp)
            )
            
            // Track count - show actual enabled count (treat empty set as all enabled)
            val enabledCount = if (enabledTracks.isEmpty()) tracks.size else enabledTracks.size
            // The count follows the same empty-set rule as each row. With 5 tracks and
            // enabledTracks {0, 3} the text reads "2 of 5 tracks enabled", and with an empty set
            // it reads "5 of 5 tracks enabled".
            Text(
                text = "$enabledCount of ${tracks.size} tracks enabled",
                style = MaterialTheme.typography.labelMedium,
                color = colors.highlight,
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
            )
            
            Spacer(modifier = Modifier.height(8.dp))
            
            // Track list
            LazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(colors.dataBar.copy(alpha = 0.5f))
                    .border(2.dp, colors.gridBorder, RoundedCornerShape(12.dp))
                    .padding(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Rows are built by position, so the index passed to both callbacks is the same
                // position that enabledTracks holds.
                items(tracks.size) { index ->
                    val track = tracks[index]
                    // An empty set shows every checkbox ticked. Tapping any row still sends only
                    // that row's index to onToggleTrack.
                    val isEnabled = enabledTracks.isEmpty() || enabledTracks.contains(index)
                    // Only one index is stored, so at most one row shows the stop icon at a time.
                    val isPlaying = currentlyPlayingIndex == index
                    
                    TrackListItem(
                        track = track,
                        isEnabled = isEnabled,
                        isPlaying = isPlaying,
                        onToggle = { onToggleTrack(index) },
                        onPlay = {
                            if (isPlaying) {
                                // Tapping the button on the row that is playing clears the index
                                // and sends -1 to the caller as the stop request.
                                currentlyPlayingIndex = -1
                                onPlayPreview(-1) // Stop
                            } else {
                                // Choosing another row replaces the index and sends only the new
                                // index. No -1 is sent for the preview that was playing before, so
                                // onPlayPreview receives the switch as a single call.
                                currentlyPlayingIndex = index
                                onPlayPreview(index)
                            }
                        }
                    )
                }
            }
            
            Spacer(modifier = Modifier.height(16.dp))
            
            // Done button
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colors.accent)
                    .clickable(onClick = onClose)
                    .padding(vertical = 18.dp)
                    .semantics { contentDescription = "Confirm track selection" },
                contentAlignment = Alignment.Center
            ) {
                // DONE only calls onClose. Each toggle and preview change has already been
                // reported as it happened, so there is no selection left to hand over here.
                Text(
                    "DONE",
                    color = colors.backgroundDark,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium
                )
            }
        }
    }
}

/**
 * Individual track list item with enable checkbox and play button.
 */
@Composable
internal fun TrackListItem(
    track: CommonTrackInfo,
    isEnabled: Boolean,
    isPlaying: Boolean,
    onToggle: () -> Unit,
    onPlay: () -> Unit
) {
    // The palette comes from the same composition local the screen reads, so row colours match the
    // surrounding screen.
    val colors = LocalAppColors.current
    
    // The border colour follows a fixed priority: playing beats enabled, and enabled beats the
    // default. A disabled track that is being previewed therefore gets the highlight border on the
    // dimmed background.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(
                if (isEnabled) colors.gridCell else colors.backgroundDark.copy(alpha = 0.7f)
            )
            .border(
                2.dp, 
                if (isPlaying) colors.highlight else if (isEnabled) colors.accent else colors.gridBorder, 
                RoundedCornerShape(10.dp)
            )
            .padding(horizontal = 12.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Play button
        Box(
            modifier = Modifier
                .size(48.dp)
                .clip(CircleShape)
                .background(if (isPlaying) colors.highlight else colors.accent)
                .border(2.dp, if (isPlaying) colors.highlight else colors.accentLight, CircleShape)
                .clickable(onClick = onPlay)
                .semantics { 
                    // The description changes with isPlaying, so a screen reader announces what
                    // the next tap will do, matching the glyph drawn below.
                    contentDescription = if (isPlaying) "Pause track" else "Play track" 
                },
            contentAlignment = Alignment.Center
        ) {
            // The glyph is drawn in backgroundDark on a circle filled with highlight or accent, so
            // it shows as a cut-out against the button colour.
            Text(
                text = if (isPlaying) "■" else "▶",
                color = colors.backgroundDark,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        }
        
        // This fixed gap separates the play button from the name column, which fills the rest of
        // the row.
        Spacer(modifier = Modifier.width(12.dp))
        
        // Track name
        Column(
            modifier = Modifier
                .weight(1f)
                .clickable(onClick = onToggle)
        ) {
            // The name column uses weight(1f), so it takes all width between the play button and
            // the checkbox. It calls onToggle just as the checkbox does, so tapping the name or
            // the box flips the same track.
            Text(
                text = track.displayName,
                style = MaterialTheme.typography.titleMedium,
                color = if (isEnabled) WeatherWhite else WeatherGray,
                fontWeight = if (isEnabled) FontWeight.Bold else FontWeight.Normal
            )
            // Tracks with isHidden set get an extra "UNLOCKED" label under the name, which makes
            // their rows taller than the others.
            if (track.isHidden) {
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = "UNLOCKED",
                    style = MaterialTheme.typography.labelSmall,
                    color = colors.highlight,
                    letterSpacing = 1.sp
                )
            }
        }
        
        // Enable toggle checkbox
        Box(
            modifier = Modifier
                .size(32.dp)
                .clip(RoundedCornerShape(6.dp))
                .background(if (isEnabled) colors.accent else colors.backgroundDark)
                .border(2.dp, if (isEnabled) colors.highlight else colors.gridBorder, RoundedCornerShape(6.dp))
                .clickable(onClick = onToggle),
            contentAlignment = Alignment.Center
        ) {
            // The check mark appears only for enabled tracks. A disabled track shows an empty box
            // with a gridBorder outline, so the state shows even where the two fill colours are
            // close.
            if (isEnabled) {
                Text(
                    text = "✓",
                    color = colors.backgroundDark,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
