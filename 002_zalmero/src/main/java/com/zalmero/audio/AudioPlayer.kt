package com.zalmero.audio

/**
 * Interface multiplataforma para reproducción de audio
 * Desktop: Usa javax.sound.sampled
 */
interface AudioPlayer {
    // === BACKGROUND MUSIC ===
    /**
     * Inicia la música de fondo
     */
    fun startBackgroundMusic()
    
    /**
     * Detiene la música de fondo
     */
    fun stopBackgroundMusic()
    
    /**
     * Pausa la música de fondo
     */
    fun pauseBackgroundMusic()
    
    /**
     * Reanuda la música de fondo
     */
    fun resumeBackgroundMusic()
    
    /**
     * Pasa a la siguiente canción
     */
    fun playNextTrack()
    
    /**
     * Habilita/deshabilita la música global
     */
    var isMusicEnabled: Boolean
    
    /**
     * Nivel de volumen de la música de fondo (0.0 a 1.0)
     */
    var musicVolume: Float
    
    // === SOUND EFFECTS ===
    /**
     * Reproduce un efecto de sonido
     */
    fun playSound(effect: SoundEffect)
    
    /**
     * Habilita/deshabilita efectos de sonido
     */
    var isSoundEnabled: Boolean
    
    /**
     * Nivel de volumen de efectos de sonido (0.0 a 1.0)
     */
    var soundVolume: Float
    
    // === AMBIENT SOUNDS ===
    /**
     * Inicia sonido de lluvia
     */
    fun startAmbientRain()
    
    /**
     * Detiene sonido de lluvia
     */
    fun stopAmbientRain()
    
    /**
     * Ajusta el volumen de lluvia (0.0 a 1.0)
     */
    var rainVolume: Float
    
    /**
     * Ajusta la intensidad de lluvia (0.0 a 1.0)
     */
    fun setRainIntensity(intensity: Float)

    /**
     * Indica si el audio ambiental de lluvia está en reproducción
     */
    val isAmbientRainPlaying: Boolean
    
    /**
     * Pausa el ambiente de lluvia
     */
    fun pauseAmbientRain()
    
    /**
     * Reanuda el ambiente de lluvia
     */
    fun resumeAmbientRain()
    
    // === AMBIENT SNOW SOUNDS ===
    /**
     * Inicia sonido de nieve
     */
    fun startAmbientSnow()
    
    /**
     * Detiene sonido de nieve
     */
    fun stopAmbientSnow()
    
    /**
     * Ajusta el volumen de nieve (0.0 a 1.0)
     */
    var snowVolume: Float
    
    /**
     * Ajusta la intensidad de nieve (0.0 a 1.0)
     */
    fun setSnowIntensity(intensity: Float)

    /**
     * Indica si el audio ambiental de nieve está en reproducción
     */
    val isAmbientSnowPlaying: Boolean
    
    /**
     * Pausa el ambiente de nieve
     */
    fun pauseAmbientSnow()
    
    /**
     * Reanuda el ambiente de nieve
     */
    fun resumeAmbientSnow()
    
    // === TRACK MANAGEMENT ===
    /**
     * Lista de pistas visibles (públicas)
     */
    val trackList: List<CommonTrackInfo>
    
    /**
     * Lista completa incluyendo pistas ocultas
     */
    val allAvailableTracks: List<CommonTrackInfo>
    
    /**
     * Establece las pistas ocultas desbloqueadas
     * @param unlockIds Conjunto de IDs de desbloqueo (ej: "snake_tracks", "pong_track_select", "dev_room_track")
     */
    fun setUnlockedHiddenTracks(unlockIds: Set<String>)
    
    /**
     * Verifica si una pista oculta está desbloqueada
     */
    fun isHiddenTrackUnlocked(unlockId: String): Boolean
    
    /**
     * Reproduce una pista de minijuego
     * @param unlockId ID de desbloqueo que determina qué pista reproducir
     */
    fun playMiniGameTrack(unlockId: String): Boolean
    
    /**
     * Regresa a la música normal después de un minijuego
     */
    fun resumeNormalMusic()
    
    /**
     * Cantidad total de pistas
     */
    val trackCount: Int
    
    /**
     * Pistas habilitadas para reproducción rotativa
     */
    var enabledTracks: Set<Int>
    
    /**
     * Verifica si una pista está habilitada
     */
    fun isTrackEnabled(index: Int): Boolean
    
    // === CLEANUP ===
    /**
     * Libera recursos del reproductor
     */
    fun release()
}

/**
 * Crea el reproductor de audio para Desktop
 */
fun createAudioPlayer(): AudioPlayer = DesktopAudioPlayer()
