/*
 * A no-argument callable that selects the code red theme by first setting six shared Compose theme
 * flags and then writing the same six values through the settings manager.
 */
package com.zalmero

import androidx.compose.runtime.MutableState

import com.zalmero.data.SettingsManager

/**
 * Code red selection always turns code red on and clears the other five themes in both state and
 * settings. Nothing here turns code red off.
 */
private class CodeRedThemeSelector(private val settingsManager: SettingsManager, private val isCodeRedThemeEnabled: MutableState<Boolean>, private val isPurpleThemeEnabled: MutableState<Boolean>, private val isInvertedThemeEnabled: MutableState<Boolean>, private val isZombieThemeEnabled: MutableState<Boolean>, private val isCodeFallThemeEnabled: MutableState<Boolean>, private val isWinterThemeEnabled: MutableState<Boolean>) : () -> Unit {
    /**
     * Every call writes the same fixed values, so invoking it again while code red is already
     * selected only repeats identical writes.
     */
    override fun invoke() {
        setCodeRedThemeState(isCodeRedThemeEnabled, true)
        setPurpleThemeState(isPurpleThemeEnabled, false)
        setInvertedThemeState(isInvertedThemeEnabled, false)
        setZombieThemeState(isZombieThemeEnabled, false)
        setCodeFallThemeState(isCodeFallThemeEnabled, false)
        setWinterThemeState(isWinterThemeEnabled, false)
        // The state flags are all set before any settings write, so if one of these calls throws,
        // the on-screen selection has already changed.
        settingsManager.setCodeRedThemeEnabled(true)
        settingsManager.setPurpleThemeEnabled(false)
        settingsManager.setInvertedThemeEnabled(false)
        settingsManager.setZombieThemeEnabled(false)
        settingsManager.setCodeFallThemeEnabled(false)
        settingsManager.setWinterThemeEnabled(false)
    }
}
