/*
 * Draws the end-of-game screen from the view model's game state: a banner, a result card, two
 * navigation buttons, a message bar and a caller-supplied ad slot. The game state is collected
 * once at the top, and win/loss, mode, scores and moves are all read from that snapshot. The
 * new-high-score flag and best score come in as parameters, so the caller decides them rather than
 * this screen. Button taps only invoke onPlayAgain or onMainMenu, which leaves navigation and
 * resets to the caller. Two private helpers, StatColumn and ActionButton, draw the repeated
 * pieces; ActionButton also reads the theme palette from LocalAppColors.
 */
package com.zalmero.ui.screens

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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalmero.model.GameMode
import com.zalmero.ui.components.ForecastBar
import com.zalmero.ui.theme.LocalAppColors
import com.zalmero.ui.theme.WeatherGray
import com.zalmero.ui.theme.WeatherWhite
import com.zalmero.viewmodel.GameViewModelInterface

/**
 * Forecast theme game over screen.
 *
 * Features:
 * - Banner ad slot at bottom (provided by caller via adContent)
 */
@Composable
fun CommonGameOverScreen(
    viewModel: GameViewModelInterface,
    onPlayAgain: () -> Unit,
    onMainMenu: () -> Unit,
    isNewHighScore: Boolean = false,
    highScore: Int? = null,
    adContent: @Composable () -> Unit = {}
) {
    // Colours come from the composition local, so the screen uses whatever palette an enclosing
    // provider supplies; ActionButton repeats the same lookup.
    val appColors = LocalAppColors.current
    // collectAsState subscribes to the view model's state flow while this composable is in the
    // composition, so each read of gameState below sees the latest value and a new emission
    // recomposes the screen.
    val gameState by viewModel.gameState.collectAsState()

    // Backdrop gradient runs dark, medium, dark, so the top and bottom edges match and the middle
    // is lighter.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    colors = listOf(
                        appColors.backgroundDark,
                        appColors.backgroundMedium,
                        appColors.backgroundDark
                    )
                )
            )
    ) {
        // A single column stacks everything top to bottom; the weighted spacer further down
        // decides where the remaining height goes.
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(40.dp))

            // High score celebration
            if (isNewHighScore) {
                // Shown only when the caller passes isNewHighScore; the screen never compares the
                // score with highScore itself.
                Text(
                    text = "\uD83C\uDFC6 NEW HIGH SCORE! \uD83C\uDFC6",
                    style = MaterialTheme.typography.titleLarge,
                    color = appColors.highlight,
                    fontWeight = FontWeight.Black
                )
            }

            // This spacer sits outside the if, so the 20 dp gap stays when there is no banner and
            // the card simply moves up by the banner's height.
            Spacer(modifier = Modifier.height(20.dp))

            // Forecast card
            Column(
                modifier = Modifier
                    .padding(horizontal = 24.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(appColors.dataBar)
                    .border(2.dp, appColors.accent, RoundedCornerShape(12.dp)),
                horizontalAlignment = Alignment.Start
            ) {
                // Header
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(20.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(
                            text = "FORECAST COMPLETE",
                            style = MaterialTheme.typography.labelMedium,
                            color = WeatherGray,
                            letterSpacing = 2.sp
                        )

                        Spacer(modifier = Modifier.height(8.dp))

                        // Status based on win/loss
                        val status = if (gameState.isGameWon) "HIGH PRESSURE!" else "GAME OVER"

                        // status is chosen just above from isGameWon alone; the game mode plays no
                        // part in it.
                        Text(
                            text = status,
                            style = MaterialTheme.typography.headlineMedium,
                            color = appColors.highlight,
                            fontWeight = FontWeight.Black
                        )
                    }
                }

                // Decorative separator line
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(6.dp)
                        .background(
                            Brush.horizontalGradient(
                                colors = listOf(
                                    appColors.accentDark,
                                    appColors.accent,
                                    appColors.accentLight,
                                    appColors.accent,
                                    appColors.accentDark
                                )
                            )
                        )
                )

                // Score content
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Endless mode changes three things below: the label text, dropping the degree
                    // sign, and hiding the MOVES stat.
                    val isEndless = gameState.gameMode == GameMode.ENDLESS
                    // The large number comes from shownScore, while the message bar at the bottom
                    // reads gameState.score.
                    val displayScore = gameState.shownScore
                    val scoreLabel = if (isEndless) "BLOCKS CLEARED" else "FINAL TEMPERATURE"

                    Text(
                        text = scoreLabel,
                        style = MaterialTheme.typography.labelSmall,
                        color = WeatherGray
                    )

                    // Example: a shownScore of 72 shows as "72°" outside endless mode and as "72"
                    // in endless mode.
                    val scoreDisplay = if (isEndless) "$displayScore" else "$displayScore\u00B0"
                    Text(
                        text = scoreDisplay,
                        style = MaterialTheme.typography.displayLarge,
                        color = appColors.highlight,
                        fontSize = 64.sp,
                        fontWeight = FontWeight.Black
                    )

                    Spacer(modifier = Modifier.height(16.dp))

                    // Stats row
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly
                    ) {
                        // MODE is always present, so the row holds one to three columns, and
                        // SpaceEvenly respaces them as MOVES and BEST appear or drop out.
                        StatColumn("MODE", gameState.gameMode.displayName)
                        if (!isEndless) {
                            // The moves count is shown only in non-endless modes.
                            StatColumn("MOVES", gameState.moves.toString())
                        }
                        // The default null hides BEST entirely, but a best of 0 is non-null and
                        // still shows as "0" or "0°".
                        if (highScore != null) {
                            // Uses the same unit rule as the main score, so 85 shows as "85°"
                            // outside endless mode.
                            val highScoreDisplay = if (isEndless) "$highScore" else "$highScore\u00B0"
                            StatColumn("BEST", highScoreDisplay)
                        }
                    }
                }
            }

            Spacer(modifier = Modifier.height(40.dp))

            // Buttons
            Column(
                modifier = Modifier.padding(horizontal = 32.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Play Again button (primary)
                ActionButton(
                    text = "PLAY AGAIN",
                    isPrimary = true,
                    onClick = onPlayAgain
                )

                // Main Menu button (secondary)
                ActionButton(
                    text = "MAIN MENU",
                    isPrimary = false,
                    onClick = onMainMenu
                )
            }

            // In the column's scope weight(1f) takes all leftover height, pinning the message bar
            // and the ad slot to the bottom; when the content is taller than the screen the spacer
            // gets no height. The bar's score line always adds a degree sign, and adContent
            // defaults to an empty lambda, which leaves the bar as the last item.
            Spacer(modifier = Modifier.weight(1f))

            // Forecast bar at bottom
            ForecastBar(
                messages = listOf(
                    "JAZZY ON THE 8s",
                    "Alex Marlow",
                    "FINAL SCORE: ${gameState.score}\u00B0",
                    "THANKS FOR PLAYING"
                )
            )

            // Ad slot at bottom
            adContent()
        }
    }
}

/**
 * Places a small gray label over a bold white value, centred so each value sits under its own
 * label inside the evenly spaced stats row.
 */
@Composable
private fun StatColumn(label: String, value: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = label,
            style = MaterialTheme.typography.labelSmall,
            color = WeatherGray
        )
        Text(
            text = value,
            style = MaterialTheme.typography.titleMedium,
            color = WeatherWhite,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Draws a full-width clickable box styled by isPrimary instead of a Material Button, so the
 * gradient, border and text colour are all set here.
 */
@Composable
private fun ActionButton(
    text: String,
    isPrimary: Boolean,
    onClick: () -> Unit
) {
    val appColors = LocalAppColors.current

    // A primary button uses an accent to accentLight gradient with an accent border; a secondary
    // one uses gridCell to backgroundMedium with a gridBorder border.
    val gradientColors = if (isPrimary) {
        listOf(appColors.accent, appColors.accentLight)
    } else {
        listOf(appColors.gridCell, appColors.backgroundMedium)
    }

    // clip comes before background and clickable, so the gradient and the press indication both
    // follow the 8 dp rounded shape; padding comes after clickable, so the 14 dp vertical inset
    // lies inside the tap area.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(Brush.horizontalGradient(gradientColors))
            .border(
                width = 2.dp,
                color = if (isPrimary) appColors.accent else appColors.gridBorder,
                shape = RoundedCornerShape(8.dp)
            )
            .clickable(onClick = onClick)
            .padding(vertical = 14.dp),
        contentAlignment = Alignment.Center
    ) {
        // The text is backgroundDark on the primary accent gradient and WeatherWhite on the
        // secondary grid and background gradient.
        Text(
            text = text,
            style = MaterialTheme.typography.titleMedium,
            color = if (isPrimary) appColors.backgroundDark else WeatherWhite,
            fontWeight = FontWeight.Bold
        )
    }
}
