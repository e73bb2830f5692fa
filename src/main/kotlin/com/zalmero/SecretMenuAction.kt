/*
 * No-argument callback that sets the shared currentScreen state to DesktopScreen.SecretMenu on
 * every call.
 */
package com.zalmero

import androidx.compose.runtime.MutableState

class SecretMenuAction(
    private val currentScreen: MutableState<DesktopScreen>
) : () -> Unit {
    override fun invoke() {
        currentScreen.value = DesktopScreen.SecretMenu
    }
}
