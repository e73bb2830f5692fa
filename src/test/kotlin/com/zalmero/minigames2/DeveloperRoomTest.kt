package com.zalmero.minigames2

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.zalmero.ui.screens.secrets.CommonDeveloperRoomScreen
import com.zalmero.ui.screens.secrets.CommonMemoryMatchGameScreen
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

@OptIn(ExperimentalTestApi::class)
class DeveloperRoomTest {

    @Test
    fun grantsTrackOpensMemoryMatchAndGoesBack() = runComposeUiTest {
        val secrets = freshSecrets("dev_room")
        var inMemoryMatch by mutableStateOf(false)
        var backs = 0
        setContent {
            if (inMemoryMatch) CommonMemoryMatchGameScreen(onBack = { inMemoryMatch = false }, secretsManager = secrets)
            else CommonDeveloperRoomScreen(onBack = { backs++ }, secretsManager = secrets, onNavigateToSecretMemoryMatch = { inMemoryMatch = true })
        }
        onNodeWithText("DEVELOPER ROOM").assertExists()
        assertTrue(secrets.isThirdLayerUnlocked("dev_room_track"))

        onNodeWithText("> MEMORY MATCH").performClick()
        onNodeWithText("MEMORY MATCH").assertExists()
        onNodeWithText("EXIT").performClick()
        onNodeWithText("DEVELOPER ROOM").assertExists()

        onNodeWithText("BACK").performClick()
        assertEquals(1, backs)
    }
}
