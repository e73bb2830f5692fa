package com.zalmero

import androidx.compose.runtime.MutableState

import com.zalmero.data.SettingsManager

/**
 * Purple theme switch callback. It writes both the Compose state and the stored setting, so the
 * screen and the saved settings stay in step.
 * Keeps at most one theme enabled. All constructor parameters share one type, so swapping two
 * compiles silently and clears the wrong theme.
 */
class PurpleThemeToggle(private val settingsManager: SettingsManager, private val isPurpleThemeEnabled: MutableState<Boolean>, private val isInvertedThemeEnabled: MutableState<Boolean>, private val isZombieThemeEnabled: MutableState<Boolean>, private val isCodeFallThemeEnabled: MutableState<Boolean>, private val isWinterThemeEnabled: MutableState<Boolean>, private val isCodeRedThemeEnabled: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(isPurpleMode: Boolean) {
        setPurpleThemeState(isPurpleThemeEnabled, isPurpleMode)
        settingsManager.setPurpleThemeEnabled(isPurpleMode)
        // Only turning purple on clears the other five themes, which keeps at most one active.
        // Turning it off leaves them as they are.
        if (isPurpleMode) {
            setInvertedThemeState(isInvertedThemeEnabled, false)
            setZombieThemeState(isZombieThemeEnabled, false)
            setCodeFallThemeState(isCodeFallThemeEnabled, false)
            setWinterThemeState(isWinterThemeEnabled, false)
            setCodeRedThemeState(isCodeRedThemeEnabled, false)
            settingsManager.setInvertedThemeEnabled(false)
            settingsManager.setZombieThemeEnabled(false)
            settingsManager.setCodeFallThemeEnabled(false)
            settingsManager.setWinterThemeEnabled(false)
            settingsManager.setCodeRedThemeEnabled(false)
        }
    }
}
