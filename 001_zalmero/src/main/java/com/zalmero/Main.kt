package com.zalmero

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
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

fun main() = application {
    // Closing this window ends the whole application, not just the window, which in turn removes
    // the composition below.
    Window(onCloseRequest = ::exitApplication) {
        ZalmeRoDesktopApp()
    }
}

@Composable
fun ZalmeRoDesktopApp() {
    // SupervisorJob keeps one failed child coroutine from cancelling the rest of the scope.
    // remember keeps this same scope across recompositions, so the game logic is not handed a new
    // scope each frame.
    val coroutineScope = remember { CoroutineScope(SupervisorJob() + Dispatchers.Main) }
    // Created once and shared by the game, game-over and secret screens, so a restart from game
    // over reuses this instance rather than building a new one.
    val gameLogic = remember { GameLogic(coroutineScope) }
    val secretsManager = remember { SecretsManager() }
    val settingsManager = remember { SettingsManager() }
    // collectAsState recomposes this function whenever the flow emits. The delegated value only
    // changes through the flow, never by direct assignment here.
    val gameState by gameLogic.gameState.collectAsState()
    val rainIntensity by gameLogic.rainIntensity.collectAsState()

    // Plain remember, not rememberSaveable, so navigation state lives only as long as this
    // composition. The app always opens on Start.
    var currentScreen by remember { mutableStateOf<DesktopScreen>(DesktopScreen.Start) }
    // Nothing in this function ever changes the mode, so both the first start and a restart from
    // game over use TIMED.
    var currentGameMode by remember { mutableStateOf(GameMode.TIMED) }

    // Stored settings are read only once, when this state is first created. After that, each
    // toggle below writes the in-memory flag and the stored value as a pair, and the two stay in
    // step only while every writer does both.
    var isDrizzleEnabled by remember { mutableStateOf(settingsManager.isDrizzleEnabled()) }
    var isSnowEnabled by remember { mutableStateOf(settingsManager.isSnowEnabled()) }
    var isPurpleThemeEnabled by remember { mutableStateOf(settingsManager.isPurpleThemeEnabled()) }
    var isInvertedThemeEnabled by remember { mutableStateOf(settingsManager.isInvertedThemeEnabled()) }
    var isZombieThemeEnabled by remember { mutableStateOf(settingsManager.isZombieThemeEnabled()) }
    var isCodeFallThemeEnabled by remember { mutableStateOf(settingsManager.isCodeFallThemeEnabled()) }
    var isWinterThemeEnabled by remember { mutableStateOf(settingsManager.isWinterThemeEnabled()) }
    var isCodeRedThemeEnabled by remember { mutableStateOf(settingsManager.isCodeRedThemeEnabled()) }

    ZalmeRoThemeCore(
        isPurpleThemeEnabled = isPurpleThemeEnabled,
        isInvertedThemeEnabled = isInvertedThemeEnabled,
        isZombieThemeEnabled = isZombieThemeEnabled,
        isCodeFallThemeEnabled = isCodeFallThemeEnabled,
        isWinterThemeEnabled = isWinterThemeEnabled,
        isCodeRedThemeEnabled = isCodeRedThemeEnabled
    ) {
        // Read inside ZalmeRoThemeCore so the colors follow whichever theme flags were passed
        // in on this composition.
        val colors = LocalAppColors.current
        // The gradient goes dark, medium, dark from top to bottom, so the lighter band sits in the
        // vertical middle of the window.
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
            // The branches cover every screen. Secret games return to SecretMenu on back, except
            // memory match, which returns to DeveloperRoom, the screen that opened it.
            when (currentScreen) {
                is DesktopScreen.Start -> CommonStartScreen(
                    onStartGame = {
                        gameLogic.startGame(currentGameMode)
                        currentScreen = DesktopScreen.Game
                    },
                    secretsManager = secretsManager,
                    onSecretCodeEntered = { _ ->
                        // Turns off all visual effects and opens the secret menu
                        isPurpleThemeEnabled = false
                        isInvertedThemeEnabled = false
                        isZombieThemeEnabled = false
                        isCodeFallThemeEnabled = false
                        isWinterThemeEnabled = false
                        isCodeRedThemeEnabled = false
                        isDrizzleEnabled = false
                        isSnowEnabled = false
                        currentScreen = DesktopScreen.SecretMenu
                    },
                    onNavigateToSecretMenu = {
                        currentScreen = DesktopScreen.SecretMenu
                    },
                    onSecretThemeActivated = {
                        isPurpleThemeEnabled = true
                        settingsManager.savePurpleThemeEnabled(true)
                        isInvertedThemeEnabled = false
                        isZombieThemeEnabled = false
                        isCodeFallThemeEnabled = false
                        isWinterThemeEnabled = false
                        isCodeRedThemeEnabled = false
                        settingsManager.saveInvertedThemeEnabled(false)
                        settingsManager.saveZombieThemeEnabled(false)
                        settingsManager.saveCodeFallThemeEnabled(false)
                        settingsManager.saveWinterThemeEnabled(false)
                        settingsManager.saveCodeRedThemeEnabled(false)
                    },
                    isZombieThemeEnabled = isZombieThemeEnabled,
                    onZombieThemeToggle = {
                        isZombieThemeEnabled = it
                        settingsManager.saveZombieThemeEnabled(it)
                        if (it) {
                            // At most one of the six themes is on at a time. Turning a theme on
                            // clears the other five both in memory and in storage, so the next
                            // launch reads a single enabled theme. Turning a theme off touches
                            // nothing else, so all six may be off. Drizzle and snow are not part
                            // of this rule.
                            isPurpleThemeEnabled = false
                            isInvertedThemeEnabled = false
                            isCodeFallThemeEnabled = false
                            isWinterThemeEnabled = false
                            isCodeRedThemeEnabled = false
                            settingsManager.savePurpleThemeEnabled(false)
                            settingsManager.saveInvertedThemeEnabled(false)
                            settingsManager.saveCodeFallThemeEnabled(false)
                            settingsManager.saveWinterThemeEnabled(false)
                            settingsManager.saveCodeRedThemeEnabled(false)
                        }
                    },
                    isSecretZombieThemeUnlocked = secretsManager.isThirdLayerUnlocked("zombie_theme"),
                    isCodeFallThemeEnabled = isCodeFallThemeEnabled,
                    onCodeFallThemeToggle = {
                        isCodeFallThemeEnabled = it
                        settingsManager.saveCodeFallThemeEnabled(it)
                        if (it) {
                            // Same exclusivity rule for code fall: clear the other five themes, in
                            // memory and in storage.
                            isPurpleThemeEnabled = false
                            isInvertedThemeEnabled = false
                            isZombieThemeEnabled = false
                            isWinterThemeEnabled = false
                            isCodeRedThemeEnabled = false
                            settingsManager.savePurpleThemeEnabled(false)
                            settingsManager.saveInvertedThemeEnabled(false)
                            settingsManager.saveZombieThemeEnabled(false)
                            settingsManager.saveWinterThemeEnabled(false)
                            settingsManager.saveCodeRedThemeEnabled(false)
                        }
                    },
                    isSecretCodeFallThemeUnlocked = secretsManager.isThirdLayerUnlocked("codefall_theme"),
                    isWinterThemeEnabled = isWinterThemeEnabled,
                    onWinterThemeToggle = {
                        isWinterThemeEnabled = it
                        settingsManager.saveWinterThemeEnabled(it)
                        if (it) {
                            // Same exclusivity rule for winter.
                            isPurpleThemeEnabled = false
                            isInvertedThemeEnabled = false
                            isZombieThemeEnabled = false
                            isCodeFallThemeEnabled = false
                            isCodeRedThemeEnabled = false
                            settingsManager.savePurpleThemeEnabled(false)
                            settingsManager.saveInvertedThemeEnabled(false)
                            settingsManager.saveZombieThemeEnabled(false)
                            settingsManager.saveCodeFallThemeEnabled(false)
                            settingsManager.saveCodeRedThemeEnabled(false)
                        }
                    },
                    isSecretWinterThemeUnlocked = secretsManager.isThirdLayerUnlocked("winter_theme"),
                    isSolarFlareUnlocked = secretsManager.isSecretUnlocked("solar_flare"),
                    isInvertedThemeEnabled = isInvertedThemeEnabled,
                    onInvertedThemeToggle = {
                        isInvertedThemeEnabled = it
                        settingsManager.saveInvertedThemeEnabled(it)
                        if (it) {
                            // Same exclusivity rule for inverted.
                            isPurpleThemeEnabled = false
                            isZombieThemeEnabled = false
                            isCodeFallThemeEnabled = false
                            isWinterThemeEnabled = false
                            isCodeRedThemeEnabled = false
                            settingsManager.savePurpleThemeEnabled(false)
                            settingsManager.saveZombieThemeEnabled(false)
                            settingsManager.saveCodeFallThemeEnabled(false)
                            settingsManager.saveWinterThemeEnabled(false)
                            settingsManager.saveCodeRedThemeEnabled(false)
                        }
                    },
                    isCodeRedThemeEnabled = isCodeRedThemeEnabled,
                    onCodeRedThemeToggle = {
                        isCodeRedThemeEnabled = it
                        settingsManager.saveCodeRedThemeEnabled(it)
                        if (it) {
                            // Same exclusivity rule for code red. onCodeRedActivated on the game
                            // screen applies the same result when it forces the theme on.
                            isPurpleThemeEnabled = false
                            isInvertedThemeEnabled = false
                            isZombieThemeEnabled = false
                            isCodeFallThemeEnabled = false
                            isWinterThemeEnabled = false
                            settingsManager.savePurpleThemeEnabled(false)
                            settingsManager.saveInvertedThemeEnabled(false)
                            settingsManager.saveZombieThemeEnabled(false)
                            settingsManager.saveCodeFallThemeEnabled(false)
                            settingsManager.saveWinterThemeEnabled(false)
                        }
                    },
                    isSecretCodeRedThemeUnlocked = secretsManager.isThirdLayerUnlocked("codered_theme"),
                    isSecretPurpleThemeUnlocked = secretsManager.isThirdLayerUnlocked("breakout_theme"),
                    isPurpleThemeEnabled = isPurpleThemeEnabled,
                    onPurpleThemeToggle = {
                        isPurpleThemeEnabled = it
                        settingsManager.savePurpleThemeEnabled(it)
                        if (it) {
                            // Same exclusivity rule for purple. The game screen's purple toggle
                            // repeats this block, so a change to either copy needs the same change
                            // in the other.
                            isInvertedThemeEnabled = false
                            isZombieThemeEnabled = false
                            isCodeFallThemeEnabled = false
                            isWinterThemeEnabled = false
                            isCodeRedThemeEnabled = false
                            settingsManager.saveInvertedThemeEnabled(false)
                            settingsManager.saveZombieThemeEnabled(false)
                            settingsManager.saveCodeFallThemeEnabled(false)
                            settingsManager.saveWinterThemeEnabled(false)
                            settingsManager.saveCodeRedThemeEnabled(false)
                        }
                    },
                    isDrizzleEnabled = isDrizzleEnabled,
                    onDrizzleToggle = {
                        isDrizzleEnabled = it
                        settingsManager.saveDrizzleEnabled(it)
                    },
                    isSnowEnabled = isSnowEnabled,
                    onSnowToggle = {
                        isSnowEnabled = it
                        settingsManager.saveSnowEnabled(it)
                    },
                    onNavigateToSecretSnake = { currentScreen = DesktopScreen.SecretSnake },
                    onNavigateToSecretPong = { currentScreen = DesktopScreen.SecretPong },
                    onNavigateToSecretBreakout = { currentScreen = DesktopScreen.SecretBreakout },
                    onNavigateToSecretVirus = { currentScreen = DesktopScreen.SecretVirus },
                    onNavigateToDeveloperRoom = { currentScreen = DesktopScreen.DeveloperRoom },
                    onNavigateToSecretUpperAtmosphere = { currentScreen = DesktopScreen.SecretUpperAtmosphere }
                )
                is DesktopScreen.Game -> CommonGameScreen(
                    gameViewModel = gameLogic,
                    gameMode = currentGameMode,
                    onBackToStart = { currentScreen = DesktopScreen.Start },
                    onGameOver = { currentScreen = DesktopScreen.GameOver },
                    onShowLog = { },
                    secretsManager = secretsManager,
                    isPurpleThemeEnabled = isPurpleThemeEnabled,
                    onPurpleThemeToggle = {
                        isPurpleThemeEnabled = it
                        settingsManager.savePurpleThemeEnabled(it)
                        if (it) {
                            // Duplicate of the start screen's purple toggle. Keep the two in step
                            // so the theme rule holds no matter which screen enables purple.
                            isInvertedThemeEnabled = false
                            isZombieThemeEnabled = false
                            isCodeFallThemeEnabled = false
                            isWinterThemeEnabled = false
                            isCodeRedThemeEnabled = false
                            settingsManager.saveInvertedThemeEnabled(false)
                            settingsManager.saveZombieThemeEnabled(false)
                            settingsManager.saveCodeFallThemeEnabled(false)
                            settingsManager.saveWinterThemeEnabled(false)
                            settingsManager.saveCodeRedThemeEnabled(false)
                        }
                    },
                    onCodeRedActivated = {
                        isCodeRedThemeEnabled = true
                        settingsManager.saveCodeRedThemeEnabled(true)
                        isPurpleThemeEnabled = false
                        isInvertedThemeEnabled = false
                        isZombieThemeEnabled = false
                        isCodeFallThemeEnabled = false
                        isWinterThemeEnabled = false
                        settingsManager.savePurpleThemeEnabled(false)
                        settingsManager.saveInvertedThemeEnabled(false)
                        settingsManager.saveZombieThemeEnabled(false)
                        settingsManager.saveCodeFallThemeEnabled(false)
                        settingsManager.saveWinterThemeEnabled(false)
                    }
                )
                is DesktopScreen.GameOver -> CommonGameOverScreen(
                    gameViewModel = gameLogic,
                    onBackToStart = { 
                        currentScreen = DesktopScreen.Start
                    },
                    onRestart = { 
                        gameLogic.startGame(currentGameMode)
                        currentScreen = DesktopScreen.Game
                    }
                )
                is DesktopScreen.SecretMenu -> {
                    // Every branch of onGameSelect assigns currentScreen, so the `when` must stay
                    // exhaustive over SecondLayerGameType. A new constant will not compile until
                    // it is mapped here.
                    CommonSecretMenuScreen(
                        secretsManager = secretsManager,
                        onBack = { currentScreen = DesktopScreen.Start },
                        onGameSelect = { 
                            currentScreen = when (it) {
                                SecondLayerGameType.DEVELOPER_ROOM -> DesktopScreen.DeveloperRoom
                                // SOLAR_FLARE has no screen in this navigation. If it reaches
                                // onGameSelect, the exception propagates out of the click handler,
                                // so the secret menu must never pass this value here.
                                SecondLayerGameType.SOLAR_FLARE -> throw IllegalArgumentException("Use onShowRewardedAd directly for SOLAR_FLARE")
                                SecondLayerGameType.UPPER_ATMOSPHERE -> DesktopScreen.SecretUpperAtmosphere
                            }
                        }
                    )
                }
                is DesktopScreen.SecretSnake -> CommonSnakeGameScreen(
                    onBack = { currentScreen = DesktopScreen.SecretMenu },
                    secretsManager = secretsManager,
                    onSetScreenShake = { gameLogic.setScreenShake(true) }
                )
                is DesktopScreen.SecretPong -> CommonPongGameScreen(
                    onBack = { currentScreen = DesktopScreen.SecretMenu },
                    secretsManager = secretsManager,
                    onSetScreenShake = { gameLogic.setScreenShake(true) }
                )
                is DesktopScreen.SecretBreakout -> CommonBreakoutGameScreen(
                    onBack = { currentScreen = DesktopScreen.SecretMenu },
                    secretsManager = secretsManager,
                    onSetScreenShake = { gameLogic.setScreenShake(true) }
                )
                is DesktopScreen.DeveloperRoom -> CommonDeveloperRoomScreen(
                    onBack = { currentScreen = DesktopScreen.SecretMenu },
                    secretsManager = secretsManager,
                    onNavigateToSecretMemoryMatch = { currentScreen = DesktopScreen.SecretMemoryMatch }
                )
                is DesktopScreen.SecretVirus -> CommonVirusGameScreen(
                    onBack = { currentScreen = DesktopScreen.SecretMenu },
                    secretsManager = secretsManager,
                    onSetScreenShake = { gameLogic.setScreenShake(true) }
                )
                is DesktopScreen.SecretMemoryMatch -> CommonMemoryMatchGameScreen(
                    onBack = { currentScreen = DesktopScreen.DeveloperRoom },
                    secretsManager = secretsManager,
                    onSetScreenShake = { gameLogic.setScreenShake(true) }
                )
                is DesktopScreen.SecretUpperAtmosphere -> CommonUpperAtmosphereScreen(
                    onBack = { currentScreen = DesktopScreen.SecretMenu },
                    secretsManager = secretsManager,
                    onSetScreenShake = { gameLogic.setScreenShake(true) }
                )
            }
            // This overlay sits outside the `when`, so a screen change does not remove and re-add
            // it. Because it comes after the screen content in the Box, it draws on top of every
            // screen. rainIntensity comes from the game logic flow even on the secret screens.
            CommonPersistentDrizzleOverlay(
                isEnabled = isDrizzleEnabled,
                rainIntensity = rainIntensity,
                0.5f
            )
            // Drawn after the drizzle overlay, so snow sits above it when both are on. Both take
            // the same rainIntensity value and are turned on or off independently.
            CommonPersistentSnowOverlay(
                isEnabled = isSnowEnabled,
                rainIntensity = rainIntensity,
                0.5f
            )
        }
    }
    
    // Cleanup when the app is about to be disposed
    DisposableEffect(Unit) {
        // The Unit key means the effect is set up once and torn down only when this composable
        // leaves composition, such as when the window closes. A recomposition does not trigger it.
        onDispose {
            // Runs once on teardown. The game logic must not be used after this point.
            gameLogic.dispose()
        }
    }
}
