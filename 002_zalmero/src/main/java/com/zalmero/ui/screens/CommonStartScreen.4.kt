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
import com.zalmero.ui.theme.LocalAppColors
import com.zalmero.ui.theme.WeatherGray

// MiniGameButton draws a bordered, clickable card with a title, a description,
// an optional best score and an arrow.

@Composable
private fun MiniGameButton(
    title: String,
    description: String,
    highScore: Int? = null,
    onClick: () -> Unit,
) {
    val appColors = LocalAppColors.current
    // Modifier order matters here: background and border come before padding so they cover the
    // whole card, and clickable comes before padding so taps on the padded edge still count.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(appColors.dataBar)
            .border(1.dp, appColors.gridBorder)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 10.dp)
            .semantics {
                // This gives the card one spoken label built from the same values shown on screen.
                // For example, title "Sprint", description "Match the sky" and highScore 42 read
                // as "Sprint, Match the sky. Best: 42". With no score, the label ends after the
                // description.
                contentDescription = buildString {
                    append(title)
                    append(", ")
                    append(description)
                    if (highScore != null) {
                        append(". Best: ")
                        append(highScore)
                    }
                }
            },
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weight lets the text column take only the space left after the score and arrow,
            // so a long description wraps instead of pushing them off the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = title,
                    color = appColors.highlight,
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    text = description,
                    color = WeatherGray,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // Optional best score, right-aligned next to the arrow.
            if (highScore != null) {
                Column(
                    modifier = Modifier.padding(end = 8.dp),
                    horizontalAlignment = Alignment.End,
                ) {
                    Text(
                        text = "BEST",
                        color = WeatherGray,
                        style = MaterialTheme.typography.labelSmall,
                    )
                    // highScore is a non-null Int here because the check above is on an immutable
                    // parameter.
                    Text(
                        text = highScore.toString(),
                        color = appColors.accent,
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
            Text(
                text = "\u25B6",
                color = appColors.accent,
                style = MaterialTheme.typography.titleMedium,
            )
        }
    }
}
