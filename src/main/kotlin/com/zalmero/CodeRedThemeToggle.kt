/*
 * Handles the on/off switch for the Code Red theme by setting the shared Compose flag and
 * persisting it through the settings manager. Turning it on also clears the other five theme
 * flags, both in memory and in settings. That leaves Code Red as the only one of these six flags
 * set to true.
 */
package com.zalmero

import androidx.compose.runtime.MutableState
import com.zalmero.data.SettingsManager

internal class CodeRedThemeToggle(
    private val settingsManager: SettingsManager,
    private val isCodeRedThemeEnabled: MutableState<Boolean>,
    private val isPurpleThemeEnabled: MutableState<Boolean>,
    private val isInvertedThemeEnabled: MutableState<Boolean>,
    private val isZombieThemeEnabled: MutableState<Boolean>,
    private val isCodeFallThemeEnabled: MutableState<Boolean>,
    private val isWinterThemeEnabled: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        isCodeRedThemeEnabled.value = enabled
        settingsManager.setCodeRedThemeEnabled(enabled)
        // Turning it off clears nothing else, so any other theme flag keeps whatever value it
        // already had.
        if (enabled) {
            isPurpleThemeEnabled.value = false
            isInvertedThemeEnabled.value = false
            isZombieThemeEnabled.value = false
            isCodeFallThemeEnabled.value = false
            isWinterThemeEnabled.value = false
            settingsManager.setPurpleThemeEnabled(false)
            settingsManager.setInvertedThemeEnabled(false)
            settingsManager.setZombieThemeEnabled(false)
            settingsManager.setCodeFallThemeEnabled(false)
            settingsManager.setWinterThemeEnabled(false)
        }
    }
}
