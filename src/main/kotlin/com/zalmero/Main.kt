/*
 * Builds the desktop app's window content. One set of managers, the game logic and an audio player
 * are created once and kept across recompositions, while the current screen, the chosen game mode,
 * six theme flags and two weather flags live in Compose state. A `when` on the current screen
 * composes the matching screen. Screens switch by calling back into this code, and those callbacks
 * assign the screen state, which recomposes and swaps the screen. Theme flags start from
 * SettingsManager, and each theme toggle callback here writes both the state and storage; turning
 * one theme on turns the other five off. Drizzle and snow overlays are drawn above whichever
 * screen is showing.
 */
package com.zalmero

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.window.application
import com.zalmero.audio.createAudioPlayer
import com.zalmero.data.SaveGameManager
import com.zalmero.data.SecretsManager
import com.zalmero.data.SettingsManager
import com.zalmero.model.GameMode
import com.zalmero.ui.components.CommonPersistentDrizzleOverlay
import com.zalmero.ui.components.CommonPersistentSnowOverlay
import com.zalmero.ui.screens.CommonGameOverScreen
import com.zalmero.ui.screens.CommonGameScreen
import com.zalmero.ui.screens.CommonStartScreen
import com.zalmero.ui.screens.secrets.CommonBreakoutGameScreen
import com.zalmero.ui.screens.secrets.CommonDeveloperRoomScreen
import com.zalmero.ui.screens.secrets.CommonMemoryMatchGameScreen
import com.zalmero.ui.screens.secrets.CommonPongGameScreen
import com.zalmero.ui.screens.secrets.CommonSecretMenuScreen
import com.zalmero.ui.screens.secrets.CommonSnakeGameScreen
import com.zalmero.ui.screens.secrets.CommonUpperAtmosphereScreen
import com.zalmero.ui.screens.secrets.CommonVirusGameScreen
import com.zalmero.ui.theme.LocalAppColors
import com.zalmero.ui.theme.ZalmeRoThemeCore
import com.zalmero.viewmodel.GameLogic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * main hands applicationContent to Compose Desktop's application function, which keeps running
 * until the application exits, so main returns only then.
 */
fun main() = application(content = applicationContent)

/**
 * Root composable holding the app's state. Everything made with remember here is created on first
 * composition and reused on every later recomposition, so the managers, the game logic and the
 * audio player are single instances shared by all screens. The lambdas and action objects passed
 * to screens are rebuilt whenever this recomposes, but they capture the same remembered holders.
 */
@Composable
fun ZalmeRoDesktopApp() {
    // SupervisorJob keeps one failed child coroutine from cancelling the scope and the other
    // coroutines started in it. Dispatchers.Main runs that work on the UI thread, so the game
    // logic can update state that Compose reads. Without remember, a new scope would be made on
    // each recomposition and never cancelled.
    val coroutineScope = remember { CoroutineScope(SupervisorJob() + Dispatchers.Main) }
    // One SecretsManager answers the unlock checks and keeps the per-game best scores, including
    // those for the main game's modes, which are keyed by GameMode name.
    val secretsManager = remember { SecretsManager() }
    // Created after the scope and secretsManager because it takes both. This same instance goes to
    // the game screen, the game-over screen and the score-event actions of the secret games.
    val gameLogic = remember { GameLogic(coroutineScope, secretsManager) }
    // Settings are read from here once into the state below. Later changes go through the
    // callbacks, which write both the state and this manager.
    val settingsManager = remember { SettingsManager() }
    // Asked for hasSavedGame each time the start screen recomposes, and used by Continue and by
    // the game screen's save callback.
    val saveGameManager = remember { SaveGameManager() }
    // One player for every screen, set from the stored audio settings; it lists the hidden tracks
    // whose unlocks are stored.
    val audioPlayer = remember {
        createAudioPlayer().apply {
            // The apply block runs only when the player is first created, so these values come
            // from storage at that moment; this composable does not copy later settings changes
            // into the player.
            isMusicEnabled = settingsManager.isMusicEnabled()
            musicVolume = settingsManager.getMusicVolume()
            soundVolume = settingsManager.getSfxVolume()
            // These tracks come from stored settings. The hidden tracks are set separately, by the
            // effect below, from SecretsManager.
            enabledTracks = settingsManager.getEnabledTracks()
        }
    }
    // collectAsState subscribes to the flow and recomposes on each new value. The callbacks below
    // read gameLogic.gameState.value directly, so they see the state at the moment they run rather
    // than the value from the last composition.
    val gameState by gameLogic.gameState.collectAsState()
    // Drives both weather overlays, so drizzle and snow use the same intensity from the game
    // logic.
    val rainIntensity by gameLogic.rainIntensity.collectAsState()

    // The holder is kept alongside the delegated var because action objects such as StartGameMode
    // and SecretCodeHandler take the MutableState itself. Writes through either one reach the same
    // state and recompose the when below. The first screen is Start.
    val currentScreenState = remember { mutableStateOf<DesktopScreen>(DesktopScreen.Start) }
    var currentScreen by currentScreenState
    // Each start stores the card's mode, so a restart from game over replays that mode.
    val currentGameModeState = remember { mutableStateOf(GameMode.TIMED) }
    // Read by Continue, Play Again and the high-score lookups. For example, after a loaded game in
    // one mode ends, Play Again calls startGame with that same mode.
    var currentGameMode by currentGameModeState
    // A game continued from a save is not started anew by the game screen.
    var isLoadedGame by remember { mutableStateOf(false) }
    // The finished game's result against the mode's best score, for the game-over screen.
    var isNewHighScore by remember { mutableStateOf(false) }

    // Each flag is seeded from storage once, on first composition. As with the screen, the holder
    // is kept for action objects that take it, such as ResetAllThemesAction and SecretCodeEntered,
    // while the var lets the lambdas here assign it directly.
    val isDrizzleEnabledState = remember { mutableStateOf(settingsManager.isDrizzleEnabled()) }
    var isDrizzleEnabled by isDrizzleEnabledState
    val isSnowEnabledState = remember { mutableStateOf(settingsManager.isSnowEnabled()) }
    var isSnowEnabled by isSnowEnabledState
    val isPurpleThemeEnabledState = remember { mutableStateOf(settingsManager.isPurpleThemeEnabled()) }
    var isPurpleThemeEnabled by isPurpleThemeEnabledState
    val isInvertedThemeEnabledState = remember { mutableStateOf(settingsManager.isInvertedThemeEnabled()) }
    var isInvertedThemeEnabled by isInvertedThemeEnabledState
    val isZombieThemeEnabledState = remember { mutableStateOf(settingsManager.isZombieThemeEnabled()) }
    var isZombieThemeEnabled by isZombieThemeEnabledState
    val isCodeFallThemeEnabledState = remember { mutableStateOf(settingsManager.isCodeFallThemeEnabled()) }
    var isCodeFallThemeEnabled by isCodeFallThemeEnabledState
    val isWinterThemeEnabledState = remember { mutableStateOf(settingsManager.isWinterThemeEnabled()) }
    var isWinterThemeEnabled by isWinterThemeEnabledState
    val isCodeRedThemeEnabledState = remember { mutableStateOf(settingsManager.isCodeRedThemeEnabled()) }
    var isCodeRedThemeEnabled by isCodeRedThemeEnabledState

    // Keyed on currentScreen, so the block runs on first composition and again on each navigation,
    // passing the stored third-layer unlocks to the player. For example, turning purple on at the
    // start screen unlocks the purple remix, and the player receives it on the next screen change,
    // not at once.
    LaunchedEffect(currentScreen) {
        audioPlayer.setUnlockedHiddenTracks(secretsManager.getThirdLayerUnlocks())
    }
    // Built anew on each recomposition from the same holders. It gets the six theme holders but
    // not drizzle or snow, which is why onFactoryReset sets those two to false itself after
    // calling it.
    val resetAllThemes = ResetAllThemesAction(settingsManager, isPurpleThemeEnabledState, isInvertedThemeEnabledState,
        isZombieThemeEnabledState, isCodeFallThemeEnabledState, isWinterThemeEnabledState, isCodeRedThemeEnabledState)

    // The six flags are passed as read on this composition, so toggling any of them recomposes the
    // theme and everything inside it.
    ZalmeRoThemeCore(
        usePurpleTheme = isPurpleThemeEnabled,
        useInvertedTheme = isInvertedThemeEnabled,
        useZombieTheme = isZombieThemeEnabled,
        useCodeFallTheme = isCodeFallThemeEnabled,
        useWinterTheme = isWinterThemeEnabled,
        useCodeRedTheme = isCodeRedThemeEnabled
    ) {
        // Read inside ZalmeRoThemeCore so the colors follow whichever theme flags were passed
        // in on this composition.
        val colors = LocalAppColors.current
        // Fills the window with a dark, medium, dark vertical gradient taken from the current
        // theme. Box stacks its children in call order, so the screen is drawn first and the two
        // overlays after it, on top.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            colors.backgroundDark,
                            colors.backgroundMedium,
                            colors.backgroundDark
                        )
                    )
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // Only the branch matching currentScreen is composed. Assigning currentScreen from any
            // callback removes the old screen from composition and composes the new one.
            when (currentScreen) {
                is DesktopScreen.Start -> CommonStartScreen(
                    onStartGame = StartGameMode(gameLogic, currentGameModeState, currentScreenState),
                    hasSavedGame = saveGameManager.hasSavedGame(),
                    onContinueGame = {
                        saveGameManager.loadGame()?.let {
                            // Runs only when loadGame returns a save; on null nothing changes and
                            // the start screen stays. All four writes happen in this one callback,
                            // so the game screen's first composition already sees the loaded mode
                            // and isLoadedGame set to true.
                            gameLogic.loadGame(it)
                            currentGameMode = it.gameMode
                            isLoadedGame = true
                            currentScreen = DesktopScreen.Game
                        }
                    },
                    audioPlayer = audioPlayer,
                    settingsManager = settingsManager,
                    secretsManager = secretsManager,
                    getHighScore = { secretsManager.getSecretGameHighScore(it.name) },
                    onSecretUnlocked = SecretCodeEntered(currentScreenState, isInvertedThemeEnabledState,
                        isPurpleThemeEnabledState, isZombieThemeEnabledState, isCodeFallThemeEnabledState,
                        isWinterThemeEnabledState, isCodeRedThemeEnabledState, isDrizzleEnabledState, isSnowEnabledState),
                    onOpenSecretMenu = {
                        currentScreen = DesktopScreen.SecretMenu
                    },
                    onResetThemes = resetAllThemes,
                    isZombieThemeEnabled = isZombieThemeEnabled,
                    onZombieThemeToggle = {
                        isZombieThemeEnabled = it
                        settingsManager.setZombieThemeEnabled(it)
                        if (it) {
                            // Zombie is being turned on, so the other five themes are cleared,
                            // first in memory and then in storage. Turning zombie off changes only
                            // its own flag. With purple on, enabling zombie leaves only zombie on,
                            // and disabling zombie afterwards leaves no theme on.
                            isPurpleThemeEnabled = false
                            isInvertedThemeEnabled = false
                            isCodeFallThemeEnabled = false
                            isWinterThemeEnabled = false
                            isCodeRedThemeEnabled = false
                            // Storage mirrors the state, so the next launch seeds the remembered
                            // flags above with the same single theme.
                            settingsManager.setPurpleThemeEnabled(false)
                            settingsManager.setInvertedThemeEnabled(false)
                            settingsManager.setCodeFallThemeEnabled(false)
                            settingsManager.setWinterThemeEnabled(false)
                            settingsManager.setCodeRedThemeEnabled(false)
                        }
                    },
                    isZombieThemeUnlocked = secretsManager.isThirdLayerUnlocked("zombie_theme"),
                    isCodeFallThemeEnabled = isCodeFallThemeEnabled,
                    onCodeFallThemeToggle = {
                        isCodeFallThemeEnabled = it
                        settingsManager.setCodeFallThemeEnabled(it)
                        if (it) {
                            // Same rule for code fall: the five other themes, zombie included, are
                            // turned off in state and in storage.
                            isPurpleThemeEnabled = false
                            isInvertedThemeEnabled = false
                            isZombieThemeEnabled = false
                            isWinterThemeEnabled = false
                            isCodeRedThemeEnabled = false
                            settingsManager.setPurpleThemeEnabled(false)
                            settingsManager.setInvertedThemeEnabled(false)
                            settingsManager.setZombieThemeEnabled(false)
                            settingsManager.setWinterThemeEnabled(false)
                            settingsManager.setCodeRedThemeEnabled(false)
                        }
                    },
                    isCodeFallThemeUnlocked = secretsManager.isThirdLayerUnlocked("codefall_theme"),
                    isWinterThemeEnabled = isWinterThemeEnabled,
                    onWinterThemeToggle = {
                        isWinterThemeEnabled = it
                        settingsManager.setWinterThemeEnabled(it)
                        if (it) {
                            // Turning winter on clears the other five themes, in state first and
                            // then in storage.
                            isPurpleThemeEnabled = false
                            isInvertedThemeEnabled = false
                            isZombieThemeEnabled = false
                            isCodeFallThemeEnabled = false
                            isCodeRedThemeEnabled = false
                            settingsManager.setPurpleThemeEnabled(false)
                            settingsManager.setInvertedThemeEnabled(false)
                            settingsManager.setZombieThemeEnabled(false)
                            settingsManager.setCodeFallThemeEnabled(false)
                            settingsManager.setCodeRedThemeEnabled(false)
                        }
                    },
                    isWinterThemeUnlocked = secretsManager.isThirdLayerUnlocked("winter_theme"),
                    isInvertedThemeUnlocked = secretsManager.isSecretUnlocked("solar_flare"),
                    isInvertedThemeEnabled = isInvertedThemeEnabled,
                    onInvertedThemeToggle = {
                        isInvertedThemeEnabled = it
                        settingsManager.setInvertedThemeEnabled(it)
                        if (it) {
                            // Turning inverted on clears the other five themes. Its lock is passed
                            // to the screen as isInvertedThemeUnlocked; this callback does not
                            // check it.
                            isPurpleThemeEnabled = false
                            isZombieThemeEnabled = false
                            isCodeFallThemeEnabled = false
                            isWinterThemeEnabled = false
                            isCodeRedThemeEnabled = false
                            settingsManager.setPurpleThemeEnabled(false)
                            settingsManager.setZombieThemeEnabled(false)
                            settingsManager.setCodeFallThemeEnabled(false)
                            settingsManager.setWinterThemeEnabled(false)
                            settingsManager.setCodeRedThemeEnabled(false)
                        }
                    },
                    isCodeRedThemeEnabled = isCodeRedThemeEnabled,
                    onCodeRedThemeToggle = {
                        isCodeRedThemeEnabled = it
                        settingsManager.setCodeRedThemeEnabled(it)
                        if (it) {
                            // Same exclusivity rule for code red. onCodeRedThemeUnlocked on the game
                            // screen applies the same result when it forces the theme on.
                            isPurpleThemeEnabled = false
                            // Inverted through winter are turned off here; purple, set just above,
                            // is the fifth.
                            isInvertedThemeEnabled = false
                            isZombieThemeEnabled = false
                            isCodeFallThemeEnabled = false
                            isWinterThemeEnabled = false
                            settingsManager.setPurpleThemeEnabled(false)
                            settingsManager.setInvertedThemeEnabled(false)
                            settingsManager.setZombieThemeEnabled(false)
                            settingsManager.setCodeFallThemeEnabled(false)
                            settingsManager.setWinterThemeEnabled(false)
                        }
                    },
                    isCodeRedThemeUnlocked = secretsManager.isThirdLayerUnlocked("codered_theme"),
                    isPurpleThemeUnlocked = secretsManager.isThirdLayerUnlocked("breakout_theme"),
                    isPurpleThemeEnabled = isPurpleThemeEnabled,
                    onPurpleThemeToggle = {
                        isPurpleThemeEnabled = it
                        settingsManager.setPurpleThemeEnabled(it)
                        if (it) {
                            // Turning purple on unlocks its remix track.
                            secretsManager.unlockThirdLayer(SecretsManager.UNLOCK_PURPLE_REMIX)
                            // After the remix unlock, the other five themes are cleared as in the
                            // other toggles. unlockThirdLayer runs only when purple is turned on,
                            // not when it is turned off.
                            isInvertedThemeEnabled = false
                            isZombieThemeEnabled = false
                            isCodeFallThemeEnabled = false
                            isWinterThemeEnabled = false
                            isCodeRedThemeEnabled = false
                            settingsManager.setInvertedThemeEnabled(false)
                            settingsManager.setZombieThemeEnabled(false)
                            settingsManager.setCodeFallThemeEnabled(false)
                            settingsManager.setWinterThemeEnabled(false)
                            settingsManager.setCodeRedThemeEnabled(false)
                        }
                    },
                    isDrizzleEnabled = isDrizzleEnabled,
                    onDrizzleToggle = {
                        isDrizzleEnabled = it
                        settingsManager.setDrizzleEnabled(it)
                    },
                    isSnowEnabled = isSnowEnabled,
                    onSnowToggle = {
                        isSnowEnabled = it
                        settingsManager.setSnowEnabled(it)
                    },
                    onFactoryReset = {
                        settingsManager.resetAllSettings()
                        resetAllThemes()
                        isDrizzleEnabled = false
                        isSnowEnabled = false
                    },
                    onPlaySnake = { currentScreen = DesktopScreen.SecretSnake },
                    onPlayPong = { currentScreen = DesktopScreen.SecretPong },
                    onPlayBreakout = { currentScreen = DesktopScreen.SecretBreakout },
                    onPlayVirus = { currentScreen = DesktopScreen.SecretVirus },
                    onPlayMemoryMatch = NavigateSecretMemoryMatch(currentScreenState),
                    onPlayUpperAtmosphere = { currentScreen = DesktopScreen.SecretUpperAtmosphere }
                )
                is DesktopScreen.Game -> CommonGameScreen(
                    viewModel = gameLogic,
                    gameMode = currentGameMode,
                    onMainMenu = ResetGameAction(gameLogic, currentScreenState),
                    onGameOver = {
                        // The mode's best score is kept with the per-game best scores; in ENDLESS
                        // that is the blocks removed, the score that the game shows.
                        isNewHighScore = secretsManager.saveSecretGameScore(currentGameMode.name, gameLogic.gameState.value.shownScore)
                        currentScreen = DesktopScreen.GameOver
                    },
                    onSaveGame = { saveGameManager.saveGame(gameLogic.gameState.value) },
                    isLoadedGame = isLoadedGame,
                    audioPlayer = audioPlayer,
                    highScore = secretsManager.getSecretGameHighScore(currentGameMode.name),
                    secretsManager = secretsManager,
                    isPurpleThemeEnabled = isPurpleThemeEnabled,
                    onPurpleThemeToggle = {
                        isPurpleThemeEnabled = it
                        settingsManager.setPurpleThemeEnabled(it)
                        if (it) {
                            // Turning purple on unlocks its remix track.
                            secretsManager.unlockThirdLayer(SecretsManager.UNLOCK_PURPLE_REMIX)
                            // The game screen's purple toggle matches the start screen's, with the
                            // same remix unlock and the same five themes cleared, so the result
                            // does not depend on which screen turned purple on.
                            // onCodeRedThemeUnlocked below does the same for code red and has no
                            // off case, since it only sets true.
                            isInvertedThemeEnabled = false
                            isZombieThemeEnabled = false
                            isCodeFallThemeEnabled = false
                            isWinterThemeEnabled = false
                            isCodeRedThemeEnabled = false
                            settingsManager.setInvertedThemeEnabled(false)
                            settingsManager.setZombieThemeEnabled(false)
                            settingsManager.setCodeFallThemeEnabled(false)
                            settingsManager.setWinterThemeEnabled(false)
                            settingsManager.setCodeRedThemeEnabled(false)
                        }
                    },
                    onCodeRedThemeUnlocked = {
                        isCodeRedThemeEnabled = true
                        settingsManager.setCodeRedThemeEnabled(true)
                        isPurpleThemeEnabled = false
                        isInvertedThemeEnabled = false
                        isZombieThemeEnabled = false
                        isCodeFallThemeEnabled = false
                        isWinterThemeEnabled = false
                        settingsManager.setPurpleThemeEnabled(false)
                        settingsManager.setInvertedThemeEnabled(false)
                        settingsManager.setZombieThemeEnabled(false)
                        settingsManager.setCodeFallThemeEnabled(false)
                        settingsManager.setWinterThemeEnabled(false)
                    },
                    showTutorialOnFirstRun = !settingsManager.hasSeenTutorial(),
                    onTutorialDismissed = { settingsManager.setHasSeenTutorial(true) },
                    saveGameManager = saveGameManager
                )
                is DesktopScreen.GameOver -> CommonGameOverScreen(
                    viewModel = gameLogic,
                    onMainMenu = { 
                        currentScreen = DesktopScreen.Start
                    },
                    onPlayAgain = { 
                        gameLogic.startGame(currentGameMode)
                        currentScreen = DesktopScreen.Game
                    },
                    isNewHighScore = isNewHighScore,
                    highScore = secretsManager.getSecretGameHighScore(currentGameMode.name)
                )
                is DesktopScreen.SecretMenu -> {
                    // The selected secret's id opens its game; an id without a screen does nothing.
                    CommonSecretMenuScreen(
                        secretsManager = secretsManager,
                        onBack = { currentScreen = DesktopScreen.Start },
                        onSelectSecret = SecretCodeHandler(currentScreenState)
                    )
                }
                is DesktopScreen.SecretSnake -> CommonSnakeGameScreen(
                    onBack = OpenSecretMenuFromSnake(currentScreenState),
                    secretsManager = secretsManager,
                    audioPlayer = audioPlayer,
                    onScoreEvent = SnakeScoreExcitement(gameLogic)
                )
                is DesktopScreen.SecretPong -> CommonPongGameScreen(
                    onBack = OpenSecretMenuFromPong(currentScreenState),
                    secretsManager = secretsManager,
                    audioPlayer = audioPlayer,
                    onScoreEvent = PongScoreExcitement(gameLogic)
                )
                is DesktopScreen.SecretBreakout -> CommonBreakoutGameScreen(
                    onBack = OpenSecretMenuFromBreakout(currentScreenState),
                    secretsManager = secretsManager,
                    audioPlayer = audioPlayer,
                    onScoreEvent = BreakoutScoreExcitement(gameLogic)
                )
                is DesktopScreen.DeveloperRoom -> CommonDeveloperRoomScreen(
                    onBack = OpenSecretMenuFromDeveloperRoom(currentScreenState),
                    secretsManager = secretsManager,
                    onNavigateToSecretMemoryMatch = { currentScreen = DesktopScreen.SecretMemoryMatch }
                )
                is DesktopScreen.SecretVirus -> CommonVirusGameScreen(
                    onBack = OpenSecretMenuFromVirus(currentScreenState),
                    secretsManager = secretsManager,
                    audioPlayer = audioPlayer,
                    onScoreEvent = VirusScoreExcitement(gameLogic)
                )
                is DesktopScreen.SecretMemoryMatch -> CommonMemoryMatchGameScreen(
                    onBack = OpenDeveloperRoomAction(currentScreenState),
                    secretsManager = secretsManager,
                    audioPlayer = audioPlayer,
                    onScoreEvent = MemoryMatchScoreExcitement(gameLogic)
                )
                is DesktopScreen.SecretUpperAtmosphere -> CommonUpperAtmosphereScreen(
                    onBack = OpenSecretMenuFromUpperAtmosphere(currentScreenState),
                    secretsManager = secretsManager,
                    audioPlayer = audioPlayer,
                    onScoreEvent = ScoreExcitementAction(gameLogic)
                )
            }
            // Composed after the screen branch in the same Box, so it draws over any screen.
            // Because it sits outside the when, it stays in composition across navigation and its
            // remembered state is not reset when the screen changes.
            CommonPersistentDrizzleOverlay(
                isEnabled = isDrizzleEnabled,
                intensity = rainIntensity,
                scale = 0.5f
            )
            // Drawn last, above the drizzle. Both overlays read rainIntensity, and drizzle and
            // snow can be on together because their toggles do not clear each other.
            CommonPersistentSnowOverlay(
                isEnabled = isSnowEnabled,
                intensity = rainIntensity,
                scale = 0.5f
            )
        }
    }
    
    // Cleanup when the app is about to be disposed
    DisposableEffect(Unit) {
        // The Unit key means the effect is set up once and torn down only when this composable
        // leaves composition, such as when the window closes. A recomposition does not trigger it.
        // Runs once on teardown. The game logic must not be used after this point.
        GameLogicDisposable(gameLogic)
    }
}
