/*
 * Clears all six theme flags as a no-argument callback. It writes the shared Compose state first
 * and then each setting through settingsManager, so both the screen state and the stored settings
 * end with no theme selected.
 */
package com.zalmero

import androidx.compose.runtime.MutableState

import com.zalmero.data.SettingsManager

class ResetAllThemesAction(
    private val settingsManager: SettingsManager,
    private val isPurpleThemeEnabled: MutableState<Boolean>,
    private val isInvertedThemeEnabled: MutableState<Boolean>,
    private val isZombieThemeEnabled: MutableState<Boolean>,
    private val isCodeFallThemeEnabled: MutableState<Boolean>,
    private val isWinterThemeEnabled: MutableState<Boolean>,
    private val isCodeRedThemeEnabled: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Every write is unconditional. Calling this when nothing is enabled only stores false
        // again and has no other effect.
        isPurpleThemeEnabled.value = false
        isInvertedThemeEnabled.value = false
        isZombieThemeEnabled.value = false
        isCodeFallThemeEnabled.value = false
        isWinterThemeEnabled.value = false
        isCodeRedThemeEnabled.value = false
        settingsManager.setPurpleThemeEnabled(false)
        settingsManager.setInvertedThemeEnabled(false)
        settingsManager.setZombieThemeEnabled(false)
        settingsManager.setCodeFallThemeEnabled(false)
        settingsManager.setWinterThemeEnabled(false)
        settingsManager.setCodeRedThemeEnabled(false)
    }
}
