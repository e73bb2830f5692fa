/*
 * Implements the desktop AudioPlayer as one object holding playback flags, clamped volumes, the
 * music Clip and the track catalogue. Volume and intensity setters clamp to 0..1, and music volume
 * is also pushed to the current clip as master gain in decibels. The track lists combine six
 * visible tracks with hidden ones whose unlock ID appears in the set passed to
 * setUnlockedHiddenTracks, so unlocks show up only after that call. Sound effects run as
 * coroutines on Dispatchers.Default, and release stops music and ambient flags before cancelling
 * that scope.
 */
package com.zalmero.audio

import javax.sound.sampled.Clip
import javax.sound.sampled.FloatControl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * AudioPlayer for the desktop (Windows, macOS, Linux)
 * Uses javax.sound.sampled
 */
class DesktopAudioPlayer : AudioPlayer {
    
    /**
     * Each assignment calls start or stop, even when the value is unchanged; disabling closes and
     * drops the current clip, so re-enabling cannot resume it.
     */
    override var isMusicEnabled: Boolean = true
        set(value) {
            field = value
            if (value) {
                startBackgroundMusic()
            } else {
                stopBackgroundMusic()
            }
        }
    
    /**
     * The value is clamped before it is stored and applied, so 1.5 becomes 1.0 and -0.2 becomes
     * 0.0.
     */
    override var musicVolume: Float = 0.5f
        set(value) {
            field = value.coerceIn(0f, 1f)
            // Update the current clip's volume
            currentClip?.let { clip ->
                updateClipVolume(clip, field)
            }
        }
    
    private var rainPlaying: Boolean = false
    private var rainIntensity: Float = 0f
    private var snowPlaying: Boolean = false
    private var snowIntensity: Float = 0f
    /**
     * The single music clip that stop, pause, resume and volume changes act on; while it is null
     * those calls do nothing.
     */
    private var currentClip: Clip? = null
    /**
     * Replaced whole by setUnlockedHiddenTracks rather than merged with earlier sets.
     */
    private var unlockedHiddenTracks = emptySet<String>()
    private val coroutineScope = CoroutineScope(Dispatchers.Default)
    
    // Visible background music tracks
    private val backgroundTracks = listOf(
        CommonTrackInfo(0, "smooth_conversations", "Smooth Conversations", false),
        CommonTrackInfo(1, "smooth_shadows", "Smooth Shadows", false),
        CommonTrackInfo(2, "smooth_winds", "Smooth Winds", false),
        CommonTrackInfo(3, "weathering_the_smooth", "Weathering The Smooth", false),
        CommonTrackInfo(4, "morning_commute_1", "Morning Commute 1", false),
        CommonTrackInfo(5, "morning_commute_2", "Morning Commute 2", false),
    )
    
    /**
     * Indexes continue from 6 to 12 after the visible tracks, so every index is unique across both
     * lists.
     */
    private val hiddenTracks = listOf(
        // Tracks unlocked by mini-games
        CommonTrackInfo(6, "overcast_overpass_snake", "Overcast Overpass I", true, AudioUnlockIds.UNLOCK_SNAKE_TRACKS),
        CommonTrackInfo(7, "overcast_overpass_pong", "Overcast Overpass II", true, AudioUnlockIds.UNLOCK_PONG_TRACK_SELECT),
        CommonTrackInfo(8, "neon_forecast_purple", "Retro Neon", true, AudioUnlockIds.UNLOCK_PURPLE_REMIX),
        CommonTrackInfo(9, "neon_forecast_dev", "Neon Forecast", true, AudioUnlockIds.UNLOCK_DEV_ROOM_TRACK),
        CommonTrackInfo(10, "ux_dosh_shif7in", "7ux Dosh Shif7in", true, AudioUnlockIds.UNLOCK_VIRUS_TRACK),
        CommonTrackInfo(11, "lately_on_7ime", "Lately On 7ime", true, AudioUnlockIds.UNLOCK_WINTER_TRACK),
        CommonTrackInfo(12, "panic", "S7eet Ligh7s", true, AudioUnlockIds.UNLOCK_CODERED_TRACK),
    )
    
    override val trackList: List<CommonTrackInfo>
        get() = backgroundTracks
    
    /**
     * A new list is built on each read, with visible tracks first and then unlocked hidden ones in
     * declared order. For example, unlocks {"snake_tracks", "virus_track"} give indexes 0–5, then
     * 6 and 10.
     */
    override val allAvailableTracks: List<CommonTrackInfo>
        get() = backgroundTracks.toMutableList().apply {
            addAll(hiddenTracks.filter { it.unlockId in unlockedHiddenTracks })
        }
    
    override var enabledTracks: Set<Int> = emptySet()
    
    override fun setUnlockedHiddenTracks(unlockIds: Set<String>) {
        unlockedHiddenTracks = unlockIds
    }
    
    override fun isHiddenTrackUnlocked(unlockId: String): Boolean {
        return unlockId in unlockedHiddenTracks
    }
    
    /**
     * The result depends only on the music flag and on whether some hidden track carries this
     * unlock ID.
     */
    override fun playMiniGameTrack(unlockId: String): Boolean {
        if (!isMusicEnabled) return false
        
        hiddenTracks.find { it.unlockId == unlockId } ?: return false
        
        return true
    }
    
    override fun resumeNormalMusic() {
        startBackgroundMusic()
    }
    
    /**
     * An empty set counts as all enabled, so index 3 is enabled with {} but not with {0, 1}.
     */
    override fun isTrackEnabled(index: Int): Boolean {
        return if (enabledTracks.isEmpty()) true else index in enabledTracks
    }
    
    override fun startBackgroundMusic() {
        if (!isMusicEnabled) return
    }
    
    /**
     * The clip is stopped, then closed, and the reference is cleared, so a later resume has no
     * clip to start.
     */
    override fun stopBackgroundMusic() {
        currentClip?.stop()
        currentClip?.close()
        currentClip = null
    }
    
    override fun pauseBackgroundMusic() {
        currentClip?.stop()
    }
    
    override fun resumeBackgroundMusic() {
        if (isMusicEnabled) {
            currentClip?.start()
        }
    }
    
    override fun playNextTrack() {
        stopBackgroundMusic()
        startBackgroundMusic()
    }
    
    /**
     * The flag is checked on the caller's thread, so when it is disabled no coroutine is launched.
     */
    override fun playSound(effect: SoundEffect) {
        if (!isSoundEnabled) return
        
        coroutineScope.launch {
            playSoundEffect(effect)
        }
    }
    
    override var isSoundEnabled: Boolean = true
    
    override var soundVolume: Float = 1f
        set(value) {
            field = value.coerceIn(0f, 1f)
        }
    
    override fun startAmbientRain() {
        rainPlaying = true
    }
    
    override fun stopAmbientRain() {
        rainPlaying = false
    }
    
    override var rainVolume: Float = 0.3f
        set(value) {
            field = value.coerceIn(0f, 1f)
        }
    
    /**
     * Out-of-range input is clamped, so 2f is stored as 1f.
     */
    override fun setRainIntensity(intensity: Float) {
        rainIntensity = intensity.coerceIn(0f, 1f)
    }
    
    override val isAmbientRainPlaying: Boolean
        get() = rainPlaying
    
    override fun pauseAmbientRain() {
    }
    
    override fun resumeAmbientRain() {
        if (rainPlaying) {
        }
    }
    
    override fun startAmbientSnow() {
        snowPlaying = true
    }
    
    override fun stopAmbientSnow() {
        snowPlaying = false
    }
    
    override var snowVolume: Float = 0.3f
        set(value) {
            field = value.coerceIn(0f, 1f)
        }
    
    override fun setSnowIntensity(intensity: Float) {
        snowIntensity = intensity.coerceIn(0f, 1f)
    }
    
    override val isAmbientSnowPlaying: Boolean
        get() = snowPlaying
    
    override fun pauseAmbientSnow() {
    }
    
    override fun resumeAmbientSnow() {
        if (snowPlaying) {
        }
    }
    
    private fun playSoundEffect(effect: SoundEffect) {
    }
    
    /**
     * Only visible tracks are counted, so this is 6 even when allAvailableTracks holds up to 13.
     */
    override val trackCount: Int
        get() = backgroundTracks.size
    
    /**
     * The scope is cancelled last and is not recreated here.
     */
    override fun release() {
        stopBackgroundMusic()
        stopAmbientRain()
        stopAmbientSnow()
        coroutineScope.cancel()
    }
    
    private fun updateClipVolume(clip: Clip, volume: Float) {
        // Update the clip's volume
        try {
            val gainControl = clip.getControl(FloatControl.Type.MASTER_GAIN) as FloatControl
            // Linear volume becomes decibels as 20·log10(v): 0.5 gives about -6.02 dB and 1.0
            // gives 0 dB, while 0.0 gives negative infinity.
            val gain = (Math.log(volume.toDouble()) / Math.log(10.0) * 20.0).toFloat()
            // Clamping to the control's own range turns negative infinity into its minimum and
            // keeps other values within limits that vary by device.
            gainControl.value = gain.coerceIn(gainControl.minimum, gainControl.maximum)
        } catch (e: Exception) {
            // If no gain control is available, carry on
        }
    }
}
