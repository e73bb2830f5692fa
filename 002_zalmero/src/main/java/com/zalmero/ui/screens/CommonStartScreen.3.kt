package com.zalmero.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zalmero.model.GameMode
import com.zalmero.ui.theme.LocalAppColors
import com.zalmero.ui.theme.WeatherGray

// Tappable card for a game mode, showing its best score if there is one.
@Composable
private fun GameModeButton(mode: GameMode, highScore: Int?, onClick: () -> Unit) {
    val colors = LocalAppColors.current
    // Background, border and clickable come before padding, so the fill, outline and tap area
    // cover the padded edges too.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.gridCell)
            .border(2.dp, colors.accent)
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 14.dp)
            .semantics {
                // One spoken label covers the whole card: name, a comma, then the description,
                // plus ". Best: 42" when highScore is 42. The label omits the score part when it
                // is null.
                contentDescription = buildString {
                    append(mode.displayName).append(", ").append(mode.description)
                    if (highScore != null) append(". Best: $highScore")
                }
            }
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
            modifier = Modifier.fillMaxWidth()
        ) {
            // Weight gives the text the width left after the score column, so long descriptions
            // wrap instead of pushing the score off the card.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    mode.displayName,
                    style = MaterialTheme.typography.titleMedium,
                    color = colors.highlight,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    mode.description,
                    style = MaterialTheme.typography.bodySmall,
                    color = WeatherGray
                )
            }
            // Only null hides the score; a score of 0 still shows as "0°".
            if (highScore != null) {
                Column(horizontalAlignment = Alignment.End) {
                    Text(
                        "BEST",
                        style = MaterialTheme.typography.labelSmall,
                        color = WeatherGray
                    )
                    Text(
                        "${highScore}°",
                        style = MaterialTheme.typography.titleMedium,
                        color = colors.accent,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}
