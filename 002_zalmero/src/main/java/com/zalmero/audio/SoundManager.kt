package com.zalmero.audio

/**
 * Stand-in for the platform's start-song player. The project ships no audio files and
 * playing sound is the sound device's part (DesktopAudioPlayer keeps the player's state),
 * so this only tracks whether the start song is meant to be playing.
 */
object SoundManager {
    var isStartSongPlaying: Boolean = false
        private set

    fun recallStartSong() {
        isStartSongPlaying = true
    }

    fun stopStartSong() {
        isStartSongPlaying = false
    }
}
