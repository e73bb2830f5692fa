/*
 * Checks the secret menu against a prepared store: two secrets unlocked, two game scores, one
 * third-layer unlock and one achievement. It asserts the discovered count, that locked entries are
 * disabled and hide text, and that each best score shows next to its secret. It also checks that a
 * click reports the secret's id and that the back button calls onBack. Entries further down are
 * reached with performScrollToNode on the one scrollable node.
 */
package com.zalmero.minigames3

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.runComposeUiTest
import com.zalmero.data.DesktopKeyValueStorage
import com.zalmero.data.SecretsManager
import com.zalmero.ui.screens.secrets.CommonSecretMenuScreen
import kotlin.test.Test
import kotlin.test.assertEquals

@OptIn(ExperimentalTestApi::class)
class SecretMenuScreenTest {

    @Test
    fun listsSecretsScoresUnlocksAndAchievementsAndReportsTheSelectedId() = runComposeUiTest {
        // Clearing the storage makes the discovered count depend only on the two secrets unlocked
        // below.
        val secrets = SecretsManager(DesktopKeyValueStorage("minigames3_menu").also { it.clear() })
        secrets.unlockSecret("upper_atmosphere")
        secrets.saveSecretGameScore(SecretsManager.GAME_UPPER_ATMOSPHERE, 640)
        secrets.unlockSecret("storm_chaser")
        secrets.saveSecretGameScore(SecretsManager.GAME_SNAKE, 37)
        secrets.unlockThirdLayer(SecretsManager.UNLOCK_DEV_ROOM_TRACK)
        secrets.recordAchievement(SecretsManager.ACHIEVEMENT_SCORE_8888)
        val selected = mutableListOf<String>()
        var backs = 0
        setContent {
            CommonSecretMenuScreen(secretsManager = secrets, onBack = { backs++ }, onSelectSecret = { selected += it })
        }

        // Two unlocked secrets out of 16 entries in total.
        onNodeWithText("2 / 16 DISCOVERED").assertExists()
        onNodeWithText("Night Mode").assertDoesNotExist()
        // The locked entries share this placeholder text, and the first of them can't be clicked.
        onAllNodesWithText("Enter the correct combination...").onFirst().assertIsNotEnabled()

        // Entries further down only exist once they are scrolled into view, so each check scrolls
        // to its target first.
        val list = onNode(hasScrollAction())
        // Each game's best shows beside the secret that opens it
        list.performScrollToNode(hasText("Storm Chaser"))
        onNodeWithText("37").assertExists()
        list.performScrollToNode(hasText("Upper Atmosphere"))
        onNodeWithText("640").assertExists()
        onNodeWithText("Upper Atmosphere").performClick()
        // The click passes the secret's id, not its title, to onSelectSecret.
        assertEquals(listOf("upper_atmosphere"), selected)

        // Scrolling past the secrets reaches the achievements section.
        list.performScrollToNode(hasText("Neon Forecast"))
        list.performScrollToNode(hasText("Lucky Score"))
        onNodeWithText("Persistent").assertDoesNotExist() // locked achievements hide their names

        onNodeWithText("RETURN TO SURFACE").performClick()
        assertEquals(1, backs)
    }
}
