/*
 * Tests the upper atmosphere mini game by squeezing its layout into sizes that decide the outcome,
 * with the clock stepped by hand. A field with no width spawns no meteors, so the run is won on
 * time alone. A narrow, tall field sends every meteor onto the ship, so all the shield charges are
 * spent and the run fails. A third test captures pixels at density 2 and checks that the ship is
 * drawn in pixels, not dp.
 */
package com.zalmero.minigames3

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import com.zalmero.data.DesktopKeyValueStorage
import com.zalmero.data.SecretsManager
import com.zalmero.ui.screens.secrets.CommonUpperAtmosphereScreen
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

@OptIn(ExperimentalTestApi::class)
class UpperAtmosphereScreenTest {

    /**
     * Each test uses its own cleared store, with a minigames3_ prefix, so scores and unlocks don't
     * leak between tests.
     */
    private fun secrets(name: String) = SecretsManager(DesktopKeyValueStorage("minigames3_$name").also { it.clear() })

    /** Clicks through the semantics action: the squeezed layouts below leave some buttons without size. */
    private fun androidx.compose.ui.test.SemanticsNodeInteraction.click() =
        performSemanticsAction(SemanticsActions.OnClick)

    @Test
    fun countdownSurvivingTheClockWinsThenShieldPauseAndBack() = runComposeUiTest {
        val secrets = secrets("ua_win")
        var backs = 0
        var scoreEvents = 0
        mainClock.autoAdvance = false
        setContent {
            // 32 dp is all taken by the screen's 16 dp side paddings: the play field has no
            // width, no meteor spawns, and the run is decided by the clock alone.
            Box(Modifier.requiredWidth(32.dp)) {
                CommonUpperAtmosphereScreen(
                    onBack = { backs++ }, secretsManager = secrets, onScoreEvent = { scoreEvents++ }
                )
            }
        }
        // At 1.1 s the countdown shows 2; by 3.1 s it has ended.
        mainClock.advanceTimeBy(1_100)
        onNodeWithText("2").assertExists() // countdown 3, 2, 1
        mainClock.advanceTimeBy(2_000)
        onNodeWithText("2").assertDoesNotExist()
        // The clock is stepped in 46 one-second steps, which outlasts the run.
        repeat(46) { mainClock.advanceTimeBy(1_000) }

        onNodeWithText("MISSION COMPLETE").assertExists()
        onNodeWithText("PERFECT RUN!").assertExists()
        onNodeWithText("SCORE: 800").assertExists() // 450 + 3 unused charges * 50 + 200
        assertEquals(800, secrets.getSecretGameHighScore(SecretsManager.GAME_UPPER_ATMOSPHERE))
        assertTrue(secrets.isThirdLayerUnlocked(SecretsManager.UNLOCK_UPPER_ATMOSPHERE_PERFECT))
        // onScoreEvent fires exactly once, for the win.
        assertEquals(1, scoreEvents)

        onNodeWithText("PLAY AGAIN").click()
        // The new countdown is waited out before Space spends one charge.
        mainClock.advanceTimeBy(3_100)
        onRoot().performKeyInput { pressKey(Key.Spacebar) }
        mainClock.advanceTimeBy(100)
        onNodeWithText("2").assertExists() // SHIELDS 3 -> 2

        onRoot().performKeyInput { pressKey(Key.P) }
        mainClock.advanceTimeBy(100)
        onNodeWithText("PAUSED").assertExists()
        // RESTART resets the charges and the countdown, so no node shows 2 afterwards.
        onNodeWithText("RESTART").click()
        mainClock.advanceTimeBy(100)
        onNodeWithText("PAUSED").assertDoesNotExist()
        onNodeWithText("2").assertDoesNotExist() // charges back to 3, countdown at 3

        onNodeWithText("EXIT").click()
        assertEquals(1, backs)
    }

    @Test
    fun hitsSpendTheChargesAndAHitWithoutOneEndsTheRun() = runComposeUiTest {
        val secrets = secrets("ua_hit")
        var scoreEvents = 0
        mainClock.autoAdvance = false
        setContent {
            // An 88 px wide field: every meteor spawns over the 60 px ship at its centre.
            Box(Modifier.requiredSize(120.dp, 1400.dp)) {
                CommonUpperAtmosphereScreen(onBack = {}, secretsManager = secrets, onScoreEvent = { scoreEvents++ })
            }
        }
        // The countdown is skipped before the polling starts.
        mainClock.advanceTimeBy(3_100)
        // Meteors fall by wall-clock time: let at least as much real time pass as game time.
        val deadline = System.currentTimeMillis() + 60_000
        // Both the test clock and real time move 16 ms per step, and polling stops at MISSION
        // FAILED or after 60 s of real time.
        while (System.currentTimeMillis() < deadline &&
            runCatching { onNodeWithText("MISSION FAILED").assertExists() }.isFailure
        ) {
            mainClock.advanceTimeBy(16)
            Thread.sleep(16)
        }

        onNodeWithText("MISSION FAILED").assertExists()
        onNodeWithText("0").assertExists() // SHIELDS: all three charges went to earlier hits
        // A failed run still stores its score, so the stored best is present.
        val score = secrets.getSecretGameHighScore(SecretsManager.GAME_UPPER_ATMOSPHERE)!!
        onNodeWithText("SCORE: $score").assertExists()
        assertTrue(score < 450, "a failed run scores the seconds survived times ten")
        assertFalse(secrets.isThirdLayerUnlocked(SecretsManager.UNLOCK_UPPER_ATMOSPHERE_PERFECT))
        // A failed run fires no score event and does not unlock the perfect run.
        assertEquals(0, scoreEvents)
    }

    @Test
    fun atDensityTwoTheShipIsDrawnAtItsHitboxSize() = runComposeUiTest {
        mainClock.autoAdvance = false
        setContent {
            CompositionLocalProvider(LocalDensity provides Density(2f)) {
                Box(Modifier.requiredSize(300.dp, 500.dp)) { CommonUpperAtmosphereScreen(onBack = {}) }
            }
        }
        mainClock.advanceTimeByFrame()
        // The ship's blue body spans the 60 px of its hitbox, not 60 dp
        val pixels = onRoot().captureToImage().toPixelMap()
        // Ship pixels are matched by a colour window (strong blue, moderate red and green), and
        // every column holding at least one such pixel counts.
        val shipColumns = (0 until pixels.width).filter { x ->
            (0 until pixels.height).any { y -> pixels[x, y].let { it.blue > 0.75f && it.red in 0.12f..0.42f && it.green in 0.38f..0.62f } }
        }
        // At density 2, 60 dp would span 120 px, so a span under 64 px shows that the body is
        // sized in pixels.
        assertTrue(shipColumns.isNotEmpty() && shipColumns.last() - shipColumns.first() < 64, "$shipColumns")
    }
}
