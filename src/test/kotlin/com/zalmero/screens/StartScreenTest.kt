/*
 * Tests CommonStartScreen, where a mode is chosen and hidden extras are found. Each test composes
 * the screen with only the callbacks and managers it checks, then asserts on recorded callbacks or
 * on persistent SecretsManager and SaveGameManager state. Managers use storage named per test and
 * are cleared first, so tests don't see each other's progress. Tests whose secret effects are
 * timed freeze the main clock and step it.
 */
package com.zalmero.screens

import androidx.compose.foundation.clickable
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.runComposeUiTest
import com.zalmero.data.SaveGameManager
import com.zalmero.data.SecretsManager
import com.zalmero.data.createStorage
import com.zalmero.model.GameMode
import com.zalmero.model.GameState
import com.zalmero.model.WeatherType.RAIN
import com.zalmero.model.WeatherType.CLOUDY
import com.zalmero.model.WeatherType.STORM
import com.zalmero.model.WeatherType.SUNNY
import com.zalmero.ui.screens.CommonStartScreen
import com.zalmero.ui.theme.ZalmeRoThemeCore
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

@OptIn(ExperimentalTestApi::class)
class StartScreenTest {

    /**
     * The storage name is prefixed with "test_start_", and clearAllData makes each manager start
     * empty.
     */
    private fun secrets(name: String) = SecretsManager(createStorage("test_start_$name")).also { it.clearAllData() }

    @Test
    fun modeCardsStartTheirMode() = runComposeUiTest {
        val started = mutableListOf<GameMode>()
        setContent {
            ZalmeRoThemeCore {
                // Only MOVES gets a high score (420), so exactly one card shows "Score: 420".
                CommonStartScreen(onStartGame = { started += it }, getHighScore = { if (it == GameMode.MOVES) 420 else null })
            }
        }
        onNodeWithText("Score: 420").assertExists()
        // Cards lower down may be off screen, hence the scroll before each click; the list
        // equality shows each card starts its own mode, in entries order.
        GameMode.entries.forEach { onNodeWithText(it.displayName).performScrollTo().performClick() }
        assertEquals(GameMode.entries.toList(), started)
    }

    @Test
    fun theEighthTapOnTheTitleRecordsPersistent() = runComposeUiTest {
        val manager = secrets("title")
        setContent {
            ZalmeRoThemeCore {
                CommonStartScreen(onStartGame = {}, secretsManager = manager)
            }
        }
        // Seven taps are not enough to record the achievement.
        repeat(7) { onNodeWithText("Jazzy On The 8s").performClick() }
        assertFalse(manager.hasAchievement(SecretsManager.ACHIEVEMENT_TITLE_TAP_8))
        onNodeWithText("Jazzy On The 8s").performClick()
        assertTrue(manager.hasAchievement(SecretsManager.ACHIEVEMENT_TITLE_TAP_8))
    }

    @Test
    fun unlockedMiniGameCardOpensItsGame() = runComposeUiTest {
        // Unlocking "storm_chaser" makes the SNAKE card available while PONG stays hidden.
        val manager = secrets("minigame").apply { unlockSecret("storm_chaser") }
        var snake = 0
        setContent {
            ZalmeRoThemeCore {
                CommonStartScreen(onStartGame = {}, secretsManager = manager, onPlaySnake = { snake++ })
            }
        }
        onNodeWithText("PONG").assertDoesNotExist()
        onNodeWithText("SNAKE").performScrollTo().performClick()
        assertEquals(1, snake)
    }

    @Test
    fun continueShowsOnlyWithASave() = runComposeUiTest {
        // The save is deleted first, so CONTINUE is initially absent.
        val saves = SaveGameManager(createStorage("test_start_save")).apply { deleteSavedGame() }
        // Snapshot state mirroring hasSavedGame(); reassigning it after saving recomposes the
        // screen.
        var hasSave by mutableStateOf(saves.hasSavedGame())
        var continued = 0
        setContent {
            ZalmeRoThemeCore {
                CommonStartScreen(onStartGame = {}, hasSavedGame = hasSave, onContinueGame = { continued++ })
            }
        }
        onNodeWithText("CONTINUE").assertDoesNotExist()
        saves.saveGame(GameState(gameMode = GameMode.MOVES, isGameStarted = true, score = 10))
        hasSave = saves.hasSavedGame()
        onNodeWithText("CONTINUE").performScrollTo().performClick()
        assertEquals(1, continued)
    }

    @Test
    fun solvedSecretPlaysItsEffectAndIsReported() = runComposeUiTest {
        // One turn short of Lucky 8s (STORM/SUNNY alternating): tapping the last icon turns RAIN to STORM.
        val manager = secrets("lucky").apply { saveIconStates(listOf(STORM, SUNNY, STORM, SUNNY, STORM, SUNNY, RAIN)) }
        val reported = mutableListOf<String>()
        setContent {
            ZalmeRoThemeCore {
                CommonStartScreen(onStartGame = {}, secretsManager = manager, onSecretUnlocked = { reported += it })
            }
        }
        // The clock is frozen so the "8" effect can be seen before it ends; the two frames let the
        // click and the effect compose.
        mainClock.autoAdvance = false
        onNodeWithContentDescription("Combination icon: rain. Tap or drag to cycle.").performClick()
        mainClock.advanceTimeByFrame()
        mainClock.advanceTimeByFrame()
        onNodeWithText("8").assertExists()
        assertEquals(listOf("lucky_8s"), reported)
        // After 1500 ms the "8" effect has ended and is gone.
        mainClock.advanceTimeBy(1500)
        onNodeWithText("8").assertDoesNotExist()
    }

    @Test
    fun drizzleSecretShowsTheCallersEffectUntilDone() = runComposeUiTest {
        // Seven saved icons, four of them CLOUDY; index 3 of the matching nodes is the last cloudy
        // icon.
        val manager = secrets("drizzle").apply { saveIconStates(listOf(RAIN, CLOUDY, RAIN, CLOUDY, RAIN, CLOUDY, CLOUDY)) }
        val reported = mutableListOf<String>()
        setContent {
            ZalmeRoThemeCore {
                CommonStartScreen(
                    onStartGame = {}, secretsManager = manager, onSecretUnlocked = { reported += it },
                    drizzleRainEffect = { onDone -> Text("drizzling", Modifier.clickable { onDone() }) }
                )
            }
        }
        // The last of the four CLOUDY icons: CLOUDY turns to RAIN, completing the drizzle sequence.
        onAllNodesWithContentDescription("Combination icon: cloudy. Tap or drag to cycle.")[3].performClick()
        // The caller-supplied effect draws clickable text that calls onDone; clicking it ends the
        // effect, so the text disappears.
        onNodeWithText("drizzling").performClick()
        onNodeWithText("drizzling").assertDoesNotExist()
        assertEquals(listOf("drizzle"), reported)
    }
}
