package com.zalmero.data

import kotlinx.serialization.Serializable

/**
 * Property names are the stored keys, so renaming one breaks existing saves.
 */
@Serializable
data class SavedGame(
    val score: Int,
    val moves: Int,
    val maxMoves: Int,
    val timeRemaining: Int,
    val targetScore: Int,
    val cascadeMultiplier: Int,
    val gameMode: String,
    val isGameStarted: Boolean,
    val grid: List<List<SavedCell>>,
    // Defaults to 0, so saves written before it was kept still load.
    val blocksRemoved: Int = 0
)
