/*
 * Draws the pause screen as a dimmed full-screen layer with a centred card. The card holds a
 * header, five action buttons and an audio panel. PauseMenu owns one piece of local state, a flag
 * that turns the save button into a two-tap confirmation when the existing save holds a higher
 * score than the current game. Every other value arrives as a parameter, and every action goes
 * straight back through the callbacks, so the caller decides what resume, restart, save, help and
 * navigation do. AudioControlsSection and PauseMenuButton read the same LocalAppColors palette as
 * the outer card, so all pieces follow the active theme.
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
 * Full-screen pause menu overlay
 *
 * @param onResume Callback to resume the game
 * @param onRestart Callback to restart the game
 * @param onSaveGame Callback to save the current game
 * @param onMainMenu Callback to return to main menu
 * @param isMusicEnabled Whether background music is unmuted
 * @param musicVolume Current music volume (0.0 - 1.0)
 * @param onToggleMute Callback to toggle music mute state
 * @param onVolumeChange Callback to set music volume
 * @param onShowHelp Callback to show the help/tutorial screen
 * @param currentScore Current score in this game
 * @param existingSaveScore Score of the existing save, or null if there is none
 * @param modifier Modifier for the outer container
 */
@Composable
fun PauseMenu(
    onResume: () -> Unit,
    onRestart: () -> Unit,
    onSaveGame: () -> Unit,
    onMainMenu: () -> Unit,
    isMusicEnabled: Boolean = true,
    musicVolume: Float = 0.5f,
    onToggleMute: () -> Unit = {},
    onVolumeChange: (Float) -> Unit = {},
    onShowHelp: () -> Unit = {},
    currentScore: Int = 0,
    existingSaveScore: Int? = null,
    modifier: Modifier = Modifier
) {
    // The flag is remembered without keys, so it keeps its value across recompositions while the
    // menu stays in composition. It is cleared only by handleSave when a save really goes through.
    // Both the save handler and saveLabel read it, which keeps the button text in step with what
    // the next tap will do.
    var confirmOverwrite by remember { mutableStateOf(false) }
    val colors = LocalAppColors.current

    // Modifier order matters here: fillMaxSize and the 70% black background cover the whole screen
    // behind the card, and contentAlignment centres the card within it.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.7f))
            .clickable(enabled = false, onClick = {}),
        contentAlignment = Alignment.Center
    ) {
        // Pause dialog card
        Column(
            modifier = Modifier
                .padding(32.dp)
                .background(colors.dataBar)
                .border(3.dp, colors.accent),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Header
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "THE PENGUIN CHANNEL",
                        style = MaterialTheme.typography.labelSmall,
                        color = WeatherGray,
                        letterSpacing = 2.sp
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = "PAUSED",
                        style = MaterialTheme.typography.headlineMedium,
                        fontWeight = FontWeight.Black,
                        color = colors.highlight,
                        letterSpacing = 2.sp
                    )
                }
            }

            // Accent line
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(6.dp)
                    .background(colors.accent)
            )

            // Menu buttons
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Resume button (primary)
                PauseMenuButton(
                    text = "RESUME",
                    isPrimary = true,
                    onClick = onResume
                )

                // Restart button
                PauseMenuButton(
                    text = "RESTART",
                    isPrimary = false,
                    onClick = onRestart
                )

                // Save Game button
                // If a higher score is already saved, require a second tap to confirm overwrite
                val handleSave: () -> Unit = {
                    when {
                        // With no existing save there is nothing to lose, so the game is saved on
                        // the first tap and any pending confirmation is dropped.
                        existingSaveScore == null -> {
                            // Empty slot — save immediately
                            confirmOverwrite = false
                            onSaveGame()
                        }
                        // This is the only branch that does not save. For example, with
                        // existingSaveScore 120 and currentScore 80, the first tap only sets the
                        // flag and the label switches to the confirmation text. The second tap
                        // fails this check because the flag is now true, so it falls through to
                        // else and saves. An equal or lower saved score never reaches this branch,
                        // so it is overwritten on the first tap.
                        existingSaveScore > currentScore && !confirmOverwrite -> {
                            // Higher score saved — require confirmation tap
                            confirmOverwrite = true
                        }
                        else -> {
                            // Resetting before saving means that after a confirmed overwrite, the
                            // next visit to the button starts again from the normal label.
                            confirmOverwrite = false
                            onSaveGame()
                        }
                    }
                }

                // The branch order mirrors handleSave: a null save always shows the plain label,
                // even if the flag is still set. A pending confirmation outranks the score
                // warning. The warning shows the saved score, e.g. "SAVE GAME (REPLACES 120°)"
                // when 120 beats the current score.
                val saveLabel = when {
                    existingSaveScore == null -> "SAVE GAME"
                    confirmOverwrite -> "CONFIRM OVERWRITE? (TAP AGAIN)"
                    existingSaveScore > currentScore -> "SAVE GAME (REPLACES ${existingSaveScore}°)"
                    else -> "SAVE GAME"
                }

                // The same PauseMenuButton style as the other actions, but the text and the click
                // handler both depend on confirmOverwrite, so each tap can change the label shown
                // here.
                PauseMenuButton(
                    text = saveLabel,
                    isPrimary = false,
                    onClick = handleSave
                )

                // How to Play button
                PauseMenuButton(
                    text = "HOW TO PLAY",
                    isPrimary = false,
                    onClick = onShowHelp
                )

                // Main Menu button
                PauseMenuButton(
                    text = "MAIN MENU",
                    isPrimary = false,
                    onClick = onMainMenu
                )

                // Adds to the 12dp spacedBy gap, separating the audio panel from the action
                // buttons.
                Spacer(modifier = Modifier.height(8.dp))

                // ==================== AUDIO CONTROLS ====================
                AudioControlsSection(
                    isMusicEnabled = isMusicEnabled,
                    musicVolume = musicVolume,
                    onToggleMute = onToggleMute,
                    onVolumeChange = onVolumeChange
                )
            }
        }
    }
}

/**
 * Audio controls section with mute toggle and volume slider
 */
@Composable
private fun AudioControlsSection(
    isMusicEnabled: Boolean,
    musicVolume: Float,
    onToggleMute: () -> Unit,
    onVolumeChange: (Float) -> Unit
) {
    val colors = LocalAppColors.current

    // clip comes before background so the translucent fill takes the 8dp rounded shape. The border
    // is given the same shape so the outline matches the clipped corners.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(colors.backgroundDark.copy(alpha = 0.5f))
            .border(1.dp, colors.gridBorder, RoundedCornerShape(8.dp))
            .padding(12.dp),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {
        // Section label
        Text(
            text = "AUDIO",
            style = MaterialTheme.typography.labelSmall,
            color = WeatherGray,
            letterSpacing = 2.sp
        )
        Spacer(modifier = Modifier.height(8.dp))

        // Music toggle row
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(if (isMusicEnabled) colors.gridCell else colors.backgroundDark)
                .border(1.dp, if (isMusicEnabled) colors.accent else colors.gridBorder)
                .clickable(onClick = onToggleMute)
                .then(
                    Modifier.padding(horizontal = 12.dp, vertical = 10.dp)
                )
                .semantics {
                    // Describes both the current state and what a tap will do, since the visible
                    // ON/OFF text alone does not say the row is a toggle.
                    contentDescription = if (isMusicEnabled) "Music on, tap to mute" else "Music off, tap to unmute"
                },
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "MUSIC",
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.Medium,
                color = WeatherWhite
            )
            // The state text and the row's background and border all switch on isMusicEnabled, so
            // the whole row changes look with one flag.
            Text(
                text = if (isMusicEnabled) "ON" else "OFF",
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.Bold,
                color = if (isMusicEnabled) colors.highlight else WeatherGray
            )
        }

        // Volume slider, only shown while music is on
        if (isMusicEnabled) {
            // Everything in this block is composed only while music is enabled. Muting removes the
            // slider entirely rather than disabling it, and musicVolume is then not shown at all.
            Spacer(modifier = Modifier.height(8.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    text = "VOL",
                    style = MaterialTheme.typography.labelSmall,
                    color = WeatherGray
                )
                Spacer(modifier = Modifier.width(8.dp))
                // steps = 0 makes the slider continuous over 0 to 1. Each drag movement is passed
                // straight to onVolumeChange, and the slider only moves when the caller feeds a
                // new musicVolume back in.
                Slider(
                    value = musicVolume,
                    onValueChange = onVolumeChange,
                    modifier = Modifier.weight(1f),
                    valueRange = 0f..1f,
                    steps = 0,
                    colors = SliderDefaults.colors(
                        thumbColor = colors.accent,
                        activeTrackColor = colors.accent,
                        inactiveTrackColor = colors.gridBorder
                    )
                )
                Spacer(modifier = Modifier.width(8.dp))
                // toInt truncates toward zero, so 0.5 shows "50%" and 0.337 shows "33%". The fixed
                // 36dp width keeps the weighted slider the same length as the text grows from "0%"
                // to "100%".
                Text(
                    text = "${(musicVolume * 100).toInt()}%",
                    style = MaterialTheme.typography.labelSmall,
                    color = colors.highlight,
                    modifier = Modifier.width(36.dp)
                )
            }
        }
    }
}

/**
 * Pause menu button with styling
 */
@Composable
private fun PauseMenuButton(
    text: String,
    isPrimary: Boolean,
    onClick: () -> Unit
) {
    val colors = LocalAppColors.current

    // clickable sits before padding, so the whole padded area, not just the text, responds to
    // taps. The contentDescription repeats the label, so the button is announced by the same text
    // it shows.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (isPrimary) colors.accent else colors.gridCell)
            .border(2.dp, if (isPrimary) colors.accent else colors.gridBorder)
            .clickable(onClick = onClick)
            .padding(vertical = 14.dp)
            .semantics { contentDescription = text },
        contentAlignment = Alignment.Center
    ) {
        // Primary buttons draw dark text on the accent fill. The others draw white text on the
        // grid cell colour, matching the background and border choices above.
        Text(
            text = text,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            color = if (isPrimary) colors.backgroundDark else WeatherWhite
        )
    }
}
