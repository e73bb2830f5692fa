/*
 * Callback that maps a secret code id to its hidden screen and sets the shared current-screen
 * state to it.
 */
package com.zalmero

import androidx.compose.runtime.MutableState

internal class SecretCodeHandler(private val currentScreen: MutableState<DesktopScreen>) : (String) -> Unit {
    override fun invoke(codeId: String) {
        // Matching is exact and case-sensitive: an unknown or differently cased id such as
        // "Dev_Room" matches no branch and leaves the screen unchanged.
        when (codeId) {
            "upper_atmosphere" -> setCurrentScreen(currentScreen, DesktopScreen.SecretUpperAtmosphere)
            "cloud_nine" -> setCurrentScreen(currentScreen, DesktopScreen.SecretBreakout)
            "tornado_alley" -> setCurrentScreen(currentScreen, DesktopScreen.SecretPong)
            "dev_room" -> setCurrentScreen(currentScreen, DesktopScreen.DeveloperRoom)
            "memory_lane" -> setCurrentScreen(currentScreen, DesktopScreen.SecretMemoryMatch)
            "storm_chaser" -> setCurrentScreen(currentScreen, DesktopScreen.SecretSnake)
        }
    }
}
