/*
 * Handles the drizzle switch: each call writes the value to the shared Compose state, then
 * persists it through the settings manager.
 */
package com.zalmero

import androidx.compose.runtime.MutableState
import com.zalmero.data.SettingsManager

internal class DrizzleToggle(
    private val settingsManager: SettingsManager,
    private val isDrizzleEnabled: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        isDrizzleEnabled.value = enabled
        settingsManager.setDrizzleEnabled(enabled)
    }
}
