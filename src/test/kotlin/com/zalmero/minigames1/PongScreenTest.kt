/*
 * Drives the Pong screen in a desktop Compose test through a whole match, using only what the UI
 * shows: text nodes for the score and state, and captured pixels for the paddle. The clock is
 * stepped by hand, so ball, paddle and input move in lockstep with the test. A pointer drag steers
 * the player's paddle, which chases fast balls and dodges slow ones until the player reaches five.
 * The test then checks the stored wins and the unlock, and finally the keyboard, pause and exit
 * paths.
 */
package com.zalmero.minigames1

import androidx.compose.ui.geometry.Offset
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
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.runDesktopComposeUiTest
import com.zalmero.data.DesktopKeyValueStorage
import com.zalmero.data.SecretsManager
import com.zalmero.ui.screens.secrets.CommonPongGameScreen
import com.zalmero.ui.theme.DefaultAppColors
import kotlin.math.abs
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

@OptIn(ExperimentalTestApi::class)
class PongScreenTest {

    /**
     * True when at least one semantics node shows exactly this text; used to poll for state texts
     * without failing.
     */
    private fun ComposeUiTest.exists(text: String) = onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    /**
     * The ball is found by its emoji text in the unmerged tree, and its bounds centre in root
     * pixels gives its position.
     */
    private fun ComposeUiTest.ball() =
        onNodeWithText("🌪️", useUnmergedTree = true).fetchSemanticsNode().boundsInRoot.center

    // Centre of the longest highlight-coloured run 7 px into the court: the player's paddle.
    private fun ComposeUiTest.paddleCenterY(): Float {
        // A run of highlight rows is closed by any other row, and by y == height, which is one
        // past the image and closes a run that reaches the bottom edge. Example: highlight on rows
        // 10 to 19 gives best = 10 to 20 and a centre of 15.
        val pixels = onRoot().captureToImage().toPixelMap()
        var best = 0 to 0
        var start = 0
        for (y in 0..pixels.height) {
            if (y < pixels.height && pixels[16 + 7, y] == DefaultAppColors.highlight) continue
            // Consecutive non-highlight rows give y - start = 0, so only real runs can replace the
            // best one.
            if (y - start > best.second - best.first) best = start to y
            start = y + 1
        }
        return (best.first + best.second) / 2f
    }

    // A tall court lets a fast ball outrun the wind paddle. The test's own paddle follows the ball
    // by drag and lets slow balls (which the wind paddle always returns) through.
    @Test
    fun keysMovePaddleFirstToFiveWinsStoresWinsUnlocksTrackPauseAndBack() = runDesktopComposeUiTest(width = 300, height = 1400) {
        // Storage is cleared so earlier runs leave nothing behind; the saved 6 is the starting
        // best that the win must raise to 7.
        val secrets = SecretsManager(DesktopKeyValueStorage("test_minigames1_pong").also { it.clear() })
        secrets.saveSecretGameScore("pong", 6)
        var backs = 0
        // With auto-advance off, the game moves only when the test steps the clock.
        mainClock.autoAdvance = false
        setContent { CommonPongGameScreen(onBack = { backs++ }, secretsManager = secrets) }
        mainClock.advanceTimeByFrame()
        mainClock.advanceTimeByFrame()
        waitForIdle()

        // The test's pointer drags the paddle down to where it rests, 40 px above the court's bottom.
        val middle = paddleCenterY()
        // The pointer stays down after the drag, and every later moveBy is relative to where the
        // paddle was last put.
        fun grab() = onRoot().performTouchInput { down(Offset(150f, middle)); moveBy(Offset(0f, 600f)) }
        grab()
        mainClock.advanceTimeByFrame()
        // The paddle's centre lies 40 px above the bottom, that is height / 2 - 40 below the
        // middle, so height = 2 * (shift + 40). Example: a shift of 460 gives a court 1000 px
        // tall.
        val height = 2 * (paddleCenterY() - middle + 40)
        val top = middle - height / 2
        // The paddle position is kept in court coordinates, with 0 at the court's top.
        var paddle = height - 40
        var last = ball()
        var fast = false
        var lost = 0
        while (!exists("STORM CONQUERED!")) {
            // After a loss the score reads N - 5 and the stored best stays 6. The pointer is
            // lifted before REMATCH is clicked and grabbed again afterwards, and the loop gives up
            // after ten losses.
            if (exists("WIND WINS!")) {
                assertTrue((0..4).any { exists("$it - 5") })
                assertEquals(6, secrets.getSecretGameHighScore("pong"))
                assertTrue(++lost < 10, "the player never won")
                onRoot().performTouchInput { up() }
                onNodeWithText("REMATCH").performClick()
                mainClock.advanceTimeByFrame()
                grab()
                paddle = height - 40
            }
            mainClock.advanceTimeBy(32)
            val b = ball()
            // A serve restarts at the centre; 3 ticks of more than 4.5 px a tick mark a fast ball.
            if (abs(b.x - last.x) > 60) fast = false else if (abs(b.y - last.y) >= 14) fast = true
            val y = b.y - top
            // A fast ball is tracked, clamped to the paddle's 40 px margins. A slow ball is left
            // to pass: the paddle goes to the far end. Example: a slow ball at y = 300 in a 1000
            // px court sends the paddle to 960.
            val target = if (fast) y.coerceIn(40f, height - 40) else if (y < height / 2) height - 40 else 40f
            onRoot().performTouchInput { moveBy(Offset(0f, target - paddle)) }
            paddle = target
            last = b
        }
        onRoot().performTouchInput { up() }
        // The player's side shows 5, and the saved 6 has become 7 total wins, which is both a new
        // record and the stored value.
        assertTrue((0..4).any { exists("5 - $it") })
        onNodeWithText("Total Wins: 7").assertExists()
        onNodeWithText("⭐ NEW RECORD! ⭐").assertExists()
        assertEquals(7, secrets.getSecretGameHighScore("pong"))
        assertTrue(secrets.isThirdLayerUnlocked("pong_track_select"))

        // After the rematch the keys reach the game again: S moves the paddle down from the middle.
        onNodeWithText("REMATCH").performClick()
        mainClock.advanceTimeByFrame()
        assertFalse(exists("STORM CONQUERED!"))
        // S is held for 300 ms of game time; the paddle must end more than 100 px below the court
        // middle.
        onRoot().performKeyInput { keyDown(Key.S) }
        mainClock.advanceTimeBy(300)
        onRoot().performKeyInput { keyUp(Key.S) }
        assertTrue(paddleCenterY() > middle + 100, "S moves the paddle down")
        onRoot().performKeyInput { pressKey(Key.Escape) }
        mainClock.advanceTimeByFrame()
        onNodeWithText("PAUSED").assertExists()
        // Index 1 picks the second of the nodes that read EXIT; clicking it calls onBack once.
        onAllNodesWithText("EXIT")[1].performClick()
        assertEquals(1, backs)
    }
}
