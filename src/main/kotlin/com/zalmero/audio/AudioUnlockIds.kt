package com.zalmero.audio

/**
 * Unlock IDs shared by the games and the music
 */
object AudioUnlockIds {
    /**
     * These strings must match CommonTrackInfo.unlockId; a renamed one unlocks no track.
     */
    const val UNLOCK_SNAKE_TRACKS = "snake_tracks"
    const val UNLOCK_PONG_TRACK_SELECT = "pong_track_select"
    const val UNLOCK_DEV_ROOM_TRACK = "dev_room_track"
    const val UNLOCK_PURPLE_REMIX = "purple_remix"
    const val UNLOCK_VIRUS_TRACK = "virus_track"
    const val UNLOCK_WINTER_TRACK = "winter_track"
    const val UNLOCK_CODERED_TRACK = "codered_track"
}
