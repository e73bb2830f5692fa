/*
 * Tests the virus puzzle both through its screen and through its removal rules. The screen test
 * clicks grid cells in order until a click removes a group, checks each removal against the score
 * rule, and repeats until the game ends. The rules test builds an 8 x 8 grid by hand and calls
 * findConnectedGroup and removeGroup directly. That test checks falling cells, closing columns,
 * the end of the game, the stored best and an unlock.
 */
package com.zalmero.minigames2

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.runComposeUiTest
import com.zalmero.data.DesktopKeyValueStorage
import com.zalmero.data.SecretsManager
import com.zalmero.model.WeatherType
import com.zalmero.model.WeatherType.MOON
import com.zalmero.model.WeatherType.RAIN
import com.zalmero.model.WeatherType.SNOW
import com.zalmero.model.WeatherType.SUNNY
import com.zalmero.ui.screens.secrets.CommonVirusGameScreen
import com.zalmero.ui.screens.secrets.findConnectedGroup
import com.zalmero.ui.screens.secrets.removeGroup
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/**
 * Internal, so MemoryMatchTest in the same package shares it; the storage, named with a test_
 * prefix, is cleared before use.
 */
internal fun freshSecrets(name: String) = SecretsManager(DesktopKeyValueStorage("test_$name").also { it.clear() })

@OptIn(ExperimentalTestApi::class)
class VirusGameTest {

    // Grid cells are the only clickable nodes without text.
    private val isCell = hasClickAction() and SemanticsMatcher("has no text") { SemanticsProperties.Text !in it.config }

    // All text nodes are read in tree order, and the one right after the SCORE label is parsed as
    // the score; it throws if that text isn't a number.
    private fun ComposeUiTest.score(): Int {
        val texts = onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
            .map { it.config[SemanticsProperties.Text].joinToString() }
        return texts[texts.indexOf("SCORE") + 1].toInt()
    }

    @Test
    fun playsToTheEndStoresBestAndGoesBack() = runComposeUiTest {
        val secrets = freshSecrets("virus_ui")
        var backs = 0
        setContent { CommonVirusGameScreen(onBack = { backs++ }, secretsManager = secrets) }
        waitForIdle()
        // Both unlocks are already in place just from opening the screen.
        assertTrue(secrets.isThirdLayerUnlocked("codefall_theme") && secrets.isThirdLayerUnlocked("virus_track"))

        onNodeWithText("PAUSE").performClick()
        onNodeWithText("PAUSED").assertExists()
        // onLast picks the last of the nodes that read RESUME.
        onAllNodesWithText("RESUME").onLast().performClick()
        onNodeWithText("PAUSED").assertDoesNotExist()

        // Click cells in turn (through their click action, for speed) until one removes its group;
        // each removal of n cells scores n(n-1).
        while (onAllNodesWithText("QUARANTINE COMPLETE").fetchSemanticsNodes().isEmpty()) {
            val before = onAllNodes(isCell).fetchSemanticsNodes().size
            val scoreBefore = score()
            // firstOrNull stops at the first click that lowers the cell count. A click on a single
            // cell leaves the count unchanged, so the next cell is tried.
            val removed = (0 until before).firstOrNull { i ->
                onAllNodes(isCell)[i].performSemanticsAction(SemanticsActions.OnClick)
                onAllNodes(isCell).fetchSemanticsNodes().size < before
            }
            assertTrue(removed != null, "a running game has a group of two or more")
            val n = before - onAllNodes(isCell).fetchSemanticsNodes().size
            // Example: removing 3 cells adds 3 * 2 = 6.
            assertEquals(scoreBefore + n * (n - 1), score())
        }
        val finalScore = score()
        onNodeWithText("NEW HIGH SCORE!").assertExists()
        assertEquals(finalScore, secrets.getSecretGameHighScore("virus"))

        onNodeWithText("EXIT").performClick()
        assertEquals(1, backs)
    }

    @Test
    fun removalDropsCellsClosesColumnsAndEndsWithZombieUnlock() {
        val secrets = freshSecrets("virus_rules")
        // The grid is indexed as grid[column][row], with row 7 at the bottom.
        val grid = mutableStateListOf<MutableList<WeatherType?>>().apply { repeat(8) { add(MutableList(8) { null }) } }
        grid[0][5] = SNOW; grid[0][6] = RAIN; grid[0][7] = SUNNY
        grid[1][6] = RAIN; grid[1][7] = RAIN
        grid[2][7] = MOON
        val score = mutableIntStateOf(995)
        val over = mutableStateOf(false)
        val newHigh = mutableStateOf(false)
        val high = mutableStateOf<Int?>(null)

        // The group at column 1, row 7 is the three RAIN cells (1,6), (1,7) and (0,6), which
        // scores 3 * 2 and takes 995 to 1001.
        removeGroup(grid, null, {}, secrets, score, over, newHigh, high, findConnectedGroup(grid, 1, 7))

        assertEquals(995 + 3 * 2, score.intValue)
        // In column 0, SNOW falls from row 5 to row 6 and SUNNY stays at row 7.
        assertEquals(List(6) { null } + listOf(SNOW, SUNNY), grid[0])
        // Column 1 is left empty, so column 2's MOON moves over into it.
        assertEquals(List(7) { null } + listOf(MOON), grid[1], "the emptied column closes")
        assertTrue(grid.drop(2).all { col -> col.all { it == null } })
        // SNOW, SUNNY and MOON are now all single cells with no equal neighbour, so no move
        // remains and the game is over with a new high of 1001.
        assertTrue(over.value && newHigh.value)
        assertEquals(1001, secrets.getSecretGameHighScore("virus"))
        assertTrue(secrets.isThirdLayerUnlocked("zombie_theme"))
    }
}
