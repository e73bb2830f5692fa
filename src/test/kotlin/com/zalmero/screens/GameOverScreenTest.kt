/*
 * Tests CommonGameOverScreen over a real GameLogic loaded with a finished MOVES game, checking
 * rendered text and callback order. Each test composes the screen inside runComposeUiTest and
 * builds GameLogic on the composition's coroutine scope. The first test changes a snapshot state
 * after first composition to show that the best score and celebration appear only once a best is
 * passed in.
 */
package com.zalmero.screens

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.zalmero.model.GameMode
import com.zalmero.model.GameState
import com.zalmero.ui.screens.CommonGameOverScreen
import com.zalmero.ui.theme.ZalmeRoThemeCore
import com.zalmero.viewmodel.GameLogic
import kotlin.test.Test
import kotlin.test.assertEquals

@OptIn(ExperimentalTestApi::class)
class GameOverScreenTest {

    /**
     * Score 72 and 30 moves are the values the assertions look for, rendered as "72°" and "30".
     */
    private val finished = GameState(gameMode = GameMode.MOVES, score = 72, moves = 30, isGameStarted = true, isGameOver = true)

    @Test
    fun showsResultStatsAndBestWhenGiven() = runComposeUiTest {
        // Snapshot state read inside setContent, so assigning it later recomposes the screen; null
        // gives isNewHighScore false and no highScore.
        var best by mutableStateOf<Int?>(null)
        setContent {
            val scope = rememberCoroutineScope()
            // remember keeps one GameLogic across recompositions, so the recomposition triggered
            // by the new best neither builds nor reloads another.
            val logic = remember { GameLogic(scope).also { it.loadGame(finished) } }
            ZalmeRoThemeCore {
                CommonGameOverScreen(viewModel = logic, onPlayAgain = {}, onMainMenu = {}, isNewHighScore = best != null, highScore = best)
            }
        }
        onNodeWithText("GAME OVER").assertExists()
        onNodeWithText("72°").assertExists()
        onNodeWithText("MODE").assertExists()
        onAllNodesWithText("MOVES").assertCountEquals(2) // the mode's name and the moves label
        onNodeWithText("30").assertExists()
        onNodeWithText("BEST").assertDoesNotExist()
        onNodeWithText("NEW HIGH SCORE", substring = true).assertDoesNotExist()
        // From here on, the screen gets isNewHighScore true and highScore 90, and the next lookups
        // wait for that recomposition.
        best = 90
        onNodeWithText("90°").assertExists()
        onNodeWithText("NEW HIGH SCORE", substring = true).assertExists()
    }

    @Test
    fun playAgainAndMainMenuCallBack() = runComposeUiTest {
        val calls = mutableListOf<String>()
        setContent {
            val scope = rememberCoroutineScope()
            val logic = remember { GameLogic(scope).also { it.loadGame(finished) } }
            ZalmeRoThemeCore {
                CommonGameOverScreen(viewModel = logic, onPlayAgain = { calls += "again" }, onMainMenu = { calls += "menu" })
            }
        }
        onNodeWithText("PLAY AGAIN").performClick()
        onNodeWithText("MAIN MENU").performClick()
        // The list's order shows that each button fires only its own callback, once, in click
        // order.
        assertEquals(listOf("again", "menu"), calls)
    }
}
