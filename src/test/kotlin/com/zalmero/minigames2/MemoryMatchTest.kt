/*
 * Tests the memory match screen through its semantics tree: a card is a clickable node whose text
 * is either "?" or a WeatherType name. The first test turns the cards over in pairs, remembers the
 * faces that did not match, then pairs those up. It checks the turn count, the stored score
 * formula, the unlock, and the reset. The second test restarts while a pair is face up and checks
 * that the cards still respond.
 */
package com.zalmero.minigames2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.unit.dp
import com.zalmero.model.WeatherType
import com.zalmero.ui.screens.secrets.CommonMemoryMatchGameScreen
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

@OptIn(ExperimentalTestApi::class)
class MemoryMatchTest {

    @Test
    fun eightPairsEndTheGameStoreScoreAndMaster() = runComposeUiTest {
        // freshSecrets comes from VirusGameTest.kt in the same package and clears the storage
        // first.
        val secrets = freshSecrets("memory_match")
        var backs = 0
        // Narrow enough that all 16 cards of the lazy grid are on screen.
        setContent { Box(Modifier.width(360.dp)) { CommonMemoryMatchGameScreen(onBack = { backs++ }, secretsManager = secrets) } }
        mainClock.autoAdvance = false
        // The matcher is built by folding the enum entries into an or-chain that starts from
        // hasText("?").
        val isCard = hasClickAction() and WeatherType.entries.fold(hasText("?")) { m, t -> m or hasText(t.name) }
        fun face(i: Int) = onAllNodes(isCard)[i].fetchSemanticsNode().config[SemanticsProperties.Text].first().text
        // Each click is followed by one frame, so the face that is read is the one shown after the
        // flip.
        fun flip(i: Int): String { onAllNodes(isCard)[i].performClick(); mainClock.advanceTimeByFrame(); return face(i) }
        mainClock.advanceTimeByFrame()
        assertEquals(16, onAllNodes(isCard).fetchSemanticsNodes().size)

        // Look at the cards two by two (8 turns): equal faces match, others flip back.
        val unmatched = mutableMapOf<String, MutableList<Int>>()
        // Cards are opened as 0 and 1, 2 and 3, and so on. After 1100 ms a mismatched pair shows
        // "?" again, and its faces are recorded by name along with their indices.
        for (p in 0 until 8) {
            val a = flip(2 * p)
            val b = flip(2 * p + 1)
            mainClock.advanceTimeBy(1100)
            if (a == b) {
                assertEquals(a, face(2 * p))
            } else {
                assertEquals("?", face(2 * p))
                unmatched.getOrPut(a) { mutableListOf() } += 2 * p
                unmatched.getOrPut(b) { mutableListOf() } += 2 * p + 1
            }
        }
        // Then pair up the remembered cards: at most 8 more turns.
        var turns = 8
        // A face recorded here never matched, so both of its cards are in this list; chunked(2)
        // pairs them, and each pair costs one more turn.
        unmatched.values.flatMap { it.chunked(2) }.forEach { (i, j) ->
            flip(i); flip(j); turns++
            mainClock.advanceTimeBy(400)
        }
        onNodeWithText("COMPLETE!").assertExists()
        onNodeWithText("Turns: $turns").assertExists()
        // The score loses 5 per turn beyond 8 and never drops below 10. Example: 14 turns give 100
        // - 30 = 70.
        assertEquals((100 - (turns - 8) * 5).coerceAtLeast(10), secrets.getSecretGameHighScore("memory_match"))
        assertTrue(secrets.isThirdLayerUnlocked("memory_match_master"))

        onNodeWithText("PLAY AGAIN").performClick()
        mainClock.advanceTimeByFrame()
        onNodeWithText("COMPLETE!").assertDoesNotExist()
        assertTrue((0 until 16).all { face(it) == "?" })

        onNodeWithText("EXIT").performClick()
        assertEquals(1, backs)
    }

    @Test
    fun aRestartWhileAPairIsOpenLeavesTheCardsPlayable() = runComposeUiTest {
        setContent { Box(Modifier.width(360.dp)) { CommonMemoryMatchGameScreen(onBack = {}) } }
        mainClock.autoAdvance = false
        val isCard = hasClickAction() and WeatherType.entries.fold(hasText("?")) { m, t -> m or hasText(t.name) }
        mainClock.advanceTimeByFrame()
        onAllNodes(isCard)[0].performClick()
        mainClock.advanceTimeByFrame()
        onAllNodes(isCard)[1].performClick()
        mainClock.advanceTimeByFrame()
        onNodeWithText("PAUSE").performClick()
        mainClock.advanceTimeByFrame()
        onNodeWithText("RESTART").performClick()
        mainClock.advanceTimeBy(1100)
        onAllNodes(isCard)[0].performClick()
        mainClock.advanceTimeByFrame()
        assertTrue(onAllNodes(isCard)[0].fetchSemanticsNode().config[SemanticsProperties.Text].first().text != "?")
    }
}
