package com.zalmero

import androidx.compose.runtime.MutableState

import com.zalmero.data.SettingsManager

/**
 * Keeps at most one theme enabled. All constructor parameters share one type, so swapping two
 * compiles silently and clears the wrong theme.
 */
class PurpleThemeToggle(
    private val settingsManager: SettingsManager,
    private val isPurpleThemeEnabled: MutableState<Boolean>,
    private val isInvertedThemeEnabled: MutableState<Boolean>,
    private val isZombieThemeEnabled: MutableState<Boolean>,
    private val isCodeFallThemeEnabled: MutableState<Boolean>,
    private val isWinterThemeEnabled: MutableState<Boolean>,
    private val isCodeRedThemeEnabled: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        isPurpleThemeEnabled.value = enabled
        settingsManager.setPurpleThemeEnabled(enabled)
        // Turning purple off clears only its own flag and leaves the others as they are. Turning
        // it on switches off the other five, in both state and settings.
        if (enabled) {
            isInvertedThemeEnabled.value = false
            isZombieThemeEnabled.value = false
            isCodeFallThemeEnabled.value = false
            isWinterThemeEnabled.value = false
            isCodeRedThemeEnabled.value = false
            settingsManager.setInvertedThemeEnabled(false)
            settingsManager.setZombieThemeEnabled(false)
            settingsManager.setCodeFallThemeEnabled(false)
            settingsManager.setWinterThemeEnabled(false)
            settingsManager.setCodeRedThemeEnabled(false)
        }
    }
}
