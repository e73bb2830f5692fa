/*
 * Draws a full-screen pause overlay for a mini-game: a dimmed layer that swallows taps, a centred
 * card with the game name and a "PAUSED" title, three stacked action buttons and an audio panel.
 * The composable keeps no state of its own. The caller supplies the music flag, the volume and
 * every action as plain values and lambdas, and the overlay only reports taps and slider moves
 * back through them. The caller must therefore pass updated isMusicEnabled and musicVolume on
 * recomposition, or the toggle and slider will look frozen. Both private helpers read the same
 * LocalAppColors theme and are called only from the public menu.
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalmero.ui.theme.LocalAppColors
import com.zalmero.ui.theme.WeatherGray
import com.zalmero.ui.theme.WeatherWhite

/**
 * Reusable pause menu for all mini-games
 * ========================================================================
 *
 * CONCEPT:
 * This general-purpose pause menu can be used by any mini-game.
 * It lies over the playing field on a semi-transparent background.
 *
 * FUNCTIONALITY:
 * - RESUME: continue the game
 * - RESTART: restart the level
 * - EXIT: leave the mini-game
 * - AUDIO: music toggle and volume slider
 *
 * DESIGN:
 * - Semi-transparent black background (alpha 0.7)
 * - Centred menu with a border in the theme's accent colour
 * - Uses AppColors to stay consistent with the app design
 * - LocalAppColors.current for the theme colours
 * - Responsive button width
 */
@Composable
fun CommonMiniGamePauseMenu(
    gameName: String,
    onResume: () -> Unit,
    onRestart: () -> Unit,
    onExit: () -> Unit,
    isMusicEnabled: Boolean = true,
    musicVolume: Float = 0.5f,
    onToggleMusic: () -> Unit = {},
    onVolumeChange: (Float) -> Unit = {},
    modifier: Modifier = Modifier
) {
    // The theme colours are read here for the card, and each nested helper reads them again itself
    // rather than taking them as a parameter.
    val appColors = LocalAppColors.current

    // Full-screen background (blocks the playing field)
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.7f))
            .clickable(enabled = false) {}, // Keeps touch events from passing through the menu
        contentAlignment = Alignment.Center
    ) {
        // Pause menu box
        Column(
            modifier = Modifier
                .padding(32.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(appColors.dataBar)
                .border(
                    width = 3.dp,
                    color = appColors.accent,
                    shape = RoundedCornerShape(16.dp)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Header with the game name
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp),
                contentAlignment = Alignment.Center
            ) {
                // The inner Column stacks the two header texts, and the outer Box only centres
                // that stack within the full-width padded area.
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The game name is shown uppercased, so "Snake" is displayed as "SNAKE".
                    Text(
                        text = gameName.uppercase(),
                        color = WeatherGray,
                        style = MaterialTheme.typography.labelSmall,
                        letterSpacing = 2.sp
                    )

                    Spacer(Modifier.height(8.dp))

                    // The title is fixed text and does not depend on any parameter.
                    Text(
                        text = "PAUSED",
                        color = appColors.highlight,
                        style = MaterialTheme.typography.headlineMedium,
                        fontWeight = FontWeight.Black,
                        letterSpacing = 2.sp
                    )
                }
            }

            // Divider
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(6.dp)
                    .background(appColors.accent)
            )

            // Buttons
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // RESUME Button
                MiniGameMenuButton(
                    text = "RESUME",
                    isPrimary = true,
                    onClick = onResume
                )

                // RESTART Button
                MiniGameMenuButton(
                    text = "RESTART",
                    isPrimary = false,
                    onClick = onRestart
                )

                // EXIT Button
                MiniGameMenuButton(
                    text = "EXIT",
                    isPrimary = false,
                    onClick = onExit
                )

                // The buttons column uses spacedBy(12.dp), which also puts a gap on each side of
                // this spacer, so EXIT and the audio panel end up 12 + 8 + 12 = 32 dp apart.
                Spacer(Modifier.height(8.dp))

                // Audio Section
                MiniGameAudioSection(
                    isMusicEnabled = isMusicEnabled,
                    musicVolume = musicVolume,
                    onToggleMute = onToggleMusic,
                    onVolumeChange = onVolumeChange
                )
            }
        }
    }
}

/**
 * Audio section of the pause menu with music toggle and volume slider
 * Uses AppColors for a consistent theme design
 */
@Composable
private fun MiniGameAudioSection(
    isMusicEnabled: Boolean,
    musicVolume: Float,
    onToggleMute: () -> Unit,
    onVolumeChange: (Float) -> Unit
) {
    val appColors = LocalAppColors.current

    // Modifier order matters: clip comes before background so the fill is rounded, and padding
    // comes last so the content sits inside the 1 dp border.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(appColors.backgroundDark.copy(alpha = 0.5f))
            .border(
                width = 1.dp,
                color = appColors.gridBorder,
                shape = RoundedCornerShape(8.dp)
            )
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Audio Header
        Text(
            text = "AUDIO",
            color = WeatherGray,
            style = MaterialTheme.typography.labelSmall,
            letterSpacing = 2.sp
        )

        Spacer(Modifier.height(8.dp))

        // Music toggle button
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(6.dp))
                .background(if (isMusicEnabled) appColors.gridCell else appColors.backgroundDark)
                .border(
                    width = 1.dp,
                    color = if (isMusicEnabled) appColors.accent else appColors.gridBorder,
                    shape = RoundedCornerShape(6.dp)
                )
                .clickable(onClick = onToggleMute)
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // The whole Row is the click target, not just the ON/OFF label.
            Text(
                text = "MUSIC",
                color = WeatherWhite,
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.Medium
            )

            // A tap only calls onToggleMute, and this label flips only once the caller passes a
            // new isMusicEnabled.
            Text(
                text = if (isMusicEnabled) "ON" else "OFF",
                color = if (isMusicEnabled) appColors.highlight else WeatherGray,
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.Bold
            )
        }

        // Volume slider (only while music is on)
        if (isMusicEnabled) {
            // When music is off, this whole block leaves the composition, so the panel gets
            // shorter and the slider cannot emit volume changes.
            Spacer(Modifier.height(8.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    text = "VOL",
                    color = WeatherGray,
                    style = MaterialTheme.typography.labelSmall
                )

                Spacer(Modifier.width(8.dp))

                // The slider is controlled. It shows musicVolume and sends each drag position
                // through onVolumeChange. If the caller does not store that value and pass it
                // back, the thumb springs back to the old position. The valueRange keeps every
                // emitted value within 0 to 1.
                Slider(
                    value = musicVolume,
                    onValueChange = onVolumeChange,
                    modifier = Modifier.weight(1f),
                    valueRange = 0f..1f,
                    colors = SliderDefaults.colors(
                        thumbColor = appColors.accent,
                        activeTrackColor = appColors.accent,
                        inactiveTrackColor = appColors.gridBorder
                    )
                )

                Spacer(Modifier.width(8.dp))

                // The percentage is truncated rather than rounded, so 0.557 gives 55.7 and is
                // shown as "55%". The fixed 36 dp width stops the slider from resizing as the text
                // changes from "5%" to "100%".
                Text(
                    text = "${(musicVolume * 100).toInt()}%",
                    color = appColors.highlight,
                    style = MaterialTheme.typography.labelSmall,
                    modifier = Modifier.width(36.dp)
                )
            }
        }
    }
}

/**
 * Central menu button in the pause dialog
 * Uses AppColors for a consistent theme design
 */
@Composable
private fun MiniGameMenuButton(
    text: String,
    isPrimary: Boolean,
    onClick: () -> Unit
) {
    val appColors = LocalAppColors.current

    // The primary button uses accent for both fill and border, so its outline blends in. Secondary
    // buttons get a gridCell fill with a visible gridBorder outline. The border has no shape, so
    // these buttons keep square corners, unlike the rounded audio rows.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (isPrimary) appColors.accent else appColors.gridCell)
            .border(
                width = 2.dp,
                color = if (isPrimary) appColors.accent else appColors.gridBorder
            )
            .clickable(onClick = onClick)
            .padding(vertical = 14.dp)
            .semantics {
                // Accessibility services announce the same label that is drawn, such as "RESUME",
                // for this clickable box.
                contentDescription = text
            },
        contentAlignment = Alignment.Center
    ) {
        // Primary buttons put dark text on the accent fill, and the others put white text on the
        // grid-cell fill to keep the label readable.
        Text(
            text = text,
            color = if (isPrimary) appColors.backgroundDark else WeatherWhite,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold
        )
    }
}
