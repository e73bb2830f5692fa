/*
 * Shows a dimmed full-screen overlay with a centred card that lists the game rules and ends in a
 * PLAY button. Each rule is drawn by RuleRow, and HelpDialog shows the same overlay. Colours come
 * from the LocalAppColors composition local, so these composables must run inside a theme that
 * provides it. The overlay never hides itself: it only reports the PLAY tap through onDismiss, and
 * the caller decides when to stop showing it.
 */
package com.zalmero.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalmero.ui.theme.LocalAppColors
import com.zalmero.ui.theme.WeatherWhite

@Composable
fun TutorialOverlay(
    modifier: Modifier = Modifier,
    onDismiss: () -> Unit
) {
    val colors = LocalAppColors.current
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.85f))
            // Full-screen click target, left disabled with an empty handler.
            .clickable(enabled = false) { },
        contentAlignment = Alignment.Center
    ) {
        // Modifier order shapes the card: the outer 24dp padding acts as a margin, background and
        // border fill what remains, and the inner 20dp pads the content. On a 360dp-wide screen,
        // widthIn leaves 360dp, the card face is 312dp wide, and the text area is 272dp.
        Column(
            modifier = Modifier
                .widthIn(max = 420.dp)
                .padding(24.dp)
                .background(colors.backgroundMedium)
                .border(2.dp, colors.accent)
                .padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                text          = "THE PENGUIN CHANNEL",
                color         = colors.textSecondary,
                style         = MaterialTheme.typography.labelSmall,
                letterSpacing = 2.sp
            )
            Text(
                text          = "FIRST FORECAST",
                color         = WeatherWhite,
                style         = MaterialTheme.typography.headlineMedium,
                fontWeight    = FontWeight.Black,
                letterSpacing = 1.sp
            )
            Spacer(Modifier.height(8.dp))
            // Accent-coloured rule under the title.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(4.dp)
                    .background(colors.accent)
            )
            Spacer(Modifier.height(16.dp))

            // Each call adds one label-and-description block with 6dp of padding above and below,
            // so these six rows add 72dp of spacing in total.
            RuleRow("SWAP", "Tap or swipe to swap two adjacent icons")
            RuleRow("MATCH", "3+ in a row or column clears them")
            RuleRow("4-MATCH", "Storm Cell, clears a row or column")
            RuleRow("5-MATCH", "Tornado, clears a 3x3 area")
            RuleRow("HINT (?)", "Highlights a valid move, costs 50 points")
            RuleRow("PAUSE (☰)", "Save, mute, restart, quit")

            Spacer(Modifier.height(16.dp))

            // clickable comes before padding, so the whole band, including its 14dp vertical
            // padding, responds to taps. The contentDescription gives accessibility services a
            // fuller label than the visible PLAY text.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colors.accent)
                    .clickable { onDismiss() }
                    .padding(vertical = 14.dp)
                    .semantics { contentDescription = "Dismiss tutorial, start playing" },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text          = "PLAY",
                    color         = colors.backgroundDark,
                    style         = MaterialTheme.typography.titleMedium,
                    fontWeight    = FontWeight.Black,
                    letterSpacing = 2.sp
                )
            }
        }
    }
}

/**
 * fillMaxWidth makes the row span the card, so its text starts at the left edge even though the
 * parent column centres narrower children.
 */
@Composable
private fun RuleRow(label: String, description: String) {
    val colors = LocalAppColors.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp)
    ) {
        Text(
            text          = label,
            color         = colors.highlight,
            style         = MaterialTheme.typography.labelMedium,
            fontWeight    = FontWeight.Bold,
            letterSpacing = 1.sp
        )
        Text(
            text  = description,
            color = WeatherWhite,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 * Help screen; shows the same surface as [TutorialOverlay].
 */
@Composable
fun HelpDialog(
    modifier: Modifier = Modifier,
    onDismiss: () -> Unit
) {
    // Both arguments are passed on unchanged, so any change to the tutorial's content or dismissal
    // also changes the help screen.
    TutorialOverlay(modifier = modifier, onDismiss = onDismiss)
}
