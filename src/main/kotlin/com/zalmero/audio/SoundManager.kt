/*
 * Both methods have empty bodies and keep no state, so they may be called any number of times and
 * in any order.
 */
package com.zalmero.audio

/**
 * Stand-in for the platform's start-song player. The project ships no audio files and playing
 * sound is the sound device's part (DesktopAudioPlayer keeps the player's state), so the start
 * screen's calls to recall and stop the start song have nothing to play or stop here.
 */
object SoundManager {
    fun recallStartSong() {}

    fun stopStartSong() {}
}
