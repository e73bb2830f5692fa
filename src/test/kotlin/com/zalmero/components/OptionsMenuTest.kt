/*
 * Renders the options menu inside the app theme, with every callback appending a label to one
 * list, and walks its AUDIO, EFFECTS and EXTRAS tabs by text and content description. The single
 * ordered comparison at the end checks that each control reaches the right callback with the right
 * argument and that nothing fires twice. The drizzle unlock is held in Compose state, so flipping
 * it afterwards recomposes the menu and shows which tab depends on it.
 */
package com.zalmero.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.runComposeUiTest
import com.zalmero.ui.components.OptionsMenu
import com.zalmero.ui.theme.ZalmeRoThemeCore
import kotlin.test.Test
import kotlin.test.assertEquals

@OptIn(ExperimentalTestApi::class)
class OptionsMenuTest {

    @Test
    fun tabsTogglesSlidersAndClose() = runComposeUiTest {
        val calls = mutableListOf<String>()
        // Held in mutableStateOf rather than a plain var, so the assignment near the end triggers
        // a recomposition of the menu.
        var drizzleUnlocked by mutableStateOf(true)
        setContent {
            ZalmeRoThemeCore {
                // Toggle callbacks receive the new value: drizzle is passed as enabled, so tapping
                // it reports false.
                OptionsMenu(
                    onDismiss = { calls += "dismiss" },
                    isMusicEnabled = true,
                    musicVolume = 0.5f,
                    onMusicToggle = { calls += "music" },
                    onMusicVolumeChange = { calls += "volume ${"%.1f".format(it)}" },
                    onOpenTrackSelection = { calls += "tracks" },
                    trackCount = 8,
                    enabledCount = 3,
                    isPurpleThemeUnlocked = true,
                    onPurpleThemeToggle = { calls += "purple $it" },
                    isDrizzleUnlocked = drizzleUnlocked,
                    isDrizzleEnabled = true,
                    onDrizzleToggle = { calls += "drizzle $it" },
                    onDrizzleVolumeChange = { calls += "drizzle volume ${"%.1f".format(it)}" }
                )
            }
        }
        // AUDIO tab first
        onNodeWithText("3 / 8  ›").assertExists()
        onNodeWithText("PLAY MUSIC").performClick()
        // SetProgress is the slider's semantics action; the lambda sets the value directly, with
        // no drag to simulate.
        onNodeWithContentDescription("MUSIC VOLUME").performSemanticsAction(SemanticsActions.SetProgress) { it(0.8f) }
        onNodeWithText("TRACKS").performClick()

        onNodeWithText("EFFECTS").performClick()
        onNodeWithText("DRIZZLE").performClick()
        onNodeWithContentDescription("DRIZZLE VOLUME").performSemanticsAction(SemanticsActions.SetProgress) { it(0.2f) }
        // No snow unlock is passed, and the EFFECTS tab shows snow as locked.
        onNodeWithText("🔒 SNOW LOCKED").assertExists()

        onNodeWithText("EXTRAS").performClick()
        // Tabs replace each other's content, so the AUDIO controls are gone once EXTRAS is
        // selected.
        onNodeWithText("PLAY MUSIC").assertDoesNotExist()
        onNodeWithText("PURPLE THEME").performClick()
        onNodeWithText("SECRET ARCHIVES").assertDoesNotExist()

        onNodeWithContentDescription("Close options menu").performClick()
        // The exact order shows that each tap and each slider change produced a single callback.
        assertEquals(
            listOf("music", "volume 0.8", "tracks", "drizzle false", "drizzle volume 0.2", "purple true", "dismiss"),
            calls
        )

        // With neither drizzle nor snow unlocked there is no EFFECTS tab
        drizzleUnlocked = false
        // EFFECTS appears only while drizzle or snow is unlocked; snow never was, so dropping
        // drizzle removes the tab.
        onNodeWithText("EFFECTS").assertDoesNotExist()
        // The menu itself is still shown after the recomposition, with its reset entry present.
        onNodeWithText("RESET SETTINGS").assertExists()
    }
}
