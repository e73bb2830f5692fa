/*
 * Thin accessors over Compose MutableState holders: each setter writes value, which makes every
 * composition reading that holder recompose, so a screen or theme change shows on the next frame.
 */
package com.zalmero

import androidx.compose.runtime.MutableState
import com.zalmero.model.GameMode

// Reads and writes of the desktop start's state holders, shared by its callback classes.

internal fun setCurrentScreen(currentScreen: MutableState<DesktopScreen>, screen: DesktopScreen) {
    currentScreen.value = screen
}

internal fun getCurrentGameMode(currentGameMode: MutableState<GameMode>): GameMode = currentGameMode.value

/**
 * The six theme setters share one body and differ only by name; which theme changes depends solely
 * on the holder the caller passes in.
 */
internal fun setPurpleThemeState(state: MutableState<Boolean>, enabled: Boolean) {
    state.value = enabled
}

internal fun setInvertedThemeState(state: MutableState<Boolean>, enabled: Boolean) {
    state.value = enabled
}

internal fun setZombieThemeState(state: MutableState<Boolean>, enabled: Boolean) {
    state.value = enabled
}

internal fun setCodeFallThemeState(state: MutableState<Boolean>, enabled: Boolean) {
    state.value = enabled
}

internal fun setWinterThemeState(state: MutableState<Boolean>, enabled: Boolean) {
    state.value = enabled
}

internal fun setCodeRedThemeState(state: MutableState<Boolean>, enabled: Boolean) {
    state.value = enabled
}
