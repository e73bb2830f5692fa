package com.zalmero.model

data class GameState(
    // Grid
    val grid: List<List<GridCell>> = emptyList(),
    
    // Score & Progress
    val score: Int = 0,
    val moves: Int = 0,
    val maxMoves: Int = 30,
    val timeRemaining: Int = 120, // for timed mode
    val targetScore: Int = 5000,
    
    // Combo system
    val cascadeMultiplier: Int = 1,
    
    // Game state
    val gameMode: GameMode = GameMode.TIMED,
    val selectedCell: Position? = null,
    val isGameOver: Boolean = false,
    val isGameStarted: Boolean = false,
    val isProcessingMatches: Boolean = false,
    
    // Stats
    val lastMatchCount: Int = 0,
    val blocksRemoved: Int = 0,
    
    // Animation state
    val swapAnimation: SwapAnimation? = null,
    val droppingCells: Set<String> = emptySet(), // IDs of cells currently dropping
    
    // Pause state
    val isPaused: Boolean = false,
    
    // Hint system
    val hintPositions: Pair<Position, Position>? = null, // Two cells suggested for a swap
    val hintsUsed: Int = 0
) {
    companion object {
        const val GRID_SIZE = 8
        const val MATCH_3_SCORE = 50
        const val MATCH_4_SCORE = 150
        const val MATCH_5_SCORE = 300
        const val CASCADE_MULTIPLIER = 2
        
        // Starting temperature for endless mode
        const val ENDLESS_START_TEMP = 60
    }
    
    /**
     * Dimensions come from GRID_SIZE, not from grid, so they read 8x8 even while grid is empty.
     */
    val rows: Int get() = GRID_SIZE
    val cols: Int get() = GRID_SIZE
    
    /**
     * Returns null for out-of-range indices or an empty grid instead of throwing.
     */
    fun getCell(row: Int, col: Int): GridCell? {
        return grid.getOrNull(row)?.getOrNull(col)
    }
    
    fun isValidPosition(row: Int, col: Int): Boolean {
        return row in 0 until rows && col in 0 until cols
    }
    
    /**
     * The score a game shows and keeps as its best: blocks removed in ENDLESS, where score is the
     * temperature, and score in every other mode.
     */
    val shownScore: Int
        get() = if (gameMode == GameMode.ENDLESS) blocksRemoved else score

    /**
     * Win conditions
     * Time mode: no win condition
     * Moves mode: reach target score
     * Endless mode: no win condition
     */
    val isGameWon: Boolean
        get() = when (gameMode) {
            GameMode.TIMED -> false
            GameMode.MOVES -> score >= targetScore
            GameMode.ENDLESS -> false // No win condition
        }
    
    /**
     * Loss conditions
     */
    val isGameLost: Boolean
        get() = when (gameMode) {
            // Timed mode never wins, so a clock at or below zero is its only reported outcome.
            GameMode.TIMED -> timeRemaining <= 0
            // Losing needs both spent moves and a score below target, so won and lost never hold
            // together.
            GameMode.MOVES -> moves >= maxMoves && score < targetScore
            // Counts as lost at the default score of 0.
            GameMode.ENDLESS -> score <= 0
        }
}
