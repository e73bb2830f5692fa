/*
 * Stores and reads the game's user settings through a KeyValueStorage: music, the track selection,
 * theme flags, ambient sounds, effect volume, music sync and the tutorial flag. Each getter passes
 * its own default, so a key that was never written still reads as a sensible value. Volume setters
 * clamp before writing. The track selection is saved as one comma-separated string, where an empty
 * value means every track is on. Two reset paths exist: writing the defaults back, or clearing the
 * whole store.
 */
package com.zalmero.data

import java.util.prefs.BackingStoreException

/**
 * Manages all user settings and preferences
 * Centralizes settings persistence and retrieval
 */
class SettingsManager(private val storage: KeyValueStorage) {

    /**
     * Every instance built with no arguments passes the same PREFS_NAME to createStorage.
     */
    constructor() : this(createStorage(PREFS_NAME))
    
    companion object {
        private const val PREFS_NAME = "weather_match_settings"
        
        // Music settings
        private const val KEY_MUSIC_ENABLED = "music_enabled"
        private const val KEY_MUSIC_VOLUME = "music_volume"
        // Holds the enabled track indices as text, such as "0,2,5".
        private const val KEY_ENABLED_TRACKS = "enabled_tracks"
        
        // Theme settings
        private const val KEY_PURPLE_THEME = "purple_theme_enabled"
        private const val KEY_INVERTED_THEME = "inverted_theme_enabled"
        private const val KEY_ZOMBIE_THEME = "zombie_theme_enabled"
        private const val KEY_CODEFALL_THEME = "codefall_theme_enabled"
        private const val KEY_WINTER_THEME = "winter_theme_enabled"
        private const val KEY_CODERED_THEME = "codered_theme_enabled"
        
        // Sound settings
        private const val KEY_DRIZZLE_ENABLED = "drizzle_enabled"
        private const val KEY_DRIZZLE_VOLUME = "drizzle_volume"
        private const val KEY_SNOW_ENABLED = "snow_enabled"
        private const val KEY_SNOW_VOLUME = "snow_volume"
        private const val KEY_SFX_VOLUME = "sfx_volume"
        private const val KEY_MUSIC_SYNC = "music_sync"
        
        // Tutorial
        private const val KEY_HAS_SEEN_TUTORIAL = "has_seen_tutorial"
    }
    
    // Music
    fun isMusicEnabled(): Boolean = storage.getBoolean(KEY_MUSIC_ENABLED, true)
    fun setMusicEnabled(enabled: Boolean) = storage.putBoolean(KEY_MUSIC_ENABLED, enabled)
    
    fun getMusicVolume(): Float = storage.getFloat(KEY_MUSIC_VOLUME, 0.5f)
    /**
     * Clamps to 0..1 before saving, so 1.4 is stored as 1.0 and -0.2 as 0.0; the other volume
     * setters do the same.
     */
    fun setMusicVolume(volume: Float) = storage.putFloat(KEY_MUSIC_VOLUME, volume.coerceIn(0f, 1f))
    
    /**
     * A missing or empty string means no explicit selection, which callers treat as all tracks
     * enabled. Pieces that are not integers are dropped, so "0,x,2" reads as {0, 2}, and repeated
     * indices collapse into one.
     */
    fun getEnabledTracks(): Set<Int> {
        val tracksString = storage.getString(KEY_ENABLED_TRACKS, null)
        if (tracksString.isNullOrEmpty()) {
            return emptySet()  // Empty = all enabled
        }
        return tracksString.split(",").mapNotNull { it.toIntOrNull() }.toSet()
    }
    
    /**
     * An empty set is written as "", which getEnabledTracks reads back as all tracks enabled.
     */
    fun setEnabledTracks(trackIndices: Set<Int>) {
        val tracksString = trackIndices.joinToString(",")
        storage.putString(KEY_ENABLED_TRACKS, tracksString)
    }
    
    /**
     * With no stored selection this returns true for any index, even one outside 0 until
     * totalTracks.
     */
    fun isTrackEnabled(trackIndex: Int, totalTracks: Int): Boolean {
        val enabledTracks = getEnabledTracks()
        return if (enabledTracks.isEmpty()) {
            true  // All enabled by default
        } else {
            enabledTracks.contains(trackIndex)
        }
    }
    
    /**
     * Turns the implicit "all enabled" state into an explicit list before changing it. For
     * example, with 3 tracks and nothing stored, the set becomes {0, 1, 2}, and toggling 1 saves
     * "0,2". Toggling the only remaining track leaves the set unchanged.
     */
    fun toggleTrack(trackIndex: Int, totalTracks: Int) {
        val currentEnabled = getEnabledTracks().toMutableSet()
        
        // If empty (all enabled), initialize with all indices
        if (currentEnabled.isEmpty()) {
            // If totalTracks is 0 the set stays empty, and trackIndex is simply added below.
            currentEnabled.addAll(0 until totalTracks)
        }
        
        if (currentEnabled.contains(trackIndex)) {
            // Prevent disabling the last track
            if (currentEnabled.size > 1) {
                currentEnabled.remove(trackIndex)
            }
        } else {
            currentEnabled.add(trackIndex)
        }
        
        // After enabling every track one by one, the full list is saved explicitly rather than as
        // the empty "all" form.
        setEnabledTracks(currentEnabled)
    }
    
    // Themes
    fun isPurpleThemeEnabled(): Boolean = storage.getBoolean(KEY_PURPLE_THEME, false)
    fun setPurpleThemeEnabled(enabled: Boolean) = storage.putBoolean(KEY_PURPLE_THEME, enabled)
    
    fun isInvertedThemeEnabled(): Boolean = storage.getBoolean(KEY_INVERTED_THEME, false)
    fun setInvertedThemeEnabled(enabled: Boolean) = storage.putBoolean(KEY_INVERTED_THEME, enabled)
    
    fun isZombieThemeEnabled(): Boolean = storage.getBoolean(KEY_ZOMBIE_THEME, false)
    fun setZombieThemeEnabled(enabled: Boolean) = storage.putBoolean(KEY_ZOMBIE_THEME, enabled)
    
    fun isCodeFallThemeEnabled(): Boolean = storage.getBoolean(KEY_CODEFALL_THEME, false)
    fun setCodeFallThemeEnabled(enabled: Boolean) = storage.putBoolean(KEY_CODEFALL_THEME, enabled)
    
    fun isWinterThemeEnabled(): Boolean = storage.getBoolean(KEY_WINTER_THEME, false)
    fun setWinterThemeEnabled(enabled: Boolean) = storage.putBoolean(KEY_WINTER_THEME, enabled)
    
    fun isCodeRedThemeEnabled(): Boolean = storage.getBoolean(KEY_CODERED_THEME, false)
    fun setCodeRedThemeEnabled(enabled: Boolean) = storage.putBoolean(KEY_CODERED_THEME, enabled)
    
    /**
     * Writes false to every theme key, which matches each getter's default.
     */
    fun resetThemes() {
        storage.putBoolean(KEY_PURPLE_THEME, false)
        storage.putBoolean(KEY_INVERTED_THEME, false)
        storage.putBoolean(KEY_ZOMBIE_THEME, false)
        storage.putBoolean(KEY_CODEFALL_THEME, false)
        storage.putBoolean(KEY_WINTER_THEME, false)
        storage.putBoolean(KEY_CODERED_THEME, false)
    }
    
    // Ambient sounds
    fun isDrizzleEnabled(): Boolean = storage.getBoolean(KEY_DRIZZLE_ENABLED, false)
    fun setDrizzleEnabled(enabled: Boolean) = storage.putBoolean(KEY_DRIZZLE_ENABLED, enabled)
    
    /**
     * The drizzle and snow volumes both default to 0.3.
     */
    fun getDrizzleVolume(): Float = storage.getFloat(KEY_DRIZZLE_VOLUME, 0.3f)
    fun setDrizzleVolume(volume: Float) = storage.putFloat(KEY_DRIZZLE_VOLUME, volume.coerceIn(0f, 1f))
    
    fun isSnowEnabled(): Boolean = storage.getBoolean(KEY_SNOW_ENABLED, false)
    fun setSnowEnabled(enabled: Boolean) = storage.putBoolean(KEY_SNOW_ENABLED, enabled)
    
    fun getSnowVolume(): Float = storage.getFloat(KEY_SNOW_VOLUME, 0.3f)
    fun setSnowVolume(volume: Float) = storage.putFloat(KEY_SNOW_VOLUME, volume.coerceIn(0f, 1f))
    
    // Sound effects
    fun getSfxVolume(): Float = storage.getFloat(KEY_SFX_VOLUME, 1.0f)
    fun setSfxVolume(volume: Float) = storage.putFloat(KEY_SFX_VOLUME, volume.coerceIn(0f, 1f))
    
    // Music sync
    fun isMusicSyncEnabled(): Boolean = storage.getBoolean(KEY_MUSIC_SYNC, false)
    fun setMusicSyncEnabled(enabled: Boolean) = storage.putBoolean(KEY_MUSIC_SYNC, enabled)
    
    // Tutorial
    fun hasSeenTutorial(): Boolean = storage.getBoolean(KEY_HAS_SEEN_TUTORIAL, false)
    fun setHasSeenTutorial(seen: Boolean) = storage.putBoolean(KEY_HAS_SEEN_TUTORIAL, seen)
    
    // Reset all settings
    fun resetAllSettings() {
        // Writes the same defaults the getters use. The tutorial flag is not touched here, so a
        // player who has seen the tutorial keeps that state.
        storage.putBoolean(KEY_MUSIC_ENABLED, true)
        storage.putFloat(KEY_MUSIC_VOLUME, 0.5f)
        // Storing "" restores the all-tracks-enabled meaning.
        storage.putString(KEY_ENABLED_TRACKS, "")
        resetThemes()

        storage.putBoolean(KEY_DRIZZLE_ENABLED, false)
        storage.putFloat(KEY_DRIZZLE_VOLUME, 0.3f)

        storage.putBoolean(KEY_SNOW_ENABLED, false)
        storage.putFloat(KEY_SNOW_VOLUME, 0.3f)

        storage.putFloat(KEY_SFX_VOLUME, 1.0f)
        storage.putBoolean(KEY_MUSIC_SYNC, false)
    }
    
    // Clear all data
    @Throws(BackingStoreException::class)
    fun clearAllData() {
        // Removes every key, including the tutorial flag, so each getter falls back to its
        // default. The @Throws declaration marks that this call may throw BackingStoreException.
        storage.clear()
    }
}
