/*
 * No-argument callback that switches the shared current-screen state to the SecretVirus screen
 * when invoked.
 */
package com.zalmero

import androidx.compose.runtime.MutableState

private class OpenVirusScreenAction(private val currentScreen: MutableState<DesktopScreen>) : () -> Unit {
    override fun invoke() {
        setCurrentScreen(currentScreen, DesktopScreen.SecretVirus)
    }
}
