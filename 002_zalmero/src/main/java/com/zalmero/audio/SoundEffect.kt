package com.zalmero.audio

/**
 * Enum multiplataforma para efectos de sonido
 */
enum class SoundEffect {
    /**
     * Effects are grouped by where they sound. playSound drops every one while isSoundEnabled is
     * false; nothing is queued.
     */
    CARD_FLIP,           // Cuando se voltea una carta
    MATCH_SUCCESS,       // Cuando hay una combinación correcta
    GAME_WIN,            // Cuando se gana el nivel
    SECRET_UNLOCK,       // Cuando se descubre un secreto
    
    PADDLE_HIT,          // Golpe con la paleta
    BLOCK_BREAK,         // Romper bloques
    LOSE_LIFE,           // Pérdida de vida en juegos
    
    BREAKOUT_WIN,        // Victoria en Breakout
    BREAKOUT_LOSE,       // Derrota en Breakout
    WALL_BOUNCE,         // Rebote en paredes
    
    GAME_CLICK           // Clic generico en juegos y UI
}
