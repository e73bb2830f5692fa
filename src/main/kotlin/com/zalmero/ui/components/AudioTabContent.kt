/*
 * Lays out the audio settings as one column: a MUSIC section with a toggle, a volume slider and a
 * tappable track counter row, then a SOUND section with effects volume and the sync toggle. It
 * holds no state of its own; every change is reported through the callbacks, and the controls move
 * only when the caller passes the new values back in. onMusicSyncToggle defaults to a shared empty
 * handler, so omitting it leaves the sync switch visible but inert.
 */
package com.zalmero.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zalmero.ui.theme.LocalAppColors
import com.zalmero.ui.theme.WeatherWhite

/**
 * AUDIO tab of the options menu: music on/off and volume, the track selection entry, sound effect
 * volume and music sync.
 */
@Composable
internal fun AudioTabContent(
    isMusicEnabled: Boolean,
    musicVolume: Float,
    onToggleMusic: () -> Unit,
    onVolumeChange: (Float) -> Unit,
    trackCount: Int,
    enabledTrackCount: Int,
    onOpenTrackSelection: () -> Unit,
    sfxVolume: Float,
    onSfxVolumeChange: (Float) -> Unit,
    isMusicSyncEnabled: Boolean,
    onMusicSyncToggle: (Boolean) -> Unit = AudioTabMusicSyncToggleNoOp
) {
    val colors = LocalAppColors.current
    Column(modifier = Modifier.fillMaxWidth()) {
        OptionsSectionHeader("MUSIC")
        // The caller flips the music state itself, so the new value is not passed on.
        OptionsToggleRow(label = "PLAY MUSIC", checked = isMusicEnabled, onCheckedChange = { onToggleMusic() })
        // Receives a fraction in 0..1 from the slider row; 0.45 displays as 45%.
        OptionsSliderRow(label = "MUSIC VOLUME", value = musicVolume, onValueChange = onVolumeChange)

        // Enabled/total tracks; opens the track selection screen
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onOpenTrackSelection)
                .padding(vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1 gives the label all leftover width, pushing the count to the row's right
            // edge.
            Text(
                text = "TRACKS",
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.Medium,
                color = WeatherWhite,
                modifier = Modifier.weight(1f)
            )
            // Example: 3 of 12 tracks enabled reads "3 / 12  ›".
            Text(
                text = "$enabledTrackCount / $trackCount  ›",
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.Bold,
                color = colors.highlight
            )
        }

        OptionsSectionHeader("SOUND")
        OptionsSliderRow(label = "SFX VOLUME", value = sfxVolume, onValueChange = onSfxVolumeChange)
        // Unlike the music toggle, this passes the switch's new value straight to the handler.
        OptionsToggleRow(label = "MUSIC SYNC", checked = isMusicSyncEnabled, onCheckedChange = onMusicSyncToggle)
    }
}
