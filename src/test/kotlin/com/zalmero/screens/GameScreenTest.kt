/*
 * Tests CommonGameScreen over a real GameLogic loaded with crafted GameStates on one fixed 8x8
 * board. gameScreen sets the content once and returns a Screen holder, so a test can call loadGame
 * again and switch gameMode as snapshot state, moving the header through modes without setting
 * content anew. Board cells are found by cell(), which takes clickable nodes showing a weather
 * icon in row-major order. Tests step the main clock through swap, match and cascade, and through
 * timed overlays, then check the UI, the logic's gameState value and side effects on
 * SecretsManager and AudioPlayer.
 */
package com.zalmero.screens

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.zalmero.audio.AudioPlayer
import com.zalmero.audio.createAudioPlayer
import com.zalmero.data.SecretsManager
import com.zalmero.data.createStorage
import com.zalmero.model.GameMode
import com.zalmero.model.GameState
import com.zalmero.model.GridCell
import com.zalmero.model.WeatherType
import com.zalmero.ui.screens.CommonGameScreen
import com.zalmero.ui.theme.ZalmeRoThemeCore
import com.zalmero.viewmodel.GameLogic
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertTrue

/** A board with no match; row 7 starts M M N M, so swapping (7,2) and (7,3) lines up three moons. */
private val board: List<List<GridCell>> = List(8) { r ->
    List(8) { c ->
        val letter = if (r == 7 && c < 4) "MMNM"[c] else "SCRT"[(c + 2 * (r % 2)) % 4]
        // Letters map to weather types, and getValue throws on a letter with no entry. Worked
        // example: cell (0,0) takes "SCRT"[(0+0)%4] = S, while (1,0) takes "SCRT"[(0+2)%4] = R, so
        // neighbouring rows are shifted by two letters.
        val types = mapOf('S' to WeatherType.SUNNY, 'C' to WeatherType.CLOUDY, 'R' to WeatherType.RAIN,
            'T' to WeatherType.STORM, 'N' to WeatherType.SNOW, 'M' to WeatherType.MOON)
        GridCell(row = r, col = c, weatherType = types.getValue(letter))
    }
}

/**
 * Every weather icon, used to tell board cells apart from other clickable text.
 */
private val weatherIcons = WeatherType.entries.map { it.icon }.toSet()

/**
 * Keeps clickable nodes whose Text contains a weather icon, then indexes row*8+col, so (7,2) is
 * node 58. This depends on the cells being the only such nodes and appearing in row-major order.
 */
@OptIn(ExperimentalTestApi::class)
private fun ComposeUiTest.cell(row: Int, col: Int) = onAllNodes(
    hasClickAction() and SemanticsMatcher("weather cell") { node ->
        node.config.getOrNull(SemanticsProperties.Text)?.any { it.text in weatherIcons } == true
    }
)[row * 8 + col]

@OptIn(ExperimentalTestApi::class)
class GameScreenTest {

    /**
     * Handle returned to tests. logic is lateinit and is assigned during the first composition, so
     * it can be read only after setContent has composed. gameMode is snapshot state, so changing
     * it recomposes the screen with the new mode.
     */
    private class Screen {
        lateinit var logic: GameLogic
        var gameMode by mutableStateOf(GameMode.MOVES)
    }

    /** The game screen over a real GameLogic on the composition's scope, loaded with [state]. */
    private fun ComposeUiTest.gameScreen(
        state: GameState,
        highScore: Int? = null,
        secretsManager: SecretsManager? = null,
        audioPlayer: AudioPlayer? = null,
        showTutorial: Boolean = false,
        onTutorialDismissed: () -> Unit = {},
        onCodeRed: () -> Unit = {}
    ): Screen {
        // The mode starts as the state's own mode, so the header matches the loaded game.
        val screen = Screen().apply { gameMode = state.gameMode }
        setContent {
            val scope = rememberCoroutineScope()
            // remember makes later recompositions reuse this GameLogic; tests switch games by
            // calling loadGame on it.
            screen.logic = remember { GameLogic(scope).also { it.loadGame(state) } }
            ZalmeRoThemeCore {
                CommonGameScreen(
                    viewModel = screen.logic, gameMode = screen.gameMode, onGameOver = {}, isLoadedGame = true,
                    highScore = highScore, secretsManager = secretsManager, audioPlayer = audioPlayer,
                    onCodeRedThemeUnlocked = onCodeRed, showTutorialOnFirstRun = showTutorial,
                    onTutorialDismissed = onTutorialDismissed
                )
            }
        }
        return screen
    }

    @Test
    fun headerShowsScoreTimeMovesTemperatureAndBest() = runComposeUiTest {
        // Not started, so no timer runs.
        val screen = gameScreen(GameState(grid = board, gameMode = GameMode.TIMED, score = 120, timeRemaining = 125), highScore = 500)
        // timeRemaining 125 seconds is shown as 2 minutes and 05 seconds.
        onNodeWithText("TIME: 2:05").assertExists()
        onNodeWithContentDescription("Score: 120").assertExists()
        onNodeWithText("500°").assertExists()

        // The screen takes its mode as a separate parameter, so both loadGame and the gameMode
        // change are needed to redraw the header.
        screen.logic.loadGame(GameState(grid = board, gameMode = GameMode.MOVES, moves = 3))
        screen.gameMode = GameMode.MOVES
        onNodeWithText("MOVES: 3/30").assertExists()

        // Endless: the header's score is the blocks cleared, the score is the temperature.
        screen.logic.loadGame(GameState(grid = board, gameMode = GameMode.ENDLESS, score = 40, blocksRemoved = 12))
        screen.gameMode = GameMode.ENDLESS
        onNodeWithText("SURVIVAL").assertExists()
        onNodeWithText("40°").assertExists()
        onNodeWithContentDescription("Score: 12").assertExists()
    }

    @Test
    fun clickingTwoAdjacentCellsSwapsThemThroughTheLogic() = runComposeUiTest {
        val screen = gameScreen(GameState(grid = board, gameMode = GameMode.MOVES, isGameStarted = true))
        // Swapping N at (7,2) with M at (7,3) turns row 7 into M M M N, a match of three moons.
        cell(7, 2).performClick()
        cell(7, 3).performClick()
        // Swap, match, drop and any cascades
        repeat(20) { if (screen.logic.gameState.value.isProcessingMatches) mainClock.advanceTimeBy(500) }
        assertEquals(false, screen.logic.gameState.value.isProcessingMatches)
        onNodeWithText("MOVES: 1/30").assertExists()
        // Cascades can raise the score further, so only a lower bound is checked.
        assertTrue(screen.logic.gameState.value.score >= 50)
    }

    @Test
    fun hintHighlightsAMoveAndCosts50() = runComposeUiTest {
        val screen = gameScreen(GameState(grid = board, gameMode = GameMode.MOVES, isGameStarted = true, score = 120))
        // The clock is frozen, so only the single frame advanced next runs, keeping the state
        // exactly as the hint click left it.
        mainClock.autoAdvance = false
        onNodeWithContentDescription("Hint, costs 50 points").performClick()
        mainClock.advanceTimeByFrame()
        // 120 minus the 50-point hint cost gives 70.
        onNodeWithContentDescription("Score: 70").assertExists()
        // assertNotNull returns the pair, which is split into its two positions.
        val (a, b) = assertNotNull(screen.logic.gameState.value.hintPositions)
        assertTrue(a.isAdjacentTo(b))
    }

    @Test
    fun pauseMenuPausesAndResumes() = runComposeUiTest {
        val screen = gameScreen(GameState(grid = board, gameMode = GameMode.MOVES, isGameStarted = true))
        onNodeWithContentDescription("Pause game").performClick()
        onNodeWithText("PAUSED").assertExists()
        assertTrue(screen.logic.gameState.value.isPaused)
        onNodeWithText("RESUME").performClick()
        onNodeWithText("PAUSED").assertDoesNotExist()
        assertEquals(false, screen.logic.gameState.value.isPaused)
    }

    @Test
    fun beatingTheBestShowsTheCelebrationOnce() = runComposeUiTest {
        // Score equals highScore at 100, a tie.
        val screen = gameScreen(GameState(grid = board, gameMode = GameMode.MOVES, score = 100), highScore = 100)
        onNodeWithText(CELEBRATION, substring = true).assertDoesNotExist() // a tie is no new best
        mainClock.autoAdvance = false
        // 150 beats 100; the 200 ms advance lets the celebration appear.
        screen.logic.loadGame(GameState(grid = board, gameMode = GameMode.MOVES, score = 150))
        mainClock.advanceTimeBy(200)
        onNodeWithText(CELEBRATION, substring = true).assertExists()
        mainClock.advanceTimeBy(3400) // the celebration dismisses itself once its last confetti lands
        onNodeWithText(CELEBRATION, substring = true).assertDoesNotExist()
        // 200 also beats the best, yet the celebration stays away, so it shows once per screen.
        screen.logic.loadGame(GameState(grid = board, gameMode = GameMode.MOVES, score = 200))
        mainClock.advanceTimeBy(200)
        onNodeWithText(CELEBRATION, substring = true).assertDoesNotExist()
    }

    @Test
    fun survivalScoreOf666UnlocksCodeRedAnd8888RecordsLuckyScore() = runComposeUiTest {
        // Storage named for this test and cleared, so unlocks from earlier runs can't leak in.
        val secrets = SecretsManager(createStorage("test_game_codered")).also { it.clearAllData() }
        val player = createAudioPlayer()
        var reported = 0
        // SURVIVAL's score is the blocks removed; one match of three brings 663 to 666.
        val screen = gameScreen(GameState(grid = board, gameMode = GameMode.ENDLESS, score = 50, blocksRemoved = 663, isGameStarted = true),
            secretsManager = secrets, audioPlayer = player, onCodeRed = { reported++ })
        // Repeats the row-7 swap; 300 ms lets the match be counted before the checks that follow.
        fun matchThree() {
            cell(7, 2).performClick()
            cell(7, 3).performClick()
            mainClock.advanceTimeBy(300)
        }
        assertEquals(false, secrets.isThirdLayerUnlocked("codered_theme"))
        matchThree()
        assertEquals(666, screen.logic.gameState.value.blocksRemoved)
        assertTrue(secrets.isThirdLayerUnlocked("codered_theme") && secrets.isThirdLayerUnlocked("codered_track"))
        assertTrue(player.isHiddenTrackUnlocked("codered_track"))
        // The unlock callback fired exactly once.
        assertEquals(1, reported)

        assertFalse(secrets.hasAchievement(SecretsManager.ACHIEVEMENT_SCORE_8888))
        // Let the cascade end, and the shuffle of a board left with no move
        repeat(20) { if (screen.logic.gameState.value.isProcessingMatches) mainClock.advanceTimeBy(500) }
        // An extra second for a shuffle to finish before the state is replaced.
        mainClock.advanceTimeBy(1000)
        // The fresh board restores the same swap, and 8885 + 3 removed blocks gives 8888.
        screen.logic.loadGame(GameState(grid = board, gameMode = GameMode.ENDLESS, score = 50, blocksRemoved = 8885, isGameStarted = true))
        // Lets the reload settle before clicking cells again.
        waitForIdle()
        matchThree()
        assertTrue(secrets.hasAchievement(SecretsManager.ACHIEVEMENT_SCORE_8888))
    }

    @Test
    fun tutorialShowsWhenAskedAndHelpFromThePauseMenu() = runComposeUiTest {
        var dismissed = 0
        gameScreen(GameState(grid = board, gameMode = GameMode.MOVES, isGameStarted = true), showTutorial = true, onTutorialDismissed = { dismissed++ })
        onNodeWithContentDescription(DISMISS_TUTORIAL).performClick()
        onNodeWithContentDescription(DISMISS_TUTORIAL).assertDoesNotExist()
        // dismissed counts callback calls, so 1 means the tutorial reported its dismissal exactly
        // once.
        assertEquals(1, dismissed)
        onNodeWithContentDescription("Pause game").performClick()
        // The pause menu's HOW TO PLAY reopens the tutorial even after it was dismissed.
        onNodeWithText("HOW TO PLAY").performClick()
        onNodeWithContentDescription(DISMISS_TUTORIAL).assertExists()
    }

    /**
     * Texts shared by several lookups.
     */
    private companion object {
        const val DISMISS_TUTORIAL = "Dismiss tutorial, start playing"
        const val CELEBRATION = "NEW HIGH SCORE"
    }
}
