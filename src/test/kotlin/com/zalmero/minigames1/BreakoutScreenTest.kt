/*
 * Plays the Breakout mini-game screen with keyboard input in a fixed-size desktop window,
 * advancing the clock by hand. It checks launching, scoring, the win and loss screens, the stored
 * best score, the breakout_theme unlock, pausing and exiting. The ball is located through its ⚡
 * text node and the paddle is steered by holding keys for set times, so each loop acts as a simple
 * controller reacting to the ball's current x. Each test uses its own cleared storage, so a best
 * score or unlock from another run cannot change what the screens show.
 */
package com.zalmero.minigames1

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.runDesktopComposeUiTest
import com.zalmero.data.DesktopKeyValueStorage
import com.zalmero.data.SecretsManager
import com.zalmero.ui.screens.secrets.CommonBreakoutGameScreen
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

@OptIn(ExperimentalTestApi::class)
class BreakoutScreenTest {

    /**
     * Returns false when no node shows the text, where the single-node finders would fail the test
     * instead.
     */
    private fun ComposeUiTest.exists(text: String) = onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    /**
     * Reads the ball's horizontal centre in root pixels from the unmerged semantics tree.
     */
    private fun ComposeUiTest.ballX() = onNodeWithText("⚡", useUnmergedTree = true).fetchSemanticsNode().boundsInRoot.center.x

    /**
     * Key down, a clock advance and key up: with autoAdvance off, the distance the paddle moves
     * depends only on millis.
     */
    private fun ComposeUiTest.hold(key: Key, millis: Long) {
        onRoot().performKeyInput { keyDown(key) }
        mainClock.advanceTimeBy(millis)
        onRoot().performKeyInput { keyUp(key) }
    }

    // On a board 108 px wide the 100 px paddle reaches every ball wherever it stands, so no ball
    // is lost. The paddle is kept on the far side of the ball for a sideways kick on each return.
    @Test
    fun keysMoveAndLaunchBlocksScoreClearingWinsStoresBestUnlocksPurplePauseAndBack() =
        runDesktopComposeUiTest(width = 140, height = 1000) {
            val secrets = SecretsManager(DesktopKeyValueStorage("test_minigames1_breakout").also { it.clear() })
            var backs = 0
            // Frames run only when the test advances the clock, so every hold and wait covers a
            // fixed number of frames.
            mainClock.autoAdvance = false
            setContent { CommonBreakoutGameScreen(onBack = { backs++ }, secretsManager = secrets) }
            mainClock.advanceTimeByFrame()
            waitForIdle()

            // The teed ball rides on the paddle's centre: D moves it right, the left arrow back. The
            // paddle starts in the middle and stops as far from it on either side.
            assertTrue(exists("TAP TO LAUNCH"))
            val teed = ballX()
            hold(Key.D, 300)
            val right = ballX()
            hold(Key.DirectionLeft, 300)
            // Right and back by the same amount, with the ball following, shows the teed ball
            // stays on the paddle while it moves.
            assertTrue(right > teed && right - teed == teed - ballX(), "$teed -> $right -> ${ballX()}")

            onRoot().performKeyInput { pressKey(Key.Spacebar) }
            mainClock.advanceTimeBy(1000)
            assertFalse(exists("TAP TO LAUNCH"))
            // No node reading just 0 means the score has left zero after the launch broke a block.
            assertFalse(exists("0"), "a block broke and SCORE left 0")

            var steps = 0
            while (!exists("CLEAR SKIES!")) {
                // The ball x less 16 is compared with 54, half of the 108 px board, and the paddle
                // is pushed toward the opposite half so the ball returns with a sideways kick.
                hold(if (ballX() - 16 < 54) Key.D else Key.A, 100)
                // Bounds the loop so a game that never clears fails after 1000 holds instead of
                // hanging.
                assertTrue(++steps < 1000, "level not cleared")
            }
            onNodeWithText("SCORE: 350").assertExists()
            onNodeWithText("⭐ NEW HIGH SCORE! ⭐").assertExists()
            // Clearing the level gives 350, stored as the breakout best and unlocking
            // breakout_theme.
            assertEquals(350, secrets.getSecretGameHighScore("breakout"))
            assertTrue(secrets.isThirdLayerUnlocked("breakout_theme"))

            onNodeWithText("NEW FORECAST").performClick()
            mainClock.advanceTimeByFrame()
            assertTrue(exists("TAP TO LAUNCH"))
            onRoot().performKeyInput { pressKey(Key.Escape) }
            mainClock.advanceTimeByFrame()
            onNodeWithText("PAUSED").assertExists()
            // EXIT shows twice once paused, and the test taps the second one, which calls onBack
            // exactly once.
            onAllNodesWithText("EXIT")[1].performClick()
            assertEquals(1, backs)
        }

    // The paddle runs away from the ball, so each launch is lost; three ends the game without the
    // purple theme.
    @Test
    fun losingAllLivesEndsTheGameWithoutTheUnlock() = runDesktopComposeUiTest(width = 800, height = 760) {
        val secrets = SecretsManager(DesktopKeyValueStorage("test_minigames1_breakout_lost").also { it.clear() })
        mainClock.autoAdvance = false
        setContent { CommonBreakoutGameScreen(onBack = {}, secretsManager = secrets) }
        mainClock.advanceTimeByFrame()
        waitForIdle()

        // The window's horizontal middle in root pixels, used to decide which way to run from the
        // ball.
        val middle = onRoot().fetchSemanticsNode().boundsInRoot.center.x
        var launches = 0
        var steps = 0
        while (!exists("FORECAST FAILED")) {
            if (exists("TAP TO LAUNCH")) {
                onRoot().performKeyInput { pressKey(Key.Spacebar) }
                launches++
            }
            // Moving right while the ball is left of the middle, and left otherwise, keeps the
            // paddle away from every ball.
            hold(if (ballX() < middle) Key.DirectionRight else Key.DirectionLeft, 200)
            steps++
            assertTrue(steps < 1000, "the game did not end")
        }
        // Exactly three launches before FORECAST FAILED shows that a lost ball costs a life and
        // that three lives end the game.
        assertEquals(3, launches)
        assertFalse(exists("CLEAR SKIES!"))
        assertFalse(secrets.isThirdLayerUnlocked("breakout_theme"))
    }
}
