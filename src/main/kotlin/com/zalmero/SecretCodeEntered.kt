/*
 * Maps a secret code string to an effect: some codes set the shared screen state to a hidden
 * screen, and others flip theme or weather flags. Every change here touches only in-memory Compose
 * state. Nothing is written to the settings manager, so this class persists none of these effects.
 */
package com.zalmero

import androidx.compose.runtime.MutableState

internal class SecretCodeEntered(
    private val currentScreen: MutableState<DesktopScreen>,
    private val isInvertedThemeEnabled: MutableState<Boolean>,
    private val isPurpleThemeEnabled: MutableState<Boolean>,
    private val isZombieThemeEnabled: MutableState<Boolean>,
    private val isCodeFallThemeEnabled: MutableState<Boolean>,
    private val isWinterThemeEnabled: MutableState<Boolean>,
    private val isCodeRedThemeEnabled: MutableState<Boolean>,
    private val isDrizzleEnabled: MutableState<Boolean>,
    private val isSnowEnabled: MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(secretId: String) {
        // Any id not listed matches no branch, and the call then changes nothing.
        when (secretId) {
            "upper_atmosphere" -> currentScreen.value = DesktopScreen.SecretUpperAtmosphere
            "frozen" -> isSnowEnabled.value = true
            "night_mode" -> {
                // Clears all six theme flags so that none is set, while the snow and drizzle flags
                // are left as they are.
                isInvertedThemeEnabled.value = false
                isPurpleThemeEnabled.value = false
                isZombieThemeEnabled.value = false
                isCodeFallThemeEnabled.value = false
                isWinterThemeEnabled.value = false
                isCodeRedThemeEnabled.value = false
            }
            "cloud_nine" -> currentScreen.value = DesktopScreen.SecretBreakout
            "solar_flare" -> {
                // Turns inverted on and purple off; the other theme flags keep their values, so
                // inverted can end up true alongside, say, winter.
                isInvertedThemeEnabled.value = true
                isPurpleThemeEnabled.value = false
            }
            "reverse_forecast" -> currentScreen.value = DesktopScreen.SecretMenu
            "winter_night" -> {
                // Turns winter on and clears purple, zombie and code-fall, but leaves inverted and
                // Code Red unchanged.
                isWinterThemeEnabled.value = true
                isPurpleThemeEnabled.value = false
                isZombieThemeEnabled.value = false
                isCodeFallThemeEnabled.value = false
            }
            "tornado_alley" -> currentScreen.value = DesktopScreen.SecretPong
            "dev_room" -> currentScreen.value = DesktopScreen.DeveloperRoom
            "memory_lane" -> currentScreen.value = DesktopScreen.SecretMemoryMatch
            "storm_chaser" -> currentScreen.value = DesktopScreen.SecretSnake
            "drizzle" -> isDrizzleEnabled.value = true
        }
    }
}
