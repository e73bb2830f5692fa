/*
 * Draws the game's home screen and sends every choice made on it back to the caller through
 * callbacks: starting a forecast mode, continuing a save, opening unlocked mini-games, and
 * changing audio, theme and weather settings. CommonStartScreen owns the screen's local state:
 * which dialogs and secret overlays are showing, plus copies of audio settings that are read once
 * from SettingsManager and written back together with AudioPlayer whenever a control changes them.
 * A combination lock, shown only when a SecretsManager is supplied, reports unlocked secrets.
 * Known ids raise an overlay flag, and each overlay clears its own flag through onComplete when
 * its timed animation ends. The private composables render the mode, mini-game, options and
 * continue cards, and the accessor functions at the end wrap reads and writes of MutableState and
 * MutableFloatState values.
 */
package com.zalmero.ui.screens

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalmero.audio.AudioPlayer
import com.zalmero.audio.SoundManager
import com.zalmero.data.SecretsManager
import com.zalmero.data.SettingsManager
import com.zalmero.model.GameMode
import com.zalmero.ui.components.CommonCombinationLock
import com.zalmero.ui.components.CommonTrackSelectionScreen
import com.zalmero.ui.components.ForecastBar
import com.zalmero.ui.components.OptionsMenu
import com.zalmero.ui.theme.LocalAppColors
import com.zalmero.ui.theme.WeatherGray
import com.zalmero.ui.theme.WeatherWhite
import kotlinx.coroutines.delay

/**
 * Most parameters default to no-ops, false or null, so the screen can be composed with only
 * onStartGame. With no settingsManager the audio copies start from hard-coded fallbacks. With no
 * secretsManager the lock, the mini-games and all secret gating drop out. With no audioPlayer the
 * track dialog never opens and the track count reads as 0. Theme flags are passed straight through
 * to OptionsMenu and no copy is kept here, so the caller must recompose the screen with new values
 * after a toggle callback fires.
 */
@Composable
fun CommonStartScreen(
    onStartGame: (GameMode) -> Unit,
    hasSavedGame: Boolean = false,
    onContinueGame: () -> Unit = {},
    audioPlayer: AudioPlayer? = null,
    settingsManager: SettingsManager? = null,
    secretsManager: SecretsManager? = null,
    getHighScore: (GameMode) -> Int? = { null },
    onSecretUnlocked: (String) -> Unit = {},
    onOpenSecretMenu: () -> Unit = {},
    onResetThemes: () -> Unit = {},
    isPurpleThemeUnlocked: Boolean = false,
    isPurpleThemeEnabled: Boolean = false,
    onPurpleThemeToggle: (Boolean) -> Unit = {},
    isZombieThemeUnlocked: Boolean = false,
    isZombieThemeEnabled: Boolean = false,
    onZombieThemeToggle: (Boolean) -> Unit = {},
    isCodeFallThemeUnlocked: Boolean = false,
    isCodeFallThemeEnabled: Boolean = false,
    onCodeFallThemeToggle: (Boolean) -> Unit = {},
    isWinterThemeUnlocked: Boolean = false,
    isWinterThemeEnabled: Boolean = false,
    onWinterThemeToggle: (Boolean) -> Unit = {},
    isInvertedThemeUnlocked: Boolean = false,
    isInvertedThemeEnabled: Boolean = false,
    onInvertedThemeToggle: (Boolean) -> Unit = {},
    isCodeRedThemeUnlocked: Boolean = false,
    isCodeRedThemeEnabled: Boolean = false,
    onCodeRedThemeToggle: (Boolean) -> Unit = {},
    // Rain Effect
    isDrizzleEnabled: Boolean = false,
    onDrizzleToggle: (Boolean) -> Unit = {},
    isSnowEnabled: Boolean = false,
    onSnowToggle: (Boolean) -> Unit = {},
    onFactoryReset: () -> Unit = {},
    onPlaySnake: () -> Unit = {},
    onPlayPong: () -> Unit = {},
    onPlayBreakout: () -> Unit = {},
    onPlayVirus: () -> Unit = {},
    onPlayMemoryMatch: () -> Unit = {},
    onPlayUpperAtmosphere: () -> Unit = {},
    drizzleRainEffect: @Composable (onDone: () -> Unit) -> Unit = {},
    adContent: @Composable () -> Unit = {},
    onPlayTrackPreview: (Int) -> Unit = {}
) {
    // Theme colors come from a composition local, so every colors.* value below follows whichever
    // theme the enclosing provider supplies, while WeatherGray and WeatherWhite are fixed imports.
    val colors = LocalAppColors.current
    // Raised by the Options card and lowered by the dialog's dismiss or by opening the secret
    // menu; remember keeps it across recompositions but resets it to false if the screen leaves
    // composition.
    var showOptionsMenu by remember { mutableStateOf(false) }
    // Raised from inside the options dialog, which stays open meanwhile; the track dialog is
    // declared after OptionsMenu in the outer Box, so while both flags are true it is drawn over
    // the options dialog.
    var showTrackSelection by remember { mutableStateOf(false) }
    
    // Secret weather effect states
    var showSolarFlare by remember { mutableStateOf(false) }
    // Like the solar flare flag above, this and the next three are raised only by a matching
    // secret id in the lock callback and lowered only by the effect's own onComplete.
    var showStormSurge by remember { mutableStateOf(false) }
    var showRainDance by remember { mutableStateOf(false) }
    var showDayNight by remember { mutableStateOf(false) }
    var showLuckyEights by remember { mutableStateOf(false) }
    // Unlike the other overlay flags, this one is cleared by the caller-supplied
    // drizzleRainEffect, which must invoke its onDone argument or the flag stays true.
    var showDrizzle by remember { mutableStateOf(false) }
    
    // Music settings
    var isMusicEnabled by remember { mutableStateOf(settingsManager?.isMusicEnabled() ?: true) }
    // These remember blocks read settingsManager only on first composition. After that the local
    // copies change only through the dialog callbacks below, which write the copy and storage
    // together. Fallbacks when no manager is given are music on and volume 0.5.
    // mutableFloatStateOf holds a primitive float, so volume updates avoid boxing.
    var musicVolume by remember { mutableFloatStateOf(settingsManager?.getMusicVolume() ?: 0.5f) }
    // The fallback is an empty set rather than null because an empty set is later counted as every
    // track being enabled.
    var enabledTracks by remember { mutableStateOf(settingsManager?.getEnabledTracks() ?: emptySet()) }
    
    // Additional audio settings
    var sfxVolume by remember { mutableFloatStateOf(settingsManager?.getSfxVolume() ?: 1.0f) }
    // The sound effects copy falls back to 1.0 above, and drizzle and snow below fall back to 0.3.
    // The factory-reset callback restores exactly these values.
    var drizzleVolume by remember { mutableFloatStateOf(settingsManager?.getDrizzleVolume() ?: 0.3f) }
    var snowVolume by remember { mutableFloatStateOf(settingsManager?.getSnowVolume() ?: 0.3f) }
    // Music sync is only mirrored here and in settings. No audioPlayer property is set for it on
    // this screen.
    var isMusicSyncEnabled by remember { mutableStateOf(settingsManager?.isMusicSyncEnabled() ?: false) }

    // Children of this Box stack in declaration order: the main Column first, then the options
    // dialog, the track dialog and the effect overlays, each drawn over the earlier ones.
    // fillMaxSize lets the overlays cover the whole screen.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    colors = listOf(
                        colors.backgroundDark,
                        colors.backgroundMedium,
                        colors.backgroundDark
                    )
                )
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // The header, lock, footer and ad take their natural height. The middle Column has weight
        // 1f, so it receives whatever height remains, and only that part scrolls.
        Column(
            modifier = Modifier
                .fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            // === HEADER / TITLE BOARD ===
            Spacer(modifier = Modifier.height(40.dp))
            // Clip comes before background so the fill gets rounded corners, and the border reuses
            // the same 12dp shape so the outline and the fill line up.
            Column(
                modifier = Modifier
                    .padding(horizontal = 24.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(colors.dataBar)
                    .border(2.dp, colors.gridBorder, RoundedCornerShape(12.dp)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Station branding section
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(20.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // WeatherGray and WeatherWhite are imported directly rather than read from
                        // colors, so the branding texts keep the same color under every theme.
                        Text(
                            text = "THE PENGUIN CHANNEL",
                            style = MaterialTheme.typography.labelSmall,
                            color = WeatherGray,
                            letterSpacing = 3.sp
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        // The title itself is the tap target; no visual feedback beyond the
                        // default click indication is added.
                        Text(
                            text = "Jazzy On The 8s",
                            // The eighth tap on the title earns Persistent.
                            modifier = Modifier.clickable {
                                // incrementTapCount supplies the running count for the "title"
                                // key. The test is >= 8 rather than == 8, so every tap from the
                                // eighth on calls recordAchievement again. With no manager the
                                // Elvis operator yields 0, which never reaches 8.
                                if ((secretsManager?.incrementTapCount("title") ?: 0) >= 8) {
                                    secretsManager?.recordAchievement(SecretsManager.ACHIEVEMENT_TITLE_TAP_8)
                                }
                            },
                            style = MaterialTheme.typography.headlineLarge,
                            fontWeight = FontWeight.Black,
                            color = WeatherWhite,
                            letterSpacing = 2.sp
                        )
                    }
                }

                // Accent stripe
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(8.dp)
                        .background(
                            Brush.horizontalGradient(
                                colors = listOf(
                                    colors.accentDark,
                                    colors.accent,
                                    colors.accentLight,
                                    colors.accent,
                                    colors.accentDark
                                )
                            )
                        )
                )

                // Tagline
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The tagline takes colors.highlight from the theme, unlike the fixed colors
                    // used in the branding block above it.
                    Text(
                        text = "Match 3 or more",
                        style = MaterialTheme.typography.titleSmall,
                        color = colors.highlight,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 2.sp
                    )
                }
            }

            // This gap separates the non-scrolling title board from the lock, which also stays
            // fixed above the scrolling area.
            Spacer(modifier = Modifier.height(32.dp))

            // Secret Code Lock - centered
            secretsManager?.let { manager ->
                CommonCombinationLock(
                    secretsManager = manager,
                    onSecretUnlocked = { secret ->
                         // Trigger effects
                         when (secret.id) {
                             "lucky_8s" -> showLuckyEights = true
                             "solar_flare" -> showSolarFlare = true
                             "day_night" -> showDayNight = true
                             "rain_dance" -> showRainDance = true
                             "storm_surge" -> showStormSurge = true
                             "drizzle" -> showDrizzle = true
                             // The Winter Night combo unlocks the winter theme and its track
                             "winter_night" -> {
                                 // The winter_night id raises no overlay. It makes two unlock
                                 // calls, the theme first and then the track, and both run before
                                 // onSecretUnlocked below. Ids not listed in the when still reach
                                 // onSecretUnlocked unchanged.
                                 manager.unlockThirdLayer(SecretsManager.UNLOCK_WINTER_THEME)
                                 manager.unlockThirdLayer(SecretsManager.UNLOCK_WINTER_TRACK)
                             }
                         }
                         onSecretUnlocked(secret.id)
                    },
                    onDefaultSequence = onResetThemes,
                    audioPlayer = audioPlayer,
                    isPurpleTheme = isPurpleThemeEnabled
                )
            } ?: run {
                // Shown in place of the lock when secretsManager is null, so the space under the
                // title board is not left empty.
                Text(
                    text = "☀️ ☁️ 🌧️ ⛈️ ❄️ 🌪️ 🌙",
                    fontSize = 28.sp
                )
            }
            
            // Main content - scrollable
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                Spacer(modifier = Modifier.height(24.dp))
                
                // Continue button (if saved game exists)
                if (hasSavedGame) {
                    // The Continue card is composed only while hasSavedGame is true. Its trailing
                    // spacer sits inside the same block, so no extra gap remains when there is no
                    // save.
                    Column(
                        modifier = Modifier.padding(horizontal = 32.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        ContinueButton(onContinue = onContinueGame)
                        Spacer(modifier = Modifier.height(24.dp))
                    }
                }
                
                // Check for unlocked mini-games
                val hasSnake = secretsManager?.isSecretUnlocked("storm_chaser") == true
                // Each flag compares with == true, so a null manager yields false rather than
                // null. The secret ids checked here differ from the score keys used later, for
                // example "storm_chaser" gates the snake game.
                val hasPong = secretsManager?.isSecretUnlocked("tornado_alley") == true
                val hasBreakout = secretsManager?.isSecretUnlocked("cloud_nine") == true
                val hasVirus = secretsManager?.isSecretUnlocked("dev_room") == true
                val hasMemoryMatch = secretsManager?.isSecretUnlocked("memory_lane") == true
                val hasUpperAtmosphere = secretsManager?.isSecretUnlocked("upper_atmosphere") == true
                // True if any one of the six flags is true. It decides both whether the wide
                // two-column layout is used and whether the stacked layout shows a mini-game
                // section at all.
                val hasUnlockedMiniGames = hasSnake || hasPong || hasBreakout || hasVirus || hasMemoryMatch || hasUpperAtmosphere
                
                // Responsive layout: side-by-side on tablets (wide screens), stacked on phones
                BoxWithConstraints(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // maxWidth is the constraint passed to this box, not the device width, so a
                    // narrow window on a large device takes the stacked path. For example, 720dp
                    // gives true and 411dp gives false.
                    val isTablet = maxWidth >= 600.dp
                    // A wide layout with nothing unlocked still stacks. For example, at 800dp with
                    // all six flags false this is false, so the forecast list never sits beside an
                    // empty column.
                    val showSideBySide = isTablet && hasUnlockedMiniGames
                    
                    // Both branches list GameMode.entries in declaration order and repeat the same
                    // six mini-game checks in the same order, so a change to the buttons in one
                    // layout has to be repeated in the other.
                    if (showSideBySide) {
                        // Tablet: Forecast modes on left, Mini-Games on right
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 24.dp),
                            horizontalArrangement = Arrangement.spacedBy(16.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // Left column: Forecast modes
                            Column(
                                modifier = Modifier.weight(1f),
                                horizontalAlignment = Alignment.CenterHorizontally,
                                verticalArrangement = Arrangement.Top
                            ) {
                                Text(
                                    text = "FORECAST MODE",
                                    style = MaterialTheme.typography.titleMedium,
                                    color = WeatherWhite,
                                    letterSpacing = 2.sp
                                )
                                // The wide layout uses 16dp here and 10dp between buttons, while
                                // the stacked layout below uses 20dp and 12dp.
                                Spacer(modifier = Modifier.height(16.dp))
                                Column(
                                    verticalArrangement = Arrangement.spacedBy(10.dp),
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    // getHighScore is called once per mode on each recomposition
                                    // of this column, and a null result is shown as 0 on the card.
                                    GameMode.entries.forEach { mode ->
                                        val highScore = getHighScore(mode)
                                        // The click passes this loop's mode to onStartGame.
                                        // GameModeButton stops the start song before it calls the
                                        // lambda.
                                        GameModeButton(
                                            mode = mode,
                                            highScore = highScore,
                                            onClick = { onStartGame(mode) }
                                        )
                                    }
                                }
                            }
                            
                            // Right column: Mini-Games
                            Column(
                                modifier = Modifier.weight(1f),
                                horizontalAlignment = Alignment.CenterHorizontally,
                                verticalArrangement = Arrangement.Top
                            ) {
                                Text(
                                    text = "MINI-GAMES",
                                    style = MaterialTheme.typography.titleMedium,
                                    color = WeatherWhite,
                                    letterSpacing = 2.sp
                                )
                                Spacer(modifier = Modifier.height(16.dp))
                                Column(
                                    verticalArrangement = Arrangement.spacedBy(10.dp),
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    // Each button reads its score from its own key, which can
                                    // differ from the secret id that unlocked it. Snake is
                                    // unlocked by "storm_chaser" but scored under "snake", and
                                    // memory is unlocked by "memory_lane" but scored under
                                    // "memory_match".
                                    if (hasSnake) {
                                        MiniGameButton(
                                            title = "SNAKE",
                                            subtitle = "Classic snake game",
                                            highScore = secretsManager.getSecretGameHighScore("snake"),
                                            onClick = onPlaySnake
                                        )
                                    }
                                    if (hasPong) {
                                        MiniGameButton(
                                            title = "PONG",
                                            subtitle = "Retro paddle game",
                                            highScore = secretsManager.getSecretGameHighScore("pong"),
                                            onClick = onPlayPong
                                        )
                                    }
                                    if (hasBreakout) {
                                        MiniGameButton(
                                            title = "BREAKOUT",
                                            subtitle = "Break the blocks",
                                            highScore = secretsManager.getSecretGameHighScore("breakout"),
                                            onClick = onPlayBreakout
                                        )
                                    }
                                    if (hasVirus) {
                                        MiniGameButton(
                                            title = "VIRUS",
                                            subtitle = "Cure the outbreak",
                                            highScore = secretsManager.getSecretGameHighScore("virus"),
                                            onClick = onPlayVirus
                                        )
                                    }
                                    if (hasMemoryMatch) {
                                        MiniGameButton(
                                            title = "MEMORY",
                                            subtitle = "Match the pairs",
                                            highScore = secretsManager.getSecretGameHighScore("memory_match"),
                                            onClick = onPlayMemoryMatch
                                        )
                                    }
                                    if (hasUpperAtmosphere) {
                                        // Atmosphere is the only mini-game whose unlock id and
                                        // score key are the same string, "upper_atmosphere".
                                        MiniGameButton(
                                            title = "ATMOSPHERE",
                                            subtitle = "Dodge meteors",
                                            highScore = secretsManager.getSecretGameHighScore("upper_atmosphere"),
                                            onClick = onPlayUpperAtmosphere
                                        )
                                    }
                                }
                            }
                        }
                    } else {
                        // Phone: Stacked layout
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Top
                        ) {
                            // Game mode selection header
                            Text(
                                text = "SELECT FORECAST MODE",
                                style = MaterialTheme.typography.titleMedium,
                                color = WeatherWhite,
                                letterSpacing = 2.sp
                            )
                            
                            // The stacked layout uses wider spacing and 32dp side padding, because
                            // it sits in a single full-width column.
                            Spacer(modifier = Modifier.height(20.dp))
                            
                            // Game mode buttons
                            Column(
                                modifier = Modifier.padding(horizontal = 32.dp),
                                verticalArrangement = Arrangement.spacedBy(12.dp),
                                horizontalAlignment = Alignment.Start
                            ) {
                                // This is the same loop as in the wide column, with 12dp spacing
                                // instead of 10dp.
                                GameMode.entries.forEach { mode ->
                                    val highScore = getHighScore(mode)
                                    GameModeButton(
                                        mode = mode,
                                        highScore = highScore,
                                        onClick = { onStartGame(mode) }
                                    )
                                }
                            }
                            
                            // Mini-games section (only if at least one is unlocked)
                            if (hasUnlockedMiniGames) {
                                // Only the stacked layout needs this guard; the wide layout is
                                // chosen only when hasUnlockedMiniGames is already true.
                                Spacer(modifier = Modifier.height(16.dp))
                                
                                // The header here is smaller and gray, while the wide layout uses
                                // titleMedium in white, so the mini-games rank below the forecast
                                // modes on phones.
                                Text(
                                    text = "MINI-GAMES",
                                    style = MaterialTheme.typography.titleSmall,
                                    color = WeatherGray,
                                    letterSpacing = 2.sp
                                )
                                
                                Spacer(modifier = Modifier.height(8.dp))
                                
                                // The spacing here is a tighter 6dp, compared with 10dp between
                                // the same buttons in the wide column.
                                Column(
                                    modifier = Modifier.padding(horizontal = 32.dp),
                                    verticalArrangement = Arrangement.spacedBy(6.dp),
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    // These are the same six checks, titles, score keys and order
                                    // as in the wide column above.
                                    if (hasSnake) {
                                        MiniGameButton(
                                            title = "SNAKE",
                                            subtitle = "Classic snake game",
                                            highScore = secretsManager.getSecretGameHighScore("snake"),
                                            onClick = onPlaySnake
                                        )
                                    }
                                    if (hasPong) {
                                        MiniGameButton(
                                            title = "PONG",
                                            subtitle = "Retro paddle game",
                                            highScore = secretsManager.getSecretGameHighScore("pong"),
                                            onClick = onPlayPong
                                        )
                                    }
                                    if (hasBreakout) {
                                        MiniGameButton(
                                            title = "BREAKOUT",
                                            subtitle = "Break the blocks",
                                            highScore = secretsManager.getSecretGameHighScore("breakout"),
                                            onClick = onPlayBreakout
                                        )
                                    }
                                    if (hasVirus) {
                                        MiniGameButton(
                                            title = "VIRUS",
                                            subtitle = "Cure the outbreak",
                                            highScore = secretsManager.getSecretGameHighScore("virus"),
                                            onClick = onPlayVirus
                                        )
                                    }
                                    if (hasMemoryMatch) {
                                        MiniGameButton(
                                            title = "MEMORY",
                                            subtitle = "Match the pairs",
                                            highScore = secretsManager.getSecretGameHighScore("memory_match"),
                                            onClick = onPlayMemoryMatch
                                        )
                                    }
                                    if (hasUpperAtmosphere) {
                                        MiniGameButton(
                                            title = "ATMOSPHERE",
                                            subtitle = "Dodge meteors",
                                            highScore = secretsManager.getSecretGameHighScore("upper_atmosphere"),
                                            onClick = onPlayUpperAtmosphere
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                
                // This spacer separates the mode and mini-game lists from the Options card, which
                // is always present and is the last item in the scrolling area.
                Spacer(modifier = Modifier.height(24.dp))
                
                // Options button
                OptionsButton(onClick = { showOptionsMenu = true })
                
                Spacer(modifier = Modifier.height(16.dp))
            }

            // Info footer
            ForecastBar(
                messages = listOf(
                    "JAZZY ON THE 8s",
                    "Sam Porter",
                    "SWAP ADJACENT ICONS",
                    "MATCH 3 OR MORE",
                    "CREATE SPECIAL WEATHER EVENTS"
                )
            )

            // Ad banner
            adContent()
        }
            
        // Options Menu Dialog
        if (showOptionsMenu) {
            // trackCount is 0 when there is no audioPlayer. It feeds both the dialog's count and
            // the empty-set case on the next line.
            val trackCount = audioPlayer?.allAvailableTracks?.size ?: 0
            // An empty enabled set counts as every track being on. With 8 tracks available, an
            // empty set gives 8, while the set {0, 3} gives 2.
            val enabledCount = if (enabledTracks.isEmpty()) trackCount else enabledTracks.size

            // The music toggle asks the player to flip, then reads the player's state back, so the
            // local flag and the stored setting follow what the player reports. With no player it
            // reads as off. Each volume callback applies the value to the player first, then
            // updates the local copy and persists it. Music sync is only stored and mirrored
            // locally; the player is not told here. Opening the secret menu closes this dialog
            // before handing off. hasUnlockedSecrets is true once any secret is unlocked. Drizzle
            // is gated by the "drizzle" secret and snow by "frozen". Factory reset runs the
            // caller's reset, then puts every local copy back to the same defaults used as
            // fallbacks at first composition, because those copies are never re-read from
            // settings.
            OptionsMenu(
                onDismiss = { showOptionsMenu = false },
                isMusicEnabled = isMusicEnabled,
                musicVolume = musicVolume,
                onMusicToggle = {
                    audioPlayer?.isMusicEnabled = !isMusicEnabled
                    isMusicEnabled = audioPlayer?.isMusicEnabled ?: false
                    settingsManager?.setMusicEnabled(isMusicEnabled)
                },
                onMusicVolumeChange = { newVolume ->
                    audioPlayer?.musicVolume = newVolume
                    musicVolume = newVolume
                    settingsManager?.setMusicVolume(newVolume)
                },
                onOpenTrackSelection = { showTrackSelection = true },
                trackCount = trackCount,
                enabledCount = enabledCount,
                onOpenSecretMenu = {
                    showOptionsMenu = false
                    onOpenSecretMenu()
                },
                hasUnlockedSecrets = (secretsManager?.getUnlockedCount() ?: 0) > 0,
                // Theme settings
                isPurpleThemeUnlocked = isPurpleThemeUnlocked,
                isPurpleThemeEnabled = isPurpleThemeEnabled,
                onPurpleThemeToggle = onPurpleThemeToggle,
                isZombieThemeUnlocked = isZombieThemeUnlocked,
                isZombieThemeEnabled = isZombieThemeEnabled,
                onZombieThemeToggle = onZombieThemeToggle,
                isCodeFallThemeUnlocked = isCodeFallThemeUnlocked,
                isCodeFallThemeEnabled = isCodeFallThemeEnabled,
                onCodeFallThemeToggle = onCodeFallThemeToggle,
                isWinterThemeUnlocked = isWinterThemeUnlocked,
                isWinterThemeEnabled = isWinterThemeEnabled,
                onWinterThemeToggle = onWinterThemeToggle,
                isInvertedThemeUnlocked = isInvertedThemeUnlocked,
                isInvertedThemeEnabled = isInvertedThemeEnabled,
                onInvertedThemeToggle = onInvertedThemeToggle,
                isCodeRedThemeUnlocked = isCodeRedThemeUnlocked,
                isCodeRedThemeEnabled = isCodeRedThemeEnabled,
                onCodeRedThemeToggle = onCodeRedThemeToggle,
                isDrizzleUnlocked = secretsManager?.isSecretUnlocked("drizzle") == true,
                isDrizzleEnabled = isDrizzleEnabled,
                onDrizzleToggle = onDrizzleToggle,
                isSnowUnlocked = secretsManager?.isSecretUnlocked("frozen") == true,
                isSnowEnabled = isSnowEnabled,
                onSnowToggle = onSnowToggle,
                // Additional settings
                sfxVolume = sfxVolume,
                onSfxVolumeChange = { newVolume ->
                    audioPlayer?.soundVolume = newVolume
                    sfxVolume = newVolume
                    settingsManager?.setSfxVolume(newVolume)
                },
                isMusicSyncEnabled = isMusicSyncEnabled,
                onMusicSyncChange = { enabled ->
                    isMusicSyncEnabled = enabled
                    settingsManager?.setMusicSyncEnabled(enabled)
                },
                drizzleVolume = drizzleVolume,
                onDrizzleVolumeChange = { newVolume ->
                    audioPlayer?.rainVolume = newVolume
                    drizzleVolume = newVolume
                    settingsManager?.setDrizzleVolume(newVolume)
                },
                snowVolume = snowVolume,
                onSnowVolumeChange = { newVolume ->
                    audioPlayer?.snowVolume = newVolume
                    snowVolume = newVolume
                    settingsManager?.setSnowVolume(newVolume)
                },
                onFactoryReset = {
                    onFactoryReset()
                    // Update UI state
                    isMusicEnabled = true
                    musicVolume = 0.5f
                    sfxVolume = 1.0f
                    drizzleVolume = 0.3f
                    snowVolume = 0.3f
                    enabledTracks = emptySet()
                    isMusicSyncEnabled = false
                }
            )
        }
        
        // Track Selection Dialog
        if (showTrackSelection && audioPlayer != null) {
            // Each toggle lets settingsManager update the stored set using the current track
            // count. The stored set is then read back, so the local copy and the player both hold
            // what the manager keeps. With no settingsManager the read-back falls back to an empty
            // set, which enabledCount counts as every track on.
            CommonTrackSelectionScreen(
                tracks = audioPlayer.allAvailableTracks,
                enabledTracks = enabledTracks,
                onToggleTrack = { trackIndex ->
                    settingsManager?.toggleTrack(trackIndex, audioPlayer.allAvailableTracks.size)
                    enabledTracks = settingsManager?.getEnabledTracks() ?: emptySet()
                    audioPlayer.enabledTracks = enabledTracks
                },
                onClose = { showTrackSelection = false },
                onPlayPreview = onPlayTrackPreview
            )
        }
        
        // Secret weather effect overlays
        if (showSolarFlare) {
            // Each overlay's flag is cleared only through its onComplete, so the overlay stays
            // until the effect reports it is done.
            SolarFlareEffect(onComplete = { showSolarFlare = false })
        }
        // These overlays are independent. Two secrets unlocked close together can show at once,
        // and overlays later in this list are drawn over earlier ones.
        if (showStormSurge) {
            StormSurgeEffect(onComplete = { showStormSurge = false })
        }
        if (showRainDance) {
            RainDanceEffect(onComplete = { showRainDance = false })
        }
        if (showDayNight) {
            DayNightEffect(onComplete = { showDayNight = false })
        }
        if (showLuckyEights) {
            LuckyEightsEffect(onComplete = { showLuckyEights = false })
        }
        
        // === DRIZZLE EFFECT ===
        if (showDrizzle) {
            // The caller supplies this composable and receives a lambda that clears showDrizzle.
            // The composable stays in place until that lambda is invoked.
            drizzleRainEffect { showDrizzle = false }
        }
    }
}

/**
 * Renders one forecast mode as a pulsing card with its icon, name, description and high score.
 * Each instance runs its own infinite transition and its own LaunchedEffect, so with N modes
 * listed the start-song recall runs N times whenever the list enters composition.
 */
@Composable
private fun GameModeButton(
    mode: GameMode,
    highScore: Int?,
    onClick: () -> Unit
) {
    val colors = LocalAppColors.current
    
    // Recall start when this button appears on the home screen
    LaunchedEffect(Unit) {
        // Keyed on Unit, this runs once each time the button enters composition, not on
        // recomposition. Scrolling does not re-run it because the scrolling Column keeps every
        // child composed. Switching between the wide and stacked layouts disposes the buttons and
        // creates new ones, so it runs again.
        SoundManager.recallStartSong()
    }
    
    // Flashing animation for Jazzy
    val infiniteTransition = rememberInfiniteTransition(label = "flash")
    
    // Alpha runs from 0.6 to 1.0 and back, using tween's default duration, so the border's opacity
    // pulses for as long as the button is composed. Because .value is read here, every animation
    // frame recomposes this button.
    val flashAlpha = infiniteTransition.animateFloat(
        initialValue = 0.6f,
        targetValue = 1.0f,
        animationSpec = infiniteRepeatable(
            animation = tween(easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "alpha"
    ).value

    // Scale moves only between 0.98 and 1.0, a 2% pulse. It shares the transition and the
    // animation spec with the alpha above, so the two start together and stay in step.
    val flashScale = infiniteTransition.animateFloat(
        initialValue = 0.98f,
        targetValue = 1.0f, // Wiggle scale
        animationSpec = infiniteRepeatable(
            animation = tween(easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "scale"
    ).value

    // Padding comes first, so the scaled and bordered area excludes the 16dp start inset. Scale
    // comes before border, so the border shrinks and grows with the card.
    Card(
        modifier = Modifier
            .padding(start = 16.dp, end = 0.dp)
            .fillMaxWidth()
            .scale(flashScale)
            .border(2.dp, colors.buttonPurple.copy(alpha = flashAlpha), RoundedCornerShape(10.dp)),
        shape = RoundedCornerShape(10.dp),
        colors = CardDefaults.cardColors(
            containerColor = colors.cardBackground
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
    ) {
        // The click handler sits on this inner Row rather than on the Card, and indication = null
        // removes the press ripple. stopStartSong runs before onClick, so the song is already
        // stopped when the caller starts the game.
        Row(
            modifier = Modifier
                .clickable(
                    onClick = {
                        SoundManager.stopStartSong()
                        onClick()
                    },
                    indication = null,
                    interactionSource = remember { MutableInteractionSource() }
                )
                .height(64.dp)
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Left side: Mode name and description
            Row(
                modifier = Modifier
                    .weight(1f)
                    .height(64.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Mode icon
                Text(
                    text = mode.icon,
                    fontSize = 24.sp
                )
                
                Spacer(modifier = Modifier.width(12.dp))
                
                // Mode name and description (Single line)
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // weight(1f, fill = false) lets the name take only the width it needs while
                    // capping it at the space left in the row, which leaves room for the
                    // description.
                    Text(
                        text = mode.displayName,
                        fontWeight = FontWeight.Black,
                        fontSize = 16.sp,
                        color = colors.buttonPurple,
                        letterSpacing = 1.sp,
                        maxLines = 1,
                        modifier = Modifier.weight(1f, fill = false)
                    )
                    
                    // The description follows the name on the same line and is cut with an
                    // ellipsis when the row runs out of width.
                    Text(
                        text = " - ${mode.description}",
                        color = colors.buttonRed,
                        fontSize = 12.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.padding(start = 4.dp)
                    )
                }
            }
            
            Spacer(modifier = Modifier.width(16.dp))
            
            // Right side: Score
            Column(
                modifier = Modifier
                    .height(64.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.End
            ) {
                // A null high score is shown as "Score: 0", so an unplayed mode looks the same as
                // a score of zero.
                Text(
                    text = "Score: ${highScore ?: 0}",
                    color = colors.yellow,
                    fontWeight = FontWeight.Bold,
                    fontSize = 12.sp,
                    textAlign = TextAlign.End
                )
            }
        }
    }
}

/**
 * Renders a static card for one unlocked mini-game. Unlike GameModeButton it has no animation,
 * does not touch SoundManager, and keeps the default click indication. Its title and subtitle are
 * stacked in a Column instead of sharing one line.
 */
@Composable
private fun MiniGameButton(
    title: String,
    subtitle: String,
    highScore: Int? = null,
    onClick: () -> Unit
) {
    val colors = LocalAppColors.current
    Card(
        modifier = Modifier
            .padding(start = 16.dp, end = 0.dp)
            .fillMaxWidth()
            .clickable { onClick() },
        shape = RoundedCornerShape(10.dp),
        colors = CardDefaults.cardColors(
            containerColor = colors.cardBackground
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp),
        border = BorderStroke(1.dp, colors.buttonPurple.copy(alpha = 0.5f))
    ) {
        // The row is 64dp tall, like the mode cards, so cards in both lists have the same height.
        Row(
            modifier = Modifier
                .height(64.dp)
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Left side: Game name and description
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = title,
                    fontWeight = FontWeight.Black,
                    fontSize = 16.sp,
                    color = colors.buttonPurple,
                    letterSpacing = 1.sp
                )
                
                Spacer(modifier = Modifier.height(2.dp))
                
                Text(
                    text = subtitle,
                    color = colors.buttonRed,
                    fontSize = 12.sp
                )
            }
            
            Spacer(modifier = Modifier.width(16.dp))
            
            // Right side: Score
            Column(
                modifier = Modifier
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.End
            ) {
                // As on the mode cards, a null score is shown as 0.
                Text(
                    text = "Score: ${highScore ?: 0}",
                    color = colors.yellow,
                    fontWeight = FontWeight.Bold,
                    fontSize = 12.sp,
                    textAlign = TextAlign.End
                )
            }
        }
    }
}

/**
 * Renders the Options entry. A click only calls onClick, which on this screen raises
 * showOptionsMenu.
 */
@Composable
private fun OptionsButton(
    onClick: () -> Unit
) {
    val colors = LocalAppColors.current
    Card(
        modifier = Modifier
            .padding(start = 16.dp, end = 0.dp)
            .fillMaxWidth()
            .clickable { onClick() }
            .border(2.dp, colors.gridBorder, RoundedCornerShape(10.dp)),
        shape = RoundedCornerShape(10.dp),
        colors = CardDefaults.cardColors(
            containerColor = colors.dataBar
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
    ) {
        // At 48dp this is the shortest card on the screen; the label column below repeats the
        // height so its two lines center vertically.
        Row(
            modifier = Modifier
                .height(48.dp)
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Left side: Options label + subtitle
            Row(
                modifier = Modifier
                    .weight(1f)
                    .height(48.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "⚙️",
                    fontSize = 20.sp
                )
                
                Spacer(modifier = Modifier.width(12.dp))
                
                Column(
                    modifier = Modifier.height(48.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "OPTIONS",
                        fontWeight = FontWeight.Bold,
                        fontSize = 14.sp,
                        color = colors.textPrimary,
                        letterSpacing = 1.sp
                    )
                    
                    Spacer(modifier = Modifier.height(1.dp))
                    
                    // The subtitle is fixed text and does not change with the menu's contents.
                    Text(
                        text = "Music, sound effects",
                        color = colors.textPrimary,
                        fontSize = 10.sp
                    )
                }
            }
            
            // Right side: Arrow
            Text(
                text = "›",
                color = WeatherWhite,
                fontSize = 32.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Renders the Continue entry as a 56dp card. A click calls onContinue directly, with no sound
 * handling, unlike GameModeButton.
 */
@Composable
private fun ContinueButton(
    onContinue: () -> Unit
) {
    val colors = LocalAppColors.current
    Card(
        modifier = Modifier
            .padding(start = 16.dp, end = 0.dp)
            .fillMaxWidth()
            .clickable { onContinue() }
            .border(2.dp, colors.gridBorder, RoundedCornerShape(10.dp)),
        shape = RoundedCornerShape(10.dp),
        colors = CardDefaults.cardColors(
            containerColor = colors.dataBar
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
    ) {
        // The inner Row and label Column both use 56dp, so the icon, labels and arrow share one
        // vertical center.
        Row(
            modifier = Modifier
                .height(56.dp)
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Left side: Continue label + subtitle
            Row(
                modifier = Modifier
                    .weight(1f)
                    .height(56.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "💾",
                    fontSize = 24.sp
                )
                
                Spacer(modifier = Modifier.width(12.dp))
                
                Column(
                    modifier = Modifier.height(56.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "CONTINUE",
                        fontWeight = FontWeight.Bold,
                        fontSize = 16.sp,
                        color = WeatherWhite,
                        letterSpacing = 1.sp
                    )
                    
                    Spacer(modifier = Modifier.height(2.dp))
                    
                    Text(
                        text = "Resume saved game",
                        color = WeatherGray,
                        fontSize = 11.sp
                    )
                }
            }
            
            // Right side: Arrow
            Text(
                text = "›",
                color = WeatherWhite,
                fontSize = 32.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

// "Solar flare" white flash overlay for the CommonStartScreen
@Composable
private fun SolarFlareEffect(
    onComplete: () -> Unit
) {
    // Phase 0 holds the full white flash and phase 1 fades it out. animateFloatAsState starts at
    // its first target, so at phase 0 alpha is already 1 and no animation runs until the phase
    // changes.
    var phase by remember { mutableStateOf(0) }
    // The duration follows the phase, so the fade to 0 takes 500ms. When that fade ends the
    // listener sees phase 1 and calls onComplete, which clears showSolarFlare and removes this
    // composable. The overlay is visible for roughly 100ms plus 500ms.
    val alpha by animateFloatAsState(
        targetValue = if (phase == 0) 1f else 0f,
        animationSpec = tween(
            durationMillis = if (phase == 0) 100 else 500
        ),
        label = "solarFlareAlpha",
        finishedListener = {
            if (phase == 0) {
                // Flash finished, start fading out
                phase = 1
            } else {
                onComplete()
            }
        }
    )

    // After a brief delay, start the fade-out
    LaunchedEffect(Unit) {
        // This delayed assignment is what starts the fade. Since phase 0 begins at its target, the
        // listener's phase-0 branch is not reached before this runs.
        delay(100) // Brief solar flare moment
        phase = 1
    }

    // A full-screen white box whose alpha tracks the animated value. It is drawn over the home
    // screen because it is a later child of the outer Box.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White.copy(alpha = alpha)) // white flash
    )
}

/**
 * Flashes three times, driven directly by a coroutine rather than an animation. Each cycle shows
 * the overlay for 80ms and hides it for 120ms, so the effect lasts about 3 × 200 = 600ms before
 * onComplete.
 */
@Composable
private fun StormSurgeEffect(onComplete: () -> Unit) {
    // Starts at 0, so nothing is visible until the coroutine's first assignment.
    var surgeAlpha by remember { mutableFloatStateOf(0f) }

    LaunchedEffect(Unit) {
        repeat(3) {
            surgeAlpha = 1f
            delay(80)
            surgeAlpha = 0f
            delay(120)
        }
        // Called after the third off step, so the overlay is already transparent when the caller
        // removes it.
        onComplete()
    }

    // The middle gradient stop uses the full surgeAlpha and the top and bottom stops use 0.6 of
    // it, so a flash peaks at alpha 1.0 in the center and 0.6 at the edges.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        Color(0xFF4B0082).copy(alpha = surgeAlpha * 0.6f),
                        Color.White.copy(alpha = surgeAlpha),
                        Color(0xFF4B0082).copy(alpha = surgeAlpha * 0.6f)
                    )
                )
            )
    )
}

/**
 * Shows a three-stop gradient at alpha 0.7, holds it for 300ms, then fades it to 0 over 600ms
 * before calling onComplete.
 */
@Composable
private fun RainDanceEffect(onComplete: () -> Unit) {
    var phase by remember { mutableStateOf(0) }

    // At phase 0 the value already sits at 0.7, so the 300ms tween never runs. The phase-1 target
    // of 0 uses the 600ms tween, and when it ends the listener sees phase 1 and calls onComplete.
    val colorAlpha by animateFloatAsState(
        targetValue = if (phase == 0) 0.7f else 0f,
        animationSpec = tween(if (phase == 0) 300 else 600),
        label = "rainAlpha",
        finishedListener = {
            if (phase == 0) {
                phase = 1
            } else {
                onComplete()
            }
        }
    )

    // As in SolarFlareEffect, only this delayed assignment moves phase 0 to 1 and starts the fade.
    LaunchedEffect(Unit) {
        delay(300)
        phase = 1
    }

    // Each stop multiplies colorAlpha by its own factor, so at the 0.7 peak the three stops are at
    // 0.21, 0.35 and 0.28.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        Color(0xFF1E90FF).copy(alpha = colorAlpha * 0.3f),
                        Color(0xFF4169E1).copy(alpha = colorAlpha * 0.5f),
                        Color(0xFF0000CD).copy(alpha = colorAlpha * 0.4f)
                    )
                )
            )
    )
}

// Cycles a tinted overlay through its phases (day, night, day) and calls back once the last phase is reached.
@Composable
private fun DayNightEffect(onComplete: () -> Unit) {
    // Phase runs from 0 to 3. Phases 0 to 2 each pick a color, and phase 3 targets transparent.
    var phase by remember { mutableStateOf(0) }
    // Each phase change animates over 200ms. The listener increments phase while it is below 3,
    // and once an animation ends with phase at 3 it calls onComplete instead. Neither the listener
    // nor the coroutine sets phase above 3.
    val color by animateColorAsState(
        targetValue = when (phase) {
            0 -> Color(0xFFFFD600)
            1 -> Color(0xFF191970)
            2 -> Color(0xFFFFD600)
            else -> Color.Transparent
        },
        animationSpec = tween(200),
        label = "dayNightColor",
        finishedListener = {
            if (phase < 3) {
                phase++
            } else {
                onComplete()
            }
        }
    )
    // The coroutine sets phase to 1, 2 and 3 at 200ms steps, while the listener may also advance
    // phase when an animation ends, so both paths drive the sequence.
    LaunchedEffect(Unit) {
        delay(200)
        phase = 1
        delay(200)
        phase = 2
        delay(200)
        phase = 3
    }
    // Alpha is 0.6 while phase is below 3 and drops to 0 as soon as phase reaches 3, without
    // waiting for the color animation to reach transparent.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color.copy(alpha = if (phase < 3) 0.6f else 0f))
    )
}

/**
 * Shows a large "8" over a tinted full-screen box. Scale and alpha start at their phase-0 values
 * of 2 and 1. After 500ms, phase 1 shrinks the digit to 0 while the digit and the tint fade out
 * over the same 500ms. Phase is a MutableState read through the accessor helpers, not a delegated
 * var.
 */
@Composable
private fun LuckyEightsEffect(onComplete: () -> Unit) {
    // Phase 0 pops the eight out, phase 1 shrinks and fades it away
    val phase = remember { mutableStateOf(0) }

    // Pop out animation, then shrink back to nothing
    val scale = animateFloatAsState(
        targetValue = if (getLuckyEightsPhase(phase) == 0) 2f else 0f,
        animationSpec = tween(durationMillis = if (getLuckyEightsPhase(phase) == 0) 300 else 500),
        label = "luckyScale",
        finishedListener = {
            if (getLuckyEightsPhase(phase) == 0) {
                setLuckyEightsPhase(phase, 1)
            } else {
                // onComplete is tied to the scale animation only. The alpha animation has no
                // listener, but both run for 500ms once phase turns to 1, so they end together.
                onComplete()
            }
        }
    )

    // Fade out
    val alpha = animateFloatAsState(
        targetValue = if (getLuckyEightsPhase(phase) == 0) 1f else 0f,
        animationSpec = tween(durationMillis = 500),
        label = "luckyAlpha"
    )

    // As in the other effects, the phase-0 target equals the starting value, so this delayed
    // assignment is what starts the exit.
    LaunchedEffect(Unit) {
        delay(500L)
        setLuckyEightsPhase(phase, 1)
    }
    
    // The tint uses 0.3 of the digit's alpha, so it peaks at 0.3 while the digit is fully opaque
    // and reaches 0 with it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFFFD700).copy(alpha = getLuckyEightsAlpha(alpha) * 0.3f)),
        contentAlignment = Alignment.Center
    ) {
        // The font size is 80sp times the scale: 160sp at the start, 80sp halfway through the
        // shrink, and 0 at the end.
        Text(
            text = "8",
            color = Color(0xFFFFD700).copy(alpha = getLuckyEightsAlpha(alpha)),
            fontSize = (80 * getLuckyEightsScale(scale)).sp,
            fontWeight = FontWeight.Bold
        )
    }
}

// Read and write helpers for the start screen's visibility flags
private fun readShowOptionsMenu(showOptionsMenu: MutableState<Boolean>): Boolean {
    // These wrappers only forward to .value. A read made through them during composition is still
    // tracked, and a write through them recomposes the readers, just as touching the state
    // directly would.
    return showOptionsMenu.value
}

private fun writeShowOptionsMenu(
    showOptionsMenu: MutableState<Boolean>,
    value: Boolean
) {
    // The new value replaces the flag outright; there is no check against the current value here.
    showOptionsMenu.value = value
}

private fun readShowTrackSelection(showTrackSelection: MutableState<Boolean>): Boolean {
    return showTrackSelection.value
}

private fun writeShowTrackSelection(
    showTrackSelection: MutableState<Boolean>,
    value: Boolean
) {
    showTrackSelection.value = value
}

private fun readShowSolarFlare(showSolarFlare: MutableState<Boolean>): Boolean {
    return showSolarFlare.value
}

private fun writeShowSolarFlare(
    showSolarFlare: MutableState<Boolean>,
    value: Boolean
) {
    showSolarFlare.value = value
}

private fun readShowStormSurge(showStormSurge: MutableState<Boolean>): Boolean {
    return showStormSurge.value
}

private fun writeShowStormSurge(
    showStormSurge: MutableState<Boolean>,
    value: Boolean
) {
    showStormSurge.value = value
}

private fun readShowRainDance(showRainDance: MutableState<Boolean>): Boolean {
    return showRainDance.value
}

private fun writeShowRainDance(
    showRainDance: MutableState<Boolean>,
    value: Boolean
) {
    showRainDance.value = value
}

private fun readShowDayNight(showDayNight: MutableState<Boolean>): Boolean {
    return showDayNight.value
}

/**
 * This pair and the next two follow the same forward-to-value shape on one line each.
 */
private fun setShowDayNight(showDayNight: MutableState<Boolean>, value: Boolean) { showDayNight.value = value }

private fun getShowLuckyEights(showLuckyEights: MutableState<Boolean>): Boolean = showLuckyEights.value
private fun setShowLuckyEights(showLuckyEights: MutableState<Boolean>, value: Boolean) { showLuckyEights.value = value }

private fun getShowDrizzle(showDrizzle: MutableState<Boolean>): Boolean = showDrizzle.value
private fun setShowDrizzle(showDrizzle: MutableState<Boolean>, value: Boolean) { showDrizzle.value = value }

// ── Settings state accessors ───────────────

private fun getIsMusicEnabled(isMusicEnabled: MutableState<Boolean>): Boolean = isMusicEnabled.value
/**
 * Boolean flags sit in a MutableState, so their value is boxed. The float helpers below use
 * floatValue, which reads and writes the primitive directly.
 */
private fun setIsMusicEnabled(isMusicEnabled: MutableState<Boolean>, value: Boolean) { isMusicEnabled.value = value }

/**
 * floatValue is MutableFloatState's unboxed accessor; going through .value instead would box the
 * float.
 */
private fun getMusicVolume(musicVolume: MutableFloatState): Float = musicVolume.floatValue
private fun setMusicVolume(musicVolume: MutableFloatState, value: Float) { musicVolume.floatValue = value }

private fun getEnabledTracks(enabledTracks: MutableState<Set<Int>>): Set<Int> = enabledTracks.value
/**
 * The whole set is replaced, as the track toggle above does with the set it reads back from
 * settings.
 */
private fun setEnabledTracks(enabledTracks: MutableState<Set<Int>>, value: Set<Int>) { enabledTracks.value = value }

private fun getSfxVolume(sfxVolume: MutableFloatState): Float = sfxVolume.floatValue
private fun setSfxVolume(sfxVolume: MutableFloatState, value: Float) { sfxVolume.floatValue = value }

private fun getDrizzleVolume(drizzleVolume: MutableFloatState): Float = drizzleVolume.floatValue
private fun setDrizzleVolume(drizzleVolume: MutableFloatState, value: Float) { drizzleVolume.floatValue = value }

private fun getSnowVolume(snowVolume: MutableFloatState): Float = snowVolume.floatValue
private fun setSnowVolume(snowVolume: MutableFloatState, value: Float) { snowVolume.floatValue = value }

private fun getIsMusicSyncEnabled(isMusicSyncEnabled: MutableState<Boolean>): Boolean = isMusicSyncEnabled.value
private fun setIsMusicSyncEnabled(isMusicSyncEnabled: MutableState<Boolean>, value: Boolean) { isMusicSyncEnabled.value = value }

// ── Effect animation value accessors ───────────────────────────────────

private fun getSolarFlarePhase(phase: MutableState<Int>): Int = phase.value
/**
 * Reads and writes an Int phase held in a MutableState, the same shape used for the rain,
 * day/night and lucky-eights phases below.
 */
private fun setSolarFlarePhase(phase: MutableState<Int>, value: Int) { phase.value = value }
/**
 * Takes a read-only State, such as the result of animateFloatAsState, so there is no matching
 * setter.
 */
private fun getSolarFlareAlpha(alpha: State<Float>): Float = alpha.value
private fun getStormSurgeAlpha(alpha: MutableFloatState): Float = alpha.floatValue
/**
 * The storm surge alpha is a plain MutableFloatState written by a coroutine rather than an
 * animation, so it has both a getter and a setter.
 */
private fun setStormSurgeAlpha(alpha: MutableFloatState, value: Float) { alpha.floatValue = value }
private fun getRainDancePhase(phase: MutableState<Int>): Int = phase.value
private fun setRainDancePhase(phase: MutableState<Int>, value: Int) { phase.value = value }
private fun getRainDanceAlpha(alpha: State<Float>): Float = alpha.value
private fun getDayNightPhase(phase: MutableState<Int>): Int = phase.value
private fun setDayNightPhase(phase: MutableState<Int>, value: Int) { phase.value = value }
/**
 * Reads the current frame's color from an animated color State.
 */
private fun getDayNightColor(color: State<Color>): Color = color.value
/**
 * LuckyEightsEffect reads and writes its phase only through these two helpers. Passing the
 * MutableState itself is what lets its finishedListener and its LaunchedEffect share one phase.
 */
private fun getLuckyEightsPhase(phase: MutableState<Int>): Int = phase.value
private fun setLuckyEightsPhase(phase: MutableState<Int>, value: Int) { phase.value = value }
/**
 * Returns the current animated scale, which LuckyEightsEffect multiplies by 80 to get the font
 * size in sp.
 */
private fun getLuckyEightsScale(scale: State<Float>): Float = scale.value
/**
 * Returns the current animated alpha, used at full strength for the digit and at 0.3 of it for the
 * tint.
 */
private fun getLuckyEightsAlpha(alpha: State<Float>): Float = alpha.value
