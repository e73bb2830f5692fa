package com.zalmero.audio

/**
 * Cross-platform sound effects
 */
enum class SoundEffect {
    /**
     * Effects are grouped by where they sound. playSound drops every one while isSoundEnabled is
     * false; nothing is queued.
     */
    CARD_FLIP,           // A card is flipped
    MATCH_SUCCESS,       // A correct match is made
    GAME_WIN,            // The level is won
    SECRET_UNLOCK,       // A secret is found
    
    PADDLE_HIT,          // The paddle hits the ball
    BLOCK_BREAK,         // A block breaks
    LOSE_LIFE,           // A life is lost in a game
    
    BREAKOUT_WIN,        // Breakout is won
    BREAKOUT_LOSE,       // Breakout is lost
    WALL_BOUNCE,         // The ball bounces off a wall
    
    GAME_CLICK           // A generic click in games and the UI
}
