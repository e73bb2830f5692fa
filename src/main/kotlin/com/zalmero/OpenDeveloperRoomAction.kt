/*
 * No-argument callback that switches the shared current-screen state to the developer room when
 * invoked.
 */
package com.zalmero

import androidx.compose.runtime.MutableState

internal class OpenDeveloperRoomAction(private val currentScreen: MutableState<DesktopScreen>) : () -> Unit {
    override fun invoke() {
        setCurrentScreen(currentScreen, DesktopScreen.DeveloperRoom)
    }
}
