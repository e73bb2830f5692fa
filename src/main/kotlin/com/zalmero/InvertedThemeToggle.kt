/*
 * Switches the inverted theme on or off as a (Boolean) -> Unit callback. It writes the shared
 * Compose state flag, which drives recomposition, and then stores the same value through
 * settingsManager. Turning it on also sets the five other theme flags to false, both in state and
 * in settings.
 */
package com.zalmero

import androidx.compose.runtime.MutableState

import com.zalmero.data.SettingsManager

class InvertedThemeToggle(
    private val settingsManager: SettingsManager,
    private val isInvertedThemeEnabled: MutableState<Boolean>,
    private val isPurpleThemeEnabled: MutableState<Boolean>,
    private val isZombieThemeEnabled: MutableState<Boolean>,
    private val isCodeFallThemeEnabled: MutableState<Boolean>,
    private val isWinterThemeEnabled: MutableState<Boolean>,
    private val isCodeRedThemeEnabled: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        isInvertedThemeEnabled.value = enabled
        settingsManager.setInvertedThemeEnabled(enabled)
        // The others are cleared only on enable, which keeps at most one theme selected. False
        // just turns this one off.
        if (enabled) {
            isPurpleThemeEnabled.value = false
            isZombieThemeEnabled.value = false
            isCodeFallThemeEnabled.value = false
            isWinterThemeEnabled.value = false
            isCodeRedThemeEnabled.value = false
            settingsManager.setPurpleThemeEnabled(false)
            settingsManager.setZombieThemeEnabled(false)
            settingsManager.setCodeFallThemeEnabled(false)
            settingsManager.setWinterThemeEnabled(false)
            settingsManager.setCodeRedThemeEnabled(false)
        }
    }
}
