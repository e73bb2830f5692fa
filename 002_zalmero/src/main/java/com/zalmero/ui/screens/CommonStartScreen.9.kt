package com.zalmero.ui.screens

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

// ── Settings state accessors ───────────────

private fun setShowDayNight(showDayNight: MutableState<Boolean>, value: Boolean) { showDayNight.value = value }

/**
 * Reading a state's value inside a composable or snapshot observer registers that read, so the
 * caller is re-run when the value later changes.
 */
private fun getShowLuckyEights(showLuckyEights: MutableState<Boolean>): Boolean = showLuckyEights.value
private fun setShowLuckyEights(showLuckyEights: MutableState<Boolean>, value: Boolean) { showLuckyEights.value = value }

private fun getShowDrizzle(showDrizzle: MutableState<Boolean>): Boolean = showDrizzle.value
private fun setShowDrizzle(showDrizzle: MutableState<Boolean>, value: Boolean) { showDrizzle.value = value }

private fun getIsMusicEnabled(isMusicEnabled: MutableState<Boolean>): Boolean = isMusicEnabled.value
private fun setIsMusicEnabled(isMusicEnabled: MutableState<Boolean>, value: Boolean) { isMusicEnabled.value = value }

/**
 * floatValue reads the primitive Float directly, avoiding the boxing that a MutableState<Float>
 * would need.
 */
private fun getMusicVolume(musicVolume: MutableFloatState): Float = musicVolume.floatValue
private fun setMusicVolume(musicVolume: MutableFloatState, value: Float) { musicVolume.floatValue = value }

private fun getEnabledTracks(enabledTracks: MutableState<Set<Int>>): Set<Int> = enabledTracks.value
/**
 * Changes must pass a new Set here; the state is only notified when its value is replaced, so
 * altering a set that is already stored would not be observed.
 */
private fun setEnabledTracks(enabledTracks: MutableState<Set<Int>>, value: Set<Int>) { enabledTracks.value = value }

private fun getSfxVolume(sfxVolume: MutableFloatState): Float = sfxVolume.floatValue
private fun setSfxVolume(sfxVolume: MutableFloatState, value: Float) { sfxVolume.floatValue = value }

private fun getDrizzleVolume(drizzleVolume: MutableFloatState): Float = drizzleVolume.floatValue
private fun setDrizzleVolume(drizzleVolume: MutableFloatState, value: Float) { drizzleVolume.floatValue = value }

private fun getSnowVolume(snowVolume: MutableFloatState): Float = snowVolume.floatValue
private fun setSnowVolume(snowVolume: MutableFloatState, value: Float) { snowVolume.floatValue = value }

private fun getIsMusicSyncEnabled(isMusicSyncEnabled: MutableState<Boolean>): Boolean = isMusicSyncEnabled.value
private fun setIsMusicSyncEnabled(isMusicSyncEnabled: MutableState<Boolean>, value: Boolean) { isMusicSyncEnabled.value = value }

// ── Effect animation value accessors ───────────────────────────────────

private fun getSolarFlarePhase(phase: MutableState<Int>): Int = phase.value
private fun setSolarFlarePhase(phase: MutableState<Int>, value: Int) { phase.value = value }
/**
 * Only a read-only State is taken here, so this alpha has no setter; its value can only be changed
 * by whatever owns the state.
 */
private fun getSolarFlareAlpha(alpha: State<Float>): Float = alpha.value
private fun getStormSurgeAlpha(alpha: MutableFloatState): Float = alpha.floatValue
private fun setStormSurgeAlpha(alpha: MutableFloatState, value: Float) { alpha.floatValue = value }
private fun getRainDancePhase(phase: MutableState<Int>): Int = phase.value
private fun setRainDancePhase(phase: MutableState<Int>, value: Int) { phase.value = value }
private fun getRainDanceAlpha(alpha: State<Float>): Float = alpha.value
private fun getDayNightPhase(phase: MutableState<Int>): Int = phase.value
private fun setDayNightPhase(phase: MutableState<Int>, value: Int) { phase.value = value }
private fun getDayNightColor(color: State<Color>): Color = color.value
private fun getLuckyEightsPhase(phase: MutableState<Int>): Int = phase.value
private fun setLuckyEightsPhase(phase: MutableState<Int>, value: Int) { phase.value = value }
private fun getLuckyEightsScale(scale: State<Float>): Float = scale.value
private fun getLuckyEightsAlpha(alpha: State<Float>): Float = alpha.value
