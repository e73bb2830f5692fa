/*
 * Turns the winter theme on or off as a (Boolean) -> Unit callback. It updates the shared Compose
 * state flag first and then the matching setting through settingsManager. When enabled, it sets
 * the other five theme flags to false in both places.
 */
package com.zalmero

import androidx.compose.runtime.MutableState

import com.zalmero.data.SettingsManager

/**
 * The first state parameter is this toggle's own flag. The remaining five are the themes it
 * switches off, so callers must pass them in this order.
 */
class WinterThemeToggle(
    private val settingsManager: SettingsManager,
    private val isWinterThemeEnabled: MutableState<Boolean>,
    private val isPurpleThemeEnabled: MutableState<Boolean>,
    private val isInvertedThemeEnabled: MutableState<Boolean>,
    private val isZombieThemeEnabled: MutableState<Boolean>,
    private val isCodeFallThemeEnabled: MutableState<Boolean>,
    private val isCodeRedThemeEnabled: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        isWinterThemeEnabled.value = enabled
        settingsManager.setWinterThemeEnabled(enabled)
        // Disabling skips this block, so with false no other theme is switched back on.
        if (enabled) {
            isPurpleThemeEnabled.value = false
            isInvertedThemeEnabled.value = false
            isZombieThemeEnabled.value = false
            isCodeFallThemeEnabled.value = false
            isCodeRedThemeEnabled.value = false
            settingsManager.setPurpleThemeEnabled(false)
            settingsManager.setInvertedThemeEnabled(false)
            settingsManager.setZombieThemeEnabled(false)
            settingsManager.setCodeFallThemeEnabled(false)
            settingsManager.setCodeRedThemeEnabled(false)
        }
    }
}
