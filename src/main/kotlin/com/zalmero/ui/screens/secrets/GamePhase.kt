/*
 * A plain enum of four game phases with no fields or behaviour.
 */
package com.zalmero.ui.screens.secrets

internal enum class GamePhase { COUNTDOWN, PLAYING, VICTORY, GAME_OVER }
