/*
 * Draws a game header in Jetpack Compose as three stacked bands: a title strip with the
 * time-or-moves text and optional hint and pause buttons, a 6dp accent divider, and a data bar
 * with the best score, an optional temperature and the current score. The composable keeps no
 * state of its own. It renders only its parameters and passes taps out through the two optional
 * callbacks. The palette is read from LocalAppColors at composition. The score and best-score
 * colors both come from comparing score with highScore, so a beaten record is highlighted in both
 * places at once.
 */
package com.zalmero.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalmero.ui.theme.HotRed
import com.zalmero.ui.theme.LocalAppColors
import com.zalmero.ui.theme.WeatherGray
import com.zalmero.ui.theme.WeatherWhite

/**
 * Renders timeOrMoves verbatim, so the caller chooses its format. When highScore is null the data
 * bar shows a fixed placeholder instead of a best score. When temperature is null the temperature
 * readout is omitted and the score moves into its space.
 */
@Composable
fun HeaderBar(
    score: Int,
    timeOrMoves: String,
    modifier: Modifier = Modifier,
    highScore: Int? = null,
    temperature: Int? = null,
    onPauseClick: (() -> Unit)? = null,
    onHintClick: (() -> Unit)? = null
) {
    val colors = LocalAppColors.current
    
    // The 120dp height cap covers all three bands together, including their vertical padding and
    // the divider. Larger typography is therefore constrained to that budget rather than growing
    // the header.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(max = 120.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Top Section: Title + Time/Moves + Hint and Pause Buttons
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(colors.backgroundMedium)
                .padding(horizontal = 16.dp, vertical = 12.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The weight of 1f gives the title column all width left over after the trailing
                // row is measured. This pushes the time text and the buttons against the right
                // edge.
                Column(
                    modifier = Modifier
                        .weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "THE PENGUIN CHANNEL",
                        style = MaterialTheme.typography.labelSmall,
                        color = WeatherGray,
                        letterSpacing = 2.sp
                    )
                    Text(
                        text = "JAZZY ON THE 8s",
                        style = MaterialTheme.typography.displaySmall,
                        color = WeatherWhite,
                        fontWeight = FontWeight.Black,
                        letterSpacing = 1.sp
                    )
                }
                
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.End  
                    ) {
                        Text(
                            text = timeOrMoves,
                            style = MaterialTheme.typography.titleMedium,
                            color = colors.highlight,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    
                    // The hint button and its leading spacer are emitted only when a callback is
                    // supplied, so no stray 8dp gap appears without it. No points are deducted
                    // here; the spoken label only announces the cost.
                    if (onHintClick != null) {
                        Spacer(modifier = Modifier.width(8.dp))
                        // The 48dp square meets the common minimum touch-target size. This matters
                        // because the visible glyph is a single small character.
                        Box(
                            modifier = Modifier
                                .size(48.dp)
                                .background(colors.accent)
                                .clickable(onClick = onHintClick)
                                .semantics {
                                    // The screen-reader label is needed because the visible "?"
                                    // alone does not tell the user what the button does.
                                    contentDescription = "Hint, costs 50 points"
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "?",
                                color = WeatherWhite,
                                fontSize = 22.sp,
                                fontWeight = FontWeight.Black
                            )
                        }
                    }
                    // The pause button follows the same pattern as the hint button. When both
                    // callbacks are set, the order is hint first, then pause.
                    if (onPauseClick != null) {
                        Spacer(modifier = Modifier.width(8.dp))
                        Box(
                            modifier = Modifier
                                .size(48.dp)
                                .background(colors.accent)
                                .clickable(onClick = onPauseClick)
                                .semantics {
                                    contentDescription = "Pause game"
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "☰",
                                color = WeatherWhite,
                                fontSize = 26.sp
                            )
                        }
                    }
                }
            }
        }
        
        // Thin accent divider
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(6.dp)
                .background(colors.accent)
        )
        
        // Bottom Section: High Score + Temperature + Score
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(colors.dataBar)
                .padding(horizontal = 16.dp, vertical = 8.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The best score is colored accent only when score is strictly greater than it.
                // For example, highScore 120 with score 121 turns accent, while a tie at 120 stays
                // gray.
                if (highScore != null) {
                    Text(
                        text = "BEST: ",
                        style = MaterialTheme.typography.labelMedium,
                        color = WeatherGray
                    )
                    Text(
                        text = "${highScore}°",
                        style = MaterialTheme.typography.titleMedium,
                        color = if (score > highScore) colors.accent else WeatherGray,
                        fontWeight = FontWeight.Bold
                    )
                } else {
                    Text(
                        text = "NO HIGH SCORE",
                        style = MaterialTheme.typography.labelMedium,
                        color = WeatherGray,
                        letterSpacing = 1.sp
                    )
                }
                
                // This weighted spacer absorbs the free width, pinning the best-score text to the
                // left and the temperature and score to the right.
                Spacer(modifier = Modifier.weight(1f))
                
                // Temperature readout beside the score, colored by range
                if (temperature != null) {
                    Text(
                        text = "TEMP: ",
                        style = MaterialTheme.typography.labelMedium,
                        color = WeatherWhite
                    )
                    Text(
                        text = "${temperature}°",
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.Bold,
                        color = when {
                            // The color bands are 10 or below for HotRed, 11 through 25 for
                            // accent, and 26 and above for highlight. Tracing the values, 10 gives
                            // HotRed, 25 gives accent and 26 gives highlight, and negative values
                            // also fall into the first band.
                            temperature <= 10 -> HotRed
                            temperature <= 25 -> colors.accent
                            else -> colors.highlight
                        }
                    )
                    // This spacer sits inside the temperature branch, so the score gets no extra
                    // leading gap when the temperature is hidden.
                    Spacer(modifier = Modifier.width(16.dp))
                }

                Text(
                    text = "SCORE: ",
                    style = MaterialTheme.typography.labelMedium,
                    color = WeatherWhite
                )
                // The score uses accent only when a best score exists and the current score has
                // passed it. This matches the condition that colors the best-score text; otherwise
                // the score uses highlight.
                Text(
                    text = "${score}°",
                    style = MaterialTheme.typography.titleLarge,
                    color = if (highScore != null && score > highScore) colors.accent else colors.highlight,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.semantics {
                        // An explicit description lets screen readers announce the number with its
                        // label, rather than reading the degree-sign suffix of the visible text.
                        contentDescription = "Score: $score"
                        // The polite live region makes accessibility services announce score
                        // changes after current speech finishes, without interrupting it.
                        liveRegion = LiveRegionMode.Polite
                    }
                )
            }
        }
    }
}
