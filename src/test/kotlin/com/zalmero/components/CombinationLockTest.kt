package com.zalmero.components

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.performClick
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

    private fun secrets(name: String) = SecretsManager(createStorage("test_lock_$name")).also { it.clearAllData() }

    @Test
    fun turningTheIconsToACombinationReportsItsSecret() = runComposeUiTest {
        // The night mode combination is already showing when the lock opens
        val manager = secrets("secret").apply { saveIconStates(List(7) { WeatherType.MOON }) }
        val found = mutableListOf<String>()
        setContent { CommonCombinationLock(manager, onSecretUnlocked = { found += it.id }) }
        waitForIdle()
        // A restored combination is not reported again
        assertEquals(emptyList(), found)

        // Seven taps take the first icon all the way round, back to the moon
        repeat(7) { onAllNodesWithContentDescription("Combination icon", substring = true)[0].performClick() }
        waitForIdle()
        assertEquals(listOf("night_mode"), found)
        assertTrue(manager.isSecretUnlocked("night_mode"))
    }

    @Test
    fun backToTheDefaultSequenceReportsIt() = runComposeUiTest {
        val manager = secrets("default").apply {
            unlockSecret("frozen")
            saveIconStates(SecretsManager.DEFAULT_ICON_SEQUENCE.dropLast(1) + WeatherType.TORNADO)
        }
        var defaults = 0
        setContent { CommonCombinationLock(manager, onSecretUnlocked = {}, onDefaultSequence = { defaults++ }) }
        onAllNodesWithContentDescription("Combination icon", substring = true)[6].performClick()
        waitForIdle()
        assertEquals(1, defaults)
        assertFalse(manager.isSecretUnlocked("frozen"))
    }
}
