/*
 * Renders one game session as a composable screen. It reads game state from the view model's state
 * flow and sends every player action back through the view model interface. Side effects keyed on
 * the shown score, the mode and the game-over flag trigger the high-score celebration, the secret
 * unlocks, the first start and the exit to game over. Remembered local flags decide which overlays
 * sit on top of the grid: pause menu, celebration, tutorial or help. The pause menu also changes
 * the audio player's music settings and mirrors them in local state so the menu redraws.
 */
package com.zalmero.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp
import com.zalmero.audio.AudioPlayer
import com.zalmero.audio.SoundEffect
import com.zalmero.data.SaveGameManager
import com.zalmero.data.SecretsManager
import com.zalmero.model.GameMode
import com.zalmero.model.GameState
import com.zalmero.ui.components.AdBannerPlaceholder
import com.zalmero.ui.components.ForecastBar
import com.zalmero.ui.components.GameGrid
import com.zalmero.ui.components.HeaderBar
import com.zalmero.ui.components.HighScoreCelebration
import com.zalmero.ui.components.PauseMenu
import com.zalmero.ui.components.TutorialOverlay
import com.zalmero.ui.components.HelpDialog
import com.zalmero.ui.theme.LocalAppColors
import com.zalmero.viewmodel.GameViewModelInterface

/**
 * Most parameters are optional. With a null audio player, secrets manager or save manager, the
 * matching features do nothing, and the caller's callbacks default to no-ops.
 */
@Composable
fun CommonGameScreen(
    viewModel: GameViewModelInterface,
    gameMode: GameMode,
    onGameOver: () -> Unit,
    onMainMenu: () -> Unit = {},
    onSaveGame: () -> Unit = {},
    isLoadedGame: Boolean = false,
    audioPlayer: AudioPlayer? = null,
    highScore: Int? = null,
    secretsManager: SecretsManager? = null,
    isPurpleThemeEnabled: Boolean = false,
    onPurpleThemeToggle: (Boolean) -> Unit = {},
    onCodeRedThemeUnlocked: () -> Unit = {},
    adContent: @Composable () -> Unit = {
        AdBannerPlaceholder(modifier = Modifier.padding(8.dp))
    },
    showTutorialOnFirstRun: Boolean = false,
    onTutorialDismissed: () -> Unit = {},
    saveGameManager: SaveGameManager? = null
) {
    // collectAsState recomposes the screen each time the view model emits a new GameState, so
    // every value derived below is recomputed from the latest snapshot.
    val gameState by viewModel.gameState.collectAsState()
    // Seeded from the parameter only on first composition, because remember keeps the first value;
    // later changes to showTutorialOnFirstRun are ignored.
    var showTutorial by remember { mutableStateOf(showTutorialOnFirstRun) }
    var showHelp by remember { mutableStateOf(false) }
    // Track music state for the pause menu (only used if audioPlayer is provided)
    var isMusicEnabled by remember { mutableStateOf(audioPlayer?.isMusicEnabled ?: true) }
    // These copies are read once from the audio player when the screen enters. With no player they
    // fall back to music on at half volume, and the pause menu handlers change them only when a
    // player exists.
    var musicVolume by remember { mutableFloatStateOf(audioPlayer?.musicVolume ?: 0.5f) }

    // Track if user has beaten the high score during this game
    var hasBeatenHighScore by remember { mutableStateOf(false) }
    // hasBeatenHighScore never resets during this composition, so the celebration opens at most
    // once while the screen stays composed, whereas showCelebration is cleared on dismiss.
    var showCelebration by remember { mutableStateOf(false) }

    // The score that the header shows: blocks removed in ENDLESS, where score is the temperature
    val shownScore = gameState.shownScore

    // Detect when current score beats high score
    LaunchedEffect(shownScore, highScore) {
        // A null high score never triggers. The comparison is strict, so tying the record (shown
        // 500 against a high of 500) does nothing until the shown score reaches 501.
        if (!hasBeatenHighScore && highScore != null && shownScore > highScore) {
            hasBeatenHighScore = true
            showCelebration = true
        }
    }

    // Easter eggs: a shown score of 8888, and 666 in Endless mode
    LaunchedEffect(shownScore, gameMode) {
        // A shown score of exactly 8888 earns Lucky Score.
        if (shownScore == 8888) secretsManager?.recordAchievement(SecretsManager.ACHIEVEMENT_SCORE_8888)
        // The effect re-runs on each change of shown score, so 666 must be hit exactly; jumping
        // from 660 to 670 unlocks nothing.
        if (gameMode == GameMode.ENDLESS && shownScore == 666) {
            // Unlock Code Red theme and music
            if (secretsManager != null && !secretsManager.isThirdLayerUnlocked("codered_theme")) {
                // The theme unlock doubles as the guard, so once it is stored the whole block,
                // including the sound and the callback, is skipped on any later visit to 666.
                secretsManager.unlockThirdLayer("codered_theme")
                secretsManager.unlockThirdLayer("codered_track")
                audioPlayer?.let {
                    // The player receives the refreshed unlock list before the track is requested,
                    // so the newly unlocked hidden track is known when playMiniGameTrack runs.
                    it.setUnlockedHiddenTracks(secretsManager.getThirdLayerUnlocks())
                    it.playSound(SoundEffect.SECRET_UNLOCK)
                    // Play the Code Red track
                    it.playMiniGameTrack("codered_track")
                }
                onCodeRedThemeUnlocked()
            }
        }
    }

    // Start game when entering screen (unless loading a saved game)
    LaunchedEffect(gameMode, isLoadedGame) {
        // Loaded games already carry their state, so they are not restarted. The isGameStarted
        // check also stops a changed key from restarting a running game.
        if (!isLoadedGame && !gameState.isGameStarted) {
            viewModel.startGame(gameMode)
        }
    }

    // Handle game over
    LaunchedEffect(gameState.isGameOver) {
        // Keyed on the flag, so onGameOver runs once when it becomes true, not on every
        // recomposition while it stays true.
        if (gameState.isGameOver) {
            onGameOver()
        }
    }

    // The mode picks the header text: remaining time for TIMED, used against maximum moves for
    // MOVES, and a fixed label for ENDLESS.
    val timeOrMovesDisplay = when (gameMode) {
        GameMode.TIMED -> formatTime(gameState.timeRemaining)
        GameMode.MOVES -> "MOVES: ${gameState.moves}/${gameState.maxMoves}"
        GameMode.ENDLESS -> "SURVIVAL"
    }

    // Get current theme colors for background
    val appColors = LocalAppColors.current

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        appColors.backgroundDark,
                        appColors.backgroundMedium,
                        appColors.backgroundDark
                    )
                )
            )
    ) {
        // Main game content
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Header with stats
            HeaderBar(
                score = shownScore,
                timeOrMoves = timeOrMovesDisplay,
                highScore = highScore,
                temperature = if (gameMode == GameMode.ENDLESS) gameState.score else null,
                onPauseClick = { viewModel.pauseGame() },
                onHintClick = { viewModel.showHint() }
            )

            Spacer(modifier = Modifier.height(8.dp))

            // Game Grid - fills available space with responsive sizing
            BoxWithConstraints(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp),
                contentAlignment = Alignment.Center
            ) {
                // Calculate grid size based on available space (use smaller dimension)
                val availableSize = minOf(maxWidth, maxHeight)
                // Taking the smaller side keeps the grid square and fully visible. For example, a
                // 400 by 700 dp area gives 400 dp, while a 900 by 1200 dp area is capped to 540
                // dp.
                val gridSize = minOf(availableSize, 540.dp) // Cap at reasonable max

                GameGrid(
                    grid = gameState.grid,
                    selectedCell = gameState.selectedCell,
                    onCellClick = { position -> viewModel.onCellClick(position) },
                    modifier = Modifier.size(gridSize),
                    swapAnimation = gameState.swapAnimation,
                    onSwapGesture = { from, to -> viewModel.onSwapGesture(from, to) },
                    hintPositions = gameState.hintPositions,
                    isPurpleTheme = isPurpleThemeEnabled
                )
            }

            Spacer(modifier = Modifier.height(8.dp))

            // Forecast-style info bar
            val forecastLines = if (gameMode == GameMode.ENDLESS) {
                // In Endless mode score holds the temperature, so this bar lists removed blocks
                // and temperature separately. The other modes show score and the cascade
                // multiplier.
                listOf(
                    "SURVIVAL MODE",
                    "Alex Example",
                    "DON'T FREEZE!",
                    "BLOCKS: ${gameState.blocksRemoved}",
                    "TEMP: ${gameState.score}°"
                )
            } else {
                listOf(
                    "JAZZY ON THE 8s",
                    "Alex Example",
                    "MATCH 3 OR MORE",
                    "SCORE: ${gameState.score}°",
                    "CASCADE BONUS: ${gameState.cascadeMultiplier}x"
                )
            }
            ForecastBar(messages = forecastLines)

            // Ad content slot
            adContent()
        }

        // Pause Menu Overlay
        if (gameState.isPaused) {
            // Drawn after the column inside the Box, so it sits above the grid. Restart clears the
            // pause through resumeGame and then starts a fresh game of the same mode. Save calls
            // the caller's handler first and then resumes. Main Menu resets the view model before
            // leaving.
            PauseMenu(
                onResume = { viewModel.resumeGame() },
                onRestart = {
                    viewModel.resumeGame()
                    viewModel.startGame(gameMode)
                },
                onSaveGame = {
                    onSaveGame()  // Save the game before exiting
                    viewModel.resumeGame()
                },
                onMainMenu = {
                    viewModel.resetGame()
                    onMainMenu()
                },
                isMusicEnabled = isMusicEnabled,
                musicVolume = musicVolume,
                onToggleMute = {
                    audioPlayer?.let {
                        // The new value is read back from the player rather than taken from the
                        // local flip, so the menu shows whatever the player actually holds.
                        it.isMusicEnabled = !isMusicEnabled
                        isMusicEnabled = it.isMusicEnabled
                    }
                },
                onVolumeChange = { newVolume ->
                    audioPlayer?.let {
                        it.musicVolume = newVolume
                        // Local state is set only inside the let block, so with no audio player
                        // the slider value stays where it was.
                        musicVolume = newVolume
                    }
                },
                onShowHelp = {
                    showHelp = true
                },
                currentScore = gameState.score,
                existingSaveScore = saveGameManager?.getSavedScore()
            )
        }

        // High Score Celebration
        if (showCelebration) {
            // Shown independently of pause state, and it stays until dismissed even while play
            // continues underneath.
            HighScoreCelebration(
                onDismiss = { showCelebration = false }
            )
        }

        // Tutorial Overlay (shown on first playthrough)
        if (showTutorial) {
            // Tutorial and help come later in the Box, so they draw on top of the pause menu and
            // the celebration. Dismissing the tutorial also notifies the caller.
            TutorialOverlay(
                onDismiss = {
                    showTutorial = false
                    onTutorialDismissed()
                }
            )
        }

        // Help Dialog (opened from pause menu)
        if (showHelp) {
            // Opened from the pause menu and drawn as the last child, so it covers it. Dismissing
            // returns to the pause menu, because isPaused is not changed here.
            HelpDialog(
                onDismiss = { showHelp = false }
            )
        }
    }
}

/**
 * Splits whole seconds into minutes and zero-padded seconds. For example, 125 becomes TIME: 2:05
 * and 59 becomes TIME: 0:59.
 */
private fun formatTime(seconds: Int): String {
    val mins = seconds / 60
    val secs = seconds % 60
    return "TIME: %d:%02d".format(mins, secs)
}
