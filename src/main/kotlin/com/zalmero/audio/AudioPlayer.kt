package com.zalmero.audio

/**
 * Cross-platform interface for audio playback
 * Desktop: uses javax.sound.sampled
 */
interface AudioPlayer {
    // === BACKGROUND MUSIC ===
    /**
     * Starts the background music
     */
    fun startBackgroundMusic()
    
    /**
     * Stops the background music
     */
    fun stopBackgroundMusic()
    
    /**
     * Pauses the background music
     */
    fun pauseBackgroundMusic()
    
    /**
     * Resumes the background music
     */
    fun resumeBackgroundMusic()
    
    /**
     * Skips to the next track
     */
    fun playNextTrack()
    
    /**
     * Turns all music on or off
     */
    var isMusicEnabled: Boolean
    
    /**
     * Background music volume (0.0 to 1.0)
     */
    var musicVolume: Float
    
    // === SOUND EFFECTS ===
    /**
     * Plays a sound effect
     */
    fun playSound(effect: SoundEffect)
    
    /**
     * Turns sound effects on or off
     */
    var isSoundEnabled: Boolean
    
    /**
     * Sound effect volume (0.0 to 1.0)
     */
    var soundVolume: Float
    
    // === AMBIENT SOUNDS ===
    /**
     * Starts the rain sound
     */
    fun startAmbientRain()
    
    /**
     * Stops the rain sound
     */
    fun stopAmbientRain()
    
    /**
     * Rain volume (0.0 to 1.0)
     */
    var rainVolume: Float
    
    /**
     * Sets the rain intensity (0.0 to 1.0)
     */
    fun setRainIntensity(intensity: Float)

    /**
     * Whether the ambient rain is playing
     */
    val isAmbientRainPlaying: Boolean
    
    /**
     * Pauses the ambient rain
     */
    fun pauseAmbientRain()
    
    /**
     * Resumes the ambient rain
     */
    fun resumeAmbientRain()
    
    // === AMBIENT SNOW SOUNDS ===
    /**
     * Starts the snow sound
     */
    fun startAmbientSnow()
    
    /**
     * Stops the snow sound
     */
    fun stopAmbientSnow()
    
    /**
     * Snow volume (0.0 to 1.0)
     */
    var snowVolume: Float
    
    /**
     * Sets the snow intensity (0.0 to 1.0)
     */
    fun setSnowIntensity(intensity: Float)

    /**
     * Whether the ambient snow is playing
     */
    val isAmbientSnowPlaying: Boolean
    
    /**
     * Pauses the ambient snow
     */
    fun pauseAmbientSnow()
    
    /**
     * Resumes the ambient snow
     */
    fun resumeAmbientSnow()
    
    // === TRACK MANAGEMENT ===
    /**
     * The visible (public) tracks
     */
    val trackList: List<CommonTrackInfo>
    
    /**
     * All tracks, including the unlocked hidden ones
     */
    val allAvailableTracks: List<CommonTrackInfo>
    
    /**
     * Sets which hidden tracks are unlocked
     * @param unlockIds The set of unlock IDs (e.g. "snake_tracks", "pong_track_select", "dev_room_track")
     */
    fun setUnlockedHiddenTracks(unlockIds: Set<String>)
    
    /**
     * Whether a hidden track is unlocked
     */
    fun isHiddenTrackUnlocked(unlockId: String): Boolean
    
    /**
     * Plays a mini-game track
     * @param unlockId The unlock ID that picks the track to play
     */
    fun playMiniGameTrack(unlockId: String): Boolean
    
    /**
     * Returns to the normal music after a mini-game
     */
    fun resumeNormalMusic()
    
    /**
     * Total number of tracks
     */
    val trackCount: Int
    
    /**
     * Tracks enabled for the rotation
     */
    var enabledTracks: Set<Int>
    
    /**
     * Whether a track is enabled
     */
    fun isTrackEnabled(index: Int): Boolean
    
    // === CLEANUP ===
    /**
     * Releases the player's resources
     */
    fun release()
}

/**
 * Creates the desktop audio player
 */
fun createAudioPlayer(): AudioPlayer = DesktopAudioPlayer()
