/*
 * End-to-end UI tests that compose the whole desktop app and drive it by visible text and content
 * descriptions. Before each test, the settings, secrets and saved-game stores are wiped. Tests
 * then seed those stores through fresh manager instances, which works only because those instances
 * share the app's stored data. The launch counter wrapped in key lets a test throw away the app's
 * composition and build it again, restarting the app on unchanged storage.
 */
package com.zalmero.app

import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.zalmero.ZalmeRoDesktopApp
import com.zalmero.core.cascadeBoard
import com.zalmero.data.SaveGameManager
import com.zalmero.data.SecretsManager
import com.zalmero.data.SettingsManager
import com.zalmero.model.GameMode
import com.zalmero.model.GameState
import com.zalmero.model.WeatherType
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/** The desktop start as the program composes it, on the program's own stored settings. */
@OptIn(ExperimentalTestApi::class)
class DesktopAppTest {

    /**
     * Compose state, so incrementing it recomposes the content and changes the key, discarding
     * everything the app remembered.
     */
    private var launch by mutableStateOf(0)

    /**
     * Runs before every test, so no test depends on data that another test left behind.
     */
    @BeforeTest
    fun clearStoredData() {
        SettingsManager().clearAllData()
        SecretsManager().clearAllData()
        SaveGameManager().deleteSavedGame()
    }

    private fun ComposeUiTest.startApp() = setContent { key(launch) { ZalmeRoDesktopApp() } }

    /** Closes the program and starts it again on the same stored data. */
    private fun ComposeUiTest.restart() {
        // waitForIdle lets the new composition settle before the next node lookup.
        launch++
        waitForIdle()
    }

    /**
     * Polls for up to 10 seconds until some node contains the text as a substring, and throws a
     * timeout if none appears; used for results that show up asynchronously.
     */
    private fun ComposeUiTest.waitFor(text: String) =
        waitUntil(timeoutMillis = 10_000) { onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Works only from a screen with a pause button. The final check fails the test if MAIN MENU
     * did not lead back to mode selection.
     */
    private fun ComposeUiTest.toStartScreen() {
        onNodeWithContentDescription("Pause game").performClick()
        onNodeWithText("MAIN MENU").performClick()
        onNodeWithText("SELECT FORECAST MODE").assertExists()
    }

    /**
     * Selects clickable nodes whose text equals a weather icon and indexes them as an 8-column
     * grid in row-major order. For example, cell(6, 0) is node 48 and cell(7, 0) is node 56. Any
     * other clickable icon text on screen would shift these indexes.
     */
    private fun ComposeUiTest.cell(row: Int, col: Int) = onAllNodes(
        hasClickAction() and SemanticsMatcher("weather cell") { node ->
            node.config.getOrNull(SemanticsProperties.Text)?.any { text -> WeatherType.entries.any { it.icon == text.text } } == true
        }
    )[row * 8 + col]

    @Test
    fun eachModeStartsItsOwnGameAndTheTutorialShowsOnce() = runComposeUiTest {
        startApp()
        onNodeWithText("SELECT FORECAST MODE").assertExists()
        // On the first game ever, the tutorial appears before play, and PLAY leads on to the timed
        // game's TIME label.
        onNodeWithText("TIMED").performClick()
        onNodeWithText("FIRST FORECAST").assertExists()
        onNodeWithText("PLAY").performClick()
        onNodeWithText("TIME: ", substring = true).assertExists()
        toStartScreen()

        onNodeWithText("MOVES").performClick()
        // The tutorial stays hidden for the second mode, and a fresh Moves game starts at 0 of 30
        // moves.
        onNodeWithText("FIRST FORECAST").assertDoesNotExist()
        onNodeWithText("MOVES: 0/30").assertExists()
        toStartScreen()

        onNodeWithText("ENDLESS").performClick()
        onNodeWithText("SURVIVAL").assertExists()
        onNodeWithText("60°").assertExists()
    }

    @Test
    fun savedGameContinuesAndGameOverRecordsTheBest() = runComposeUiTest {
        // Marking the tutorial as seen keeps it from appearing before the continued game.
        SettingsManager().setHasSeenTutorial(true)
        // Seeds a best score of 10 for Moves, which the start screen then shows.
        SecretsManager().saveSecretGameScore(GameMode.MOVES.name, 10)
        SaveGameManager().saveGame(GameState(grid = cascadeBoard, moves = 20, gameMode = GameMode.MOVES, isGameStarted = true))
        startApp()
        onNodeWithText("Score: 10").assertExists()
        onNodeWithText("CONTINUE").performClick()
        onNodeWithText("MOVES: 20/30").assertExists()

        // Save from the pause menu, go back, and continue after the program restarts
        SaveGameManager().saveGame(GameState(grid = cascadeBoard, moves = 29, gameMode = GameMode.MOVES, isGameStarted = true))
        onNodeWithContentDescription("Pause game").performClick()
        // SAVE GAME writes the running 20-move game over the 29-move file seeded just before, as
        // the check after the restart shows.
        onNodeWithText("SAVE GAME").performClick()
        toStartScreen()
        restart()
        onNodeWithText("CONTINUE").performClick()
        onNodeWithText("MOVES: 20/30").assertExists()

        // The saved game's board with 29 moves: one match ends it above the best of 10
        SaveGameManager().saveGame(GameState(grid = cascadeBoard, moves = 29, gameMode = GameMode.MOVES, isGameStarted = true))
        toStartScreen()
        // This CONTINUE loads the 29-move save written just above, not the game that was running.
        onNodeWithText("CONTINUE").performClick()
        // Selecting a cell and then the one below it in column 0 swaps them; this makes the
        // thirtieth of 30 moves.
        cell(6, 0).performClick()
        cell(7, 0).performClick()
        waitFor("NEW HIGH SCORE")
        waitFor("PLAY AGAIN")
        // !! fails the test with an exception if no best score was stored for Moves.
        val best = SecretsManager().getSecretGameHighScore(GameMode.MOVES.name)!!
        assertTrue(best >= 150, "best $best")
        onNodeWithText("NEW HIGH SCORE", substring = true).assertExists()

        // PLAY AGAIN starts a fresh Moves game at zero moves rather than reloading the save.
        onNodeWithText("PLAY AGAIN").performClick()
        onNodeWithText("MOVES: 0/30").assertExists()
        toStartScreen()
        onNodeWithText("Score: $best").assertExists()
    }

    @Test
    fun survivalContinuesItsScoreAndKeepsItAsTheBest() = runComposeUiTest {
        SettingsManager().setHasSeenTutorial(true)
        // One degree left, so the next tick ends the continued game
        SaveGameManager().saveGame(GameState(grid = cascadeBoard, score = 1, blocksRemoved = 42, gameMode = GameMode.ENDLESS, isGameStarted = true))
        startApp()
        onNodeWithText("CONTINUE").performClick()
        // In Endless, the displayed score is the blocksRemoved value of 42, not the score field of
        // 1.
        onNodeWithContentDescription("Score: 42").assertExists()
        waitFor("PLAY AGAIN")
        // The stored best is 42, so game over records blocksRemoved as the Endless best.
        assertEquals(42, SecretsManager().getSecretGameHighScore(GameMode.ENDLESS.name))
        onNodeWithText("MAIN MENU").performClick()
        onNodeWithText("Score: 42").assertExists()
    }

    @Test
    fun optionsPersistAcrossARestartAndFactoryResetRestoresDefaults() = runComposeUiTest {
        SettingsManager().setHasSeenTutorial(true)
        SecretsManager().apply {
            unlockThirdLayer(SecretsManager.UNLOCK_BREAKOUT_THEME)
            unlockThirdLayer(SecretsManager.UNLOCK_ZOMBIE_THEME)
            unlockSecret("frozen")
        }
        startApp()
        onNodeWithText("OPTIONS").performClick()
        // Music is on by default, so this click turns it off, as the check after the restart
        // expects.
        onNodeWithText("PLAY MUSIC").performClick()
        onNodeWithText("TRACKS").performClick()
        onNodeWithText("Smooth Conversations").assertExists()
        onNodeWithText("DONE").performClick()
        onNodeWithText("EFFECTS").performClick()
        onNodeWithText("SNOW").performClick()
        onNodeWithText("EXTRAS").performClick()
        // Purple is switched on first, then zombie. After the restart only zombie remains on, so
        // enabling one theme turns the other off.
        onNodeWithText("PURPLE THEME").performClick()
        onNodeWithText("ZOMBIE THEME").performClick()

        restart()
        SettingsManager().let {
            assertFalse(it.isMusicEnabled())
            assertTrue(it.isSnowEnabled())
            assertTrue(it.isZombieThemeEnabled())
            assertFalse(it.isPurpleThemeEnabled(), "one theme at a time")
        }
        // The remix unlock stays even though purple was later switched off.
        assertTrue(SecretsManager().isThirdLayerUnlocked(SecretsManager.UNLOCK_PURPLE_REMIX))
        // The game's player starts with the stored music setting
        onNodeWithText("MOVES").performClick()
        onNodeWithContentDescription("Pause game").performClick()
        onNodeWithContentDescription("Music off, tap to unmute").assertExists()
        onNodeWithText("MAIN MENU").performClick()
        onNodeWithText("OPTIONS").performClick()
        onNodeWithText("EXTRAS").performClick()
        onNodeWithText("RESET SETTINGS").performClick()
        // waitForIdle lets the reset finish before the store is read back.
        waitForIdle()
        SettingsManager().let {
            assertTrue(it.isMusicEnabled())
            assertFalse(it.isSnowEnabled())
            assertFalse(it.isZombieThemeEnabled())
        }
    }

    @Test
    fun secretsOpenTheirGamesAndEveryBackReturns() = runComposeUiTest {
        SecretsManager().apply {
            // Stores seven storm icons as the lock state, and the dev_room secret so the secret
            // menu lists the Developer Room.
            saveIconStates(List(7) { WeatherType.STORM })
            unlockSecret("dev_room")
        }
        startApp()
        // Storm, tornado, storm, ... on the lock opens Snake
        listOf(1, 3, 5).forEach { icon -> repeat(2) { onAllNodesWithIcon()[icon].performClick() } }
        onNodeWithText("SNAKE RADAR").assertExists()
        onNodeWithText("EXIT").performClick()
        onNodeWithText("SECRET ARCHIVES").assertExists()
        secretMenuItem("Developer Room").performClick()
        onNodeWithText("DEVELOPER ROOM").assertExists()
        // Opening the room is enough to grant its unlock.
        assertTrue(SecretsManager().isThirdLayerUnlocked(SecretsManager.UNLOCK_DEV_ROOM_TRACK))
        onNodeWithText("> MEMORY MATCH").performClick()
        onNodeWithText("MEMORY MATCH").assertExists()
        onNodeWithText("EXIT").performClick()
        // BACK from the room returns to the secret menu, where the next item is scrolled to.
        onNodeWithText("BACK").performClick()
        secretMenuItem("Storm Chaser").performClick()
        onNodeWithText("SNAKE RADAR").assertExists()
        onNodeWithText("EXIT").performClick()
        onNodeWithText("RETURN TO SURFACE").performClick()
        onNodeWithText("OPTIONS").assertExists()
    }

    @Test
    fun winterNightUnlocksTheWinterThemeAndTrack() = runComposeUiTest {
        SecretsManager().saveIconStates(listOf(WeatherType.SNOW, WeatherType.MOON, WeatherType.SNOW, WeatherType.MOON,
            WeatherType.SNOW, WeatherType.MOON, WeatherType.STORM))
        startApp()
        // A single click on index 6, the only icon outside the snow/moon alternation, completes
        // the pattern.
        onAllNodesWithIcon()[6].performClick()
        waitForIdle()
        assertTrue(SecretsManager().isThirdLayerUnlocked(SecretsManager.UNLOCK_WINTER_TRACK))
        onNodeWithText("OPTIONS").performClick()
        onNodeWithText("EXTRAS").performClick()
        onNodeWithText("WINTER THEME").assertExists()
    }

    /**
     * onNode requires exactly one scrollable node. performScrollToNode scrolls it until the item
     * is composed, so items below the fold can be found by text.
     */
    private fun ComposeUiTest.secretMenuItem(name: String): SemanticsNodeInteraction {
        onNode(hasScrollAction()).performScrollToNode(hasText(name))
        return onNodeWithText(name)
    }

    /**
     * Nodes come back in semantics tree order, so icon indexes follow that order. A description
     * only has to start with Combination icon to match.
     */
    private fun ComposeUiTest.onAllNodesWithIcon() =
        onAllNodes(SemanticsMatcher("combination icon") { node ->
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.any { it.startsWith("Combination icon") } == true
        })
}
