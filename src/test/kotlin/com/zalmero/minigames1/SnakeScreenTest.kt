/*
 * Plays the Snake screen in a desktop Compose test by reading the grid from captured pixels and
 * steering with the arrow keys. Each move samples the 15 x 15 cells by colour, picks a key by
 * breadth-first search toward the food, and steps frames until the head moves. Once the snake is
 * ten cells long, it deliberately turns back into its own body, and the test checks the score, the
 * unlock and the stored best. A second test checks that two quick turns inside one tick cannot
 * reverse the snake.
 */
package com.zalmero.minigames1

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.runDesktopComposeUiTest
import com.zalmero.data.DesktopKeyValueStorage
import com.zalmero.data.SecretsManager
import com.zalmero.ui.screens.secrets.CommonSnakeGameScreen
import com.zalmero.ui.theme.DefaultAppColors
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

@OptIn(ExperimentalTestApi::class)
class SnakeScreenTest {

    private fun ComposeUiTest.exists(text: String) = onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * Keys are indexed by (dx, dy) with y growing downward, so up is (0, -1).
     */
    private val keys = mapOf((0 to -1) to Key.DirectionUp, (0 to 1) to Key.DirectionDown, (-1 to 0) to Key.DirectionLeft, (1 to 0) to Key.DirectionRight)

    // The test sees the 15 x 15 grid through its cell colours: head, body and food.
    private class Board(val head: Pair<Int, Int>, val body: List<Pair<Int, Int>>, val food: Pair<Int, Int>?)

    // The first key of a shortest free path from the head to the food.
    private fun keyTowardFood(board: Board): Key {
        // first maps each reached cell to the key that starts the path to it, and it also serves
        // as the visited set inside free.
        val first = HashMap<Pair<Int, Int>, Key>()
        val queue = ArrayDeque<Pair<Int, Int>>()
        fun free(c: Pair<Int, Int>) = c.first in 0..14 && c.second in 0..14 && c !in board.body && c != board.head && c !in first
        for ((d, key) in keys) {
            val n = board.head.first + d.first to board.head.second + d.second
            if (free(n)) { first[n] = key; queue.add(n) }
        }
        while (queue.isNotEmpty()) {
            val c = queue.removeFirst()
            // Cells leave the queue in order of distance, so the first time the food comes out its
            // path is a shortest one.
            if (c == board.food) return first.getValue(c)
            for (d in keys.keys) {
                val n = c.first + d.first to c.second + d.second
                if (free(n)) { first[n] = first.getValue(c); queue.add(n) }
            }
        }
        // When the food can't be reached, this falls back to the first free neighbour's key; with
        // no free neighbour it throws, because the map is empty.
        return first.values.first()
    }

    @Test
    fun keysSteerToFoodLengthTenUnlocksBodyAndWallEndBestStoredRestartPauseAndBack() = runDesktopComposeUiTest(width = 400, height = 650) {
        val secrets = SecretsManager(DesktopKeyValueStorage("test_minigames1_snake").also { it.clear() })
        var backs = 0
        mainClock.autoAdvance = false
        setContent { CommonSnakeGameScreen(onBack = { backs++ }, secretsManager = secrets) }
        mainClock.advanceTimeByFrame()
        waitForIdle()

        // The grid lies 28 px below the score value and 16 px above the hint line, centred.
        val top = onNodeWithText("0°").fetchSemanticsNode().boundsInRoot.bottom + 12 + 16
        val height = onNodeWithText("SWIPE TO CHASE THE STORM").fetchSemanticsNode().boundsInRoot.top - 16 - top
        // The grid's width is capped by the window width minus 32 px and is centred horizontally.
        val width = minOf(height, 400f - 32)
        fun board(): Board {
            // Each cell is sampled at its centre. Example: cell (0, 0) is read at x = (400 -
            // width) / 2 + width / 30. single() fails unless exactly one head cell, and at most
            // one food cell, is found.
            val pixels = onRoot().captureToImage().toPixelMap()
            val cells = (0..14).flatMap { y -> (0..14).map { x -> x to y } }
            fun colour(c: Pair<Int, Int>) =
                pixels[((400 - width) / 2 + (c.first + 0.5f) * width / 15).toInt(), (top + (c.second + 0.5f) * height / 15).toInt()]
            val of = cells.groupBy { colour(it) }
            return Board(of.getValue(DefaultAppColors.highlight).single(), of[DefaultAppColors.accent].orEmpty(), of[DefaultAppColors.accentLight]?.single())
        }
        // The key is pressed and then up to 30 frames are stepped until the head changes. If the
        // game ends first, the board from before the key is returned.
        fun move(key: Key): Board {
            val from = board()
            onRoot().performKeyInput { pressKey(key) }
            repeat(30) {
                mainClock.advanceTimeByFrame()
                if (exists("STORM PASSED")) return from
                board().let { if (it.head != from.head) return it }
            }
            error("the snake did not move")
        }

        // Each food grows the snake by one and scores 10; the tenth cell unlocks the track.
        var now = board()
        // The snake starts at (7, 7) heading right, so the cell it came from is taken to be (6,
        // 7).
        var prev = 6 to 7
        assertEquals(7 to 7, now.head)
        // Length is the body plus the head. Seven foods at 10 each take the score from 0 to the
        // 70° checked after the loop.
        while (now.body.size + 1 < 10) {
            assertFalse(secrets.isThirdLayerUnlocked("snake_tracks"))
            prev = now.head
            now = move(keyTowardFood(now))
            assertFalse(exists("STORM PASSED"))
        }
        assertTrue(secrets.isThirdLayerUnlocked("snake_tracks"))
        assertTrue(exists("70°"))

        // Three turns the same way bring the head back onto its own body; straight on (or any free
        // cell) until there is room for them.
        fun inside(c: Pair<Int, Int>) = c.first in 0..14 && c.second in 0..14 && c !in now.body && c != now.food
        var tries = 0
        while (!exists("STORM PASSED")) {
            assertTrue(++tries < 20)
            // d is the current heading. Example: from (6, 7) to (7, 7), d is (1, 0), and the two
            // sides tried are (0, -1) and (0, 1).
            val d = now.head.first - prev.first to now.head.second - prev.second
            val side = listOf(d.second to -d.first, -d.second to d.first).firstOrNull { s ->
                inside(now.head.first + s.first to now.head.second + s.second) &&
                    inside(now.head.first + s.first - d.first to now.head.second + s.second - d.second)
            }
            // Moving side, then back against d, then against side lands on head - d, the neck
            // cell, which the ten-cell body still fills.
            if (side != null) {
                move(keys.getValue(side))
                move(keys.getValue(-d.first to -d.second))
                move(keys.getValue(-side.first to -side.second))
            } else {
                prev = now.head
                now = move(keys.getValue(listOf(d, d.second to -d.first, -d.second to d.first)
                    .first { inside(now.head.first + it.first to now.head.second + it.second) }))
            }
        }
        onNodeWithText("Final Tracking: 70°").assertExists()
        onNodeWithText("⭐ NEW HIGH SCORE! ⭐").assertExists()
        assertEquals(70, secrets.getSecretGameHighScore("snake"))

        // A fresh game in the middle heading right meets the wall on the eighth tick.
        onNodeWithText("CHASE AGAIN").performClick()
        mainClock.advanceTimeByFrame()
        // Pausing and resuming must not end the game. The wall hit must come after 1500 ms and by
        // 1800 ms, and it ends the game at 0° without replacing the stored 70.
        assertEquals(7 to 7, board().head)
        onRoot().performKeyInput { pressKey(Key.Escape) }
        mainClock.advanceTimeByFrame()
        onNodeWithText("PAUSED").assertExists()
        // Index 1 picks the second node that reads RESUME.
        onAllNodesWithText("RESUME")[1].performClick()
        mainClock.advanceTimeByFrame()
        assertFalse(exists("PAUSED"))
        mainClock.advanceTimeBy(1500)
        assertFalse(exists("STORM PASSED"))
        mainClock.advanceTimeBy(300)
        onNodeWithText("Final Tracking: 0°").assertExists()
        assertFalse(exists("⭐ NEW HIGH SCORE! ⭐"))
        assertEquals(70, secrets.getSecretGameHighScore("snake"))

        onNodeWithText("EXIT").performClick()
        assertEquals(1, backs)
    }

    @Test
    fun twoTurnsInOneTickCannotReverseOntoTheNeck() = runDesktopComposeUiTest(width = 400, height = 650) {
        mainClock.autoAdvance = false
        setContent { CommonSnakeGameScreen(onBack = {}) }
        mainClock.advanceTimeByFrame()
        // Heading right: down, then left, before the first tick
        onRoot().performKeyInput { pressKey(Key.DirectionDown); pressKey(Key.DirectionLeft) }
        mainClock.advanceTimeBy(250)
        assertFalse(exists("STORM PASSED"))
    }
}
