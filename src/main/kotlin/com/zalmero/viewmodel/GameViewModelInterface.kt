/*
 * Contract the game screens depend on. They collect gameState and rainIntensity as StateFlows and
 * send player input and lifecycle actions through the methods. The interface itself imposes no
 * call order.
 */
package com.zalmero.viewmodel

import com.zalmero.model.GameMode
import com.zalmero.model.GameState
import com.zalmero.model.Position
import kotlinx.coroutines.flow.StateFlow

/**
 * What the game screens call the match-3 game through; [GameLogic] implements it.
 */
interface GameViewModelInterface {
    val gameState: StateFlow<GameState>
    val rainIntensity: StateFlow<Float>
    fun startGame(mode: GameMode)
    fun onCellClick(position: Position)
    fun onSwapGesture(pos1: Position, pos2: Position)
    fun showHint()
    fun clearHint()
    fun triggerScoreExcitement()
    fun pauseGame()
    fun resumeGame()
    fun loadGame(savedState: GameState)
    fun resetGame()
}
