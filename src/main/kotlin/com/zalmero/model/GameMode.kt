package com.zalmero.model

/**
 * The game modes: TIMED, MOVES and ENDLESS
 */
enum class GameMode(val displayName: String, val description: String, val icon: String) {
    /**
     * displayName repeats the constant's name; description summarises the mode's rule; icon is the
     * emoji shown on the mode's start-screen card.
     */
    TIMED("TIMED", "Score as high as possible in 2 minutes", "⏱️"),
    MOVES("MOVES", "Reach the target score in limited moves", "🎯"),
    ENDLESS("ENDLESS", "Play until no moves remain", "♾️")
}
