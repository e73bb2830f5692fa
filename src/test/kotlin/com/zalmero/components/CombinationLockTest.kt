/*
 * Drives the combination lock composable through the Compose UI test harness and checks what
 * reaches its callbacks and what gets persisted, using a SecretsManager on a freshly cleared,
 * per-test storage. Each test first saves icon states so the lock opens on a known row of seven
 * icons. It then taps or drags icons found by their content description and reads back reported
 * ids, unlock flags, icon widths and stored states. A waitForIdle call or a manual clock advance
 * must come before each assertion, so that recomposition and the lock's side effects have run.
 */
package com.zalmero.components

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.runComposeUiTest
import com.zalmero.data.SecretsManager
import com.zalmero.data.createStorage
import com.zalmero.model.WeatherType
import com.zalmero.ui.components.CommonCombinationLock
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

@OptIn(ExperimentalTestApi::class)
class CombinationLockTest {

    /**
     * Each test passes its own name and clears the storage, so unlocks and icon states left by an
     * earlier run or another test cannot leak into the assertions.
     */
    private fun secrets(name: String) = SecretsManager(createStorage("test_lock_$name")).also { it.clearAllData() }

    @Test
    fun turningTheIconsToACombinationReportsItsSecret() = runComposeUiTest {
        // The night mode combination is already showing when the lock opens
        val manager = secrets("secret").apply { saveIconStates(List(7) { WeatherType.MOON }) }
        // Collects every reported secret id in order, so a duplicate report would show up as a
        // repeated entry.
        val found = mutableListOf<String>()
        setContent { CommonCombinationLock(manager, onSecretUnlocked = { found += it.id }) }
        waitForIdle()
        // A restored combination is not reported again
        assertEquals(emptyList(), found)

        // Seven taps take the first icon all the way round, back to the moon
        repeat(7) { onAllNodesWithContentDescription("Combination icon", substring = true)[0].performClick() }
        waitForIdle()
        // Exactly one report after seven taps: none of the combinations passed through on the way
        // round matched a secret, and the final all-moon row is reported once.
        assertEquals(listOf("night_mode"), found)
        // The unlock is persisted through the manager as well as passed to the callback.
        assertTrue(manager.isSecretUnlocked("night_mode"))
    }

    @Test
    fun backToTheDefaultSequenceReportsIt() = runComposeUiTest {
        // Frozen starts unlocked, and the last icon is a TORNADO in place of the default's last
        // entry, so one tap on the seventh icon must carry it to that entry.
        val manager = secrets("default").apply {
            unlockSecret("frozen")
            saveIconStates(SecretsManager.DEFAULT_ICON_SEQUENCE.dropLast(1) + WeatherType.TORNADO)
        }
        var defaults = 0
        setContent { CommonCombinationLock(manager, onSecretUnlocked = {}, onDefaultSequence = { defaults++ }) }
        onAllNodesWithContentDescription("Combination icon", substring = true)[6].performClick()
        waitForIdle()
        assertEquals(1, defaults)
        // Reaching the default sequence calls onDefaultSequence once and also clears the earlier
        // frozen unlock.
        assertFalse(manager.isSecretUnlocked("frozen"))
    }

    @Test
    fun theUnlockHighlightEndsAfterAQuickChangeAndOneDragTakesSeveralSteps() = runComposeUiTest {
        // Six moons and a tornado: one tap on the last icon completes the all-moon night mode row,
        // as the first test shows.
        val manager = secrets("quick").apply { saveIconStates(List(6) { WeatherType.MOON } + WeatherType.TORNADO) }
        setContent { CommonCombinationLock(manager, onSecretUnlocked = {}) }
        val icons = onAllNodesWithContentDescription("Combination icon", substring = true)
        // The unlock highlight is detected only as growth of the first icon's laid-out width over
        // its plain width.
        fun width() = icons[0].fetchSemanticsNode().boundsInRoot.width
        val plain = width()
        // With autoAdvance off, time moves only through the explicit advanceTimeBy calls, so the
        // 500 ms and 3000 ms checkpoints are exact.
        mainClock.autoAdvance = false
        // Night mode is reached, and the last icon moves on again before the highlight's two seconds
        icons[6].performClick()
        mainClock.advanceTimeBy(500)
        // Half a second after the unlock, the icon is more than 10% wider than plain.
        assertTrue(width() > plain * 1.1f)
        icons[6].performClick()
        mainClock.advanceTimeBy(3000)
        // After the second tap and three more seconds, the width is back within 5% of plain.
        assertTrue(width() < plain * 1.05f)

        // One drag down of 300 px steps the first icon twice: moon, sunny, cloudy
        icons[0].performTouchInput { down(center); repeat(6) { moveBy(Offset(0f, 50f)); advanceEventTime(20) }; up() }
        mainClock.advanceTimeBy(100)
        // Six moves of 50 px make 300 px, and the icon ends two steps past MOON, so a single drag
        // is counted by distance and can advance several steps.
        assertEquals(WeatherType.CLOUDY, manager.loadIconStates()!![0])
    }
}
