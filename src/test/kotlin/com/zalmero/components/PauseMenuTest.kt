/*
 * Checks that the main pause menu and the mini-game pause menu route each button and their volume
 * slider to the matching callback. Every callback appends a label to one list, so a single
 * comparison checks both which callbacks fired and in what order. The main menu test also covers
 * the two-tap save that applies when an existing save has a higher score than the current one.
 */
package com.zalmero.components

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.runComposeUiTest
import com.zalmero.ui.components.CommonMiniGamePauseMenu
import com.zalmero.ui.components.PauseMenu
import kotlin.test.Test
import kotlin.test.assertEquals

@OptIn(ExperimentalTestApi::class)
class PauseMenuTest {

    /**
     * Finds the volume slider by its SetProgress action rather than by a label; onNode requires
     * exactly one matching node.
     */
    private val slider = SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)

    @Test
    fun pauseMenuButtonsAndSaveConfirmation() = runComposeUiTest {
        val calls = mutableListOf<String>()
        setContent {
            PauseMenu(
                onResume = { calls += "resume" },
                onRestart = { calls += "restart" },
                onSaveGame = { calls += "save" },
                onMainMenu = { calls += "menu" },
                onToggleMute = { calls += "music" },
                onVolumeChange = { calls += "volume ${"%.1f".format(it)}" },
                currentScore = 25,
                existingSaveScore = 40
            )
        }
        onNodeWithText("RESUME").performClick()
        onNodeWithText("RESTART").performClick()
        onNodeWithText("MAIN MENU").performClick()
        onNodeWithText("MUSIC").performClick()
        // Slider values are formatted to one decimal, so 0.3 compares as text.
        onNode(slider).performSemanticsAction(SemanticsActions.SetProgress) { it(0.3f) }
        // A higher saved score: the first tap only asks, the second one saves
        onNodeWithText("SAVE GAME (REPLACES 40°)").performClick()
        // After the first save tap the list still holds no save: with 25 below the saved 40, that
        // tap only changed the button's label.
        assertEquals(listOf("resume", "restart", "menu", "music", "volume 0.3"), calls)
        onNodeWithText("CONFIRM OVERWRITE? (TAP AGAIN)").performClick()
        // The second tap, on the confirmation label, is the one that calls onSaveGame.
        assertEquals("save", calls.last())
    }

    @Test
    fun miniGamePauseMenuButtons() = runComposeUiTest {
        val calls = mutableListOf<String>()
        setContent {
            CommonMiniGamePauseMenu(
                gameName = "Snake",
                onResume = { calls += "resume" },
                onRestart = { calls += "restart" },
                onExit = { calls += "exit" },
                onToggleMusic = { calls += "music" },
                onVolumeChange = { calls += "volume ${"%.1f".format(it)}" }
            )
        }
        // The game name passed as Snake is shown upper-cased as the title.
        onNodeWithText("SNAKE").assertExists()
        onNodeWithText("RESUME").performClick()
        onNodeWithText("RESTART").performClick()
        onNodeWithText("EXIT").performClick()
        onNodeWithText("MUSIC").performClick()
        onNode(slider).performSemanticsAction(SemanticsActions.SetProgress) { it(0.7f) }
        // Same single-list check as the main menu, with the mini-game menu's EXIT in place of MAIN
        // MENU.
        assertEquals(listOf("resume", "restart", "exit", "music", "volume 0.7"), calls)
    }
}
