package com.zalmero.viewmodel

import com.zalmero.data.SecretsManager
import com.zalmero.engine.GridOperations
import com.zalmero.engine.HintEngine
import com.zalmero.engine.MatchFinder
import com.zalmero.model.GameMode
import com.zalmero.model.GameState
import com.zalmero.model.Position
import com.zalmero.model.SwapAnimation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.time.Clock
import java.time.LocalTime

/**
 * Core game logic handler
 * Implements swap, match, cascade, and game completion logic using states and effects
 */
class GameLogic(
    private val scope: CoroutineScope,
    // Records the achievements earned in play; the clock tells when a game starts at 8:08.
    private val secretsManager: SecretsManager? = null,
    private val clock: Clock = Clock.systemDefaultZone()
) : GameViewModelInterface {

    companion object {
        // Animation timing constants
        const val SWAP_ANIMATION_DURATION = 200L    // Swap animation in milliseconds
        const val DROP_ANIMATION_DURATION = 300L    // Drop and gravity animation in milliseconds

        // Hint system constants
        const val HINT_COST = 50                    // Score cost per hint
        const val HINT_DISPLAY_DURATION = 3000L     // How long hint is visible (ms)

        // Rain intensity constants
        private const val INTENSITY_SPIKE = 0.30f      // Intensity boost on score gain
        private const val INTENSITY_DECAY_RATE = 0.02f // Decay per tick
        private const val INTENSITY_DECAY_INTERVAL = 100L // Decay tick interval (ms)
    }

    // Internal state
    private val _gameState = MutableStateFlow(GameState())
    override val gameState: StateFlow<GameState> = _gameState.asStateFlow()

    // Rain intensity (0.0-1.0, increases on score, decays over time)
    private val _rainIntensity = MutableStateFlow(0f)
    override val rainIntensity: StateFlow<Float> = _rainIntensity.asStateFlow()

    // Timer job
    private var timerJob: Job? = null

    // Intensity decay job
    private var intensityDecayJob: Job? = null

    // The running swap with its cascade, or the shuffle after it; a new, loaded or reset game
    // cancels it
    private var matchJob: Job? = null

    // The pending dismiss of the shown hint
    private var hintJob: Job? = null

    /**
     * Start a new game
     */
    override fun startGame(mode: GameMode) {
        // The old timer and cascade are stopped before the state is replaced, so they cannot
        // reach into the new game.
        stopTimer()
        matchJob?.cancel()
        val initialGrid = GridOperations.createInitialGrid()
        // A game started at 8:08, morning or evening, earns Perfect Timing.
        val startTime = LocalTime.now(clock)
        if (startTime.hour % 12 == 8 && startTime.minute == 8) {
            secretsManager?.recordAchievement(SecretsManager.ACHIEVEMENT_PLAY_AT_808)
        }

        _gameState.value = GameState(
            grid = initialGrid,
            gameMode = mode,
            isGameStarted = true,
            timeRemaining = when (mode) {
                GameMode.TIMED -> 120
                else -> 0
            },
            maxMoves = when (mode) {
                GameMode.MOVES -> 30
                else -> 0
            },
            score = when (mode) {
                // In ENDLESS the score drops by 1 every 2 s, so 60 lasts 120 s if no matches are
                // made.
                GameMode.ENDLESS -> GameState.ENDLESS_START_TEMP  // Start with 60 for endless
                else -> 0
            }
        )

        // Start appropriate timer
        when (mode) {
            GameMode.TIMED -> startTimer()
            GameMode.ENDLESS -> startEndlessTimer()
            else -> {}
        }
    }

    /**
     * Handle cell click for adjacent swap
     */
    override fun onCellClick(position: Position) {
        val currentState = _gameState.value
        if (!currentState.isGameStarted || currentState.isGameOver || currentState.isProcessingMatches) return

        val selected = currentState.selectedCell

        when {
            selected == null -> {
                // First selection
                _gameState.update { it.copy(selectedCell = position) }
            }
            // Tapping the selected cell again clears the selection.
            selected == position -> {
                // Deselect
                _gameState.update { it.copy(selectedCell = null) }
            }
            position.isAdjacentTo(selected) -> {
                // Valid adjacent swap
                attemptSwap(selected, position)
            }
            else -> {
                // Not adjacent - select new cell
                _gameState.update { it.copy(selectedCell = position) }
            }
        }
    }

    /**
     * Handle swipe gesture for direct swap
     */
    override fun onSwapGesture(pos1: Position, pos2: Position) {
        val currentState = _gameState.value
        if (!currentState.isGameStarted || currentState.isGameOver || currentState.isProcessingMatches) return

        if (pos1.isAdjacentTo(pos2)) {
            attemptSwap(pos1, pos2)
        }
    }

    /**
     * Show a hint for a possible move
     *
     * - Displays a single hint for HINT_DISPLAY_DURATION
     * - Each hint costs HINT_COST points
     */
    override fun showHint() {
        val currentState = _gameState.value
        if (!currentState.isGameStarted || currentState.isGameOver || currentState.isProcessingMatches) return

        // Clear any existing hint
        _gameState.update { it.copy(hintPositions = null) }

        // The old hint is already cleared here. If no move exists, the method returns without
        // charging for a hint.
        val hint = HintEngine.findHint(currentState.grid) ?: return

        // Apply cost and show the single hint
        val newScore = maxOf(0, currentState.score - HINT_COST)
        _gameState.update { it.copy(score = newScore, hintPositions = Pair(hint.pos1, hint.pos2), hintsUsed = it.hintsUsed + 1) }
        // In ENDLESS a hint that spends the last points ends the game
        checkGameState()

        // Auto-dismiss hint after the configured duration; an earlier hint's dismiss is dropped
        hintJob?.cancel()
        hintJob = scope.launch {
            delay(HINT_DISPLAY_DURATION)
            _gameState.update { it.copy(hintPositions = null) }
        }
    }

    /**
     * Clear any currently visible hint
     */
    override fun clearHint() {
        _gameState.update { it.copy(hintPositions = null) }
    }

    /**
     * Attempt to swap two cells
     */
    private fun attemptSwap(pos1: Position, pos2: Position) {
        // isProcessingMatches is set in the first update, before any delay, so further taps and
        // swipes are ignored for the whole swap and cascade.
        matchJob = scope.launch {
            // Start swap animation
            _gameState.update {
                it.copy(
                    swapAnimation = SwapAnimation(pos1, pos2),
                    selectedCell = null,
                    isProcessingMatches = true
                )
            }

            // Wait for animation
            delay(SWAP_ANIMATION_DURATION)

            // Perform swap
            val currentGrid = _gameState.value.grid
            val swappedGrid = GridOperations.swapCells(currentGrid, pos1, pos2)

            _gameState.update {
                it.copy(
                    grid = swappedGrid,
                    swapAnimation = null
                )
            }

            // Check for matches
            val matches = MatchFinder.findAllMatches(swappedGrid)

            // When the swap makes no match, swapping the same two positions again restores the
            // grid. No move is counted.
            if (matches.isEmpty()) {
                // Invalid swap - reverse
                _gameState.update { it.copy(swapAnimation = SwapAnimation(pos1, pos2)) }
                delay(SWAP_ANIMATION_DURATION)

                val reversedGrid = GridOperations.swapCells(swappedGrid, pos1, pos2)
                _gameState.update {
                    it.copy(
                        grid = reversedGrid,
                        swapAnimation = null,
                        isProcessingMatches = false
                    )
                }
            } else {
                // Valid swap - process matches
                _gameState.update {
                    // Only swaps that produce a match count toward the MOVES limit.
                    it.copy(
                        moves = it.moves + 1
                    )
                }
                processMatches()
            }
        }
    }

    /**
     * Trigger score excitement - spike rain intensity
     */
    override fun triggerScoreExcitement() {
        // Intensity is capped at 1, so 0.9 plus 0.3 gives 1.0.
        val newIntensity = (_rainIntensity.value + INTENSITY_SPIKE).coerceAtMost(1f)
        _rainIntensity.value = newIntensity
        startIntensityDecay()
    }

    /**
     * Start gradual decay of rain intensity
     */
    private fun startIntensityDecay() {
        // Only one decay loop runs at a time. A spike that lands while it runs raises the value
        // the loop reads, so the decay simply lasts longer.
        if (intensityDecayJob?.isActive == true) return

        intensityDecayJob = scope.launch {
            // The loop ends once intensity reaches 0. A single 0.30 spike takes 15 ticks, about
            // 1.5 s.
            while (_rainIntensity.value > 0f) {
                delay(INTENSITY_DECAY_INTERVAL)
                _rainIntensity.update { (it - INTENSITY_DECAY_RATE).coerceAtLeast(0f) }
            }
        }
    }

    /**
     * Process matches with animations and cascades
     */
    private suspend fun processMatches() {
        // The first pass uses multiplier 1, so only chain reactions earn extra.
        var cascadeLevel = 1

        while (true) {
            val currentGrid = _gameState.value.grid
            val matches = MatchFinder.findAllMatches(currentGrid)

            if (matches.isEmpty()) {
                break
            }

            // Remove matched cells and score them, multiplied by the cascade level
            val (matchedGrid, matchScore) = GridOperations.removeMatches(currentGrid, matches)
            // A special cell that is part of a match fires; the cells it marks go in the drop and fill
            val clearedGrid = matches.flatMap { it.positions }.distinct()
                .filter { currentGrid[it.row][it.col].isSpecial }
                .fold(matchedGrid) { grid, pos -> GridOperations.activateSpecial(grid, pos) }
            // Later cascade passes pay more: a pass whose removeMatches score is 30 yields 30 on
            // the first pass and 60 on the second.
            val cascadeScore = matchScore * cascadeLevel

            // Calculate match statistics
            val matchedCells = matches.sumOf { it.size }
            // One horizontal match across a whole row earns Full Row.
            if (matches.any { it.isHorizontal && it.size == GameState.GRID_SIZE }) {
                secretsManager?.recordAchievement(SecretsManager.ACHIEVEMENT_MATCH_8_ROW)
            }

            _gameState.update { state ->
                state.copy(
                    grid = clearedGrid,
                    score = when (state.gameMode) {
                        // In ENDLESS the score works as a countdown, so it gains one point per
                        // removed cell instead of the cascade score, capped at 99. For example, 97
                        // plus 5 cells gives 99.
                        GameMode.ENDLESS -> (state.score + matchedCells).coerceAtMost(99)
                        else -> state.score + cascadeScore
                    },
                    cascadeMultiplier = cascadeLevel,
                    lastMatchCount = matchedCells,
                    blocksRemoved = state.blocksRemoved + matchedCells
                )
            }
            triggerScoreExcitement()

            delay(DROP_ANIMATION_DURATION)

            // Handle special cells (4+ matches)
            var gridWithSpecials = _gameState.value.grid
            // Special cells are placed on the cleared grid before the drop, so they fall with the
            // remaining cells. Only matches of 4 or more cells create one.
            matches.filter { it.size >= 4 }.forEach { match ->
                gridWithSpecials = GridOperations.createSpecialCell(gridWithSpecials, match)
            }

            // Drop remaining cells and fill the gaps
            val afterDrop = GridOperations.dropAndFill(gridWithSpecials)
            _gameState.update { it.copy(grid = afterDrop) }

            // Waits 400 ms, longer than the drop itself, so the refilled grid settles before it is
            // scanned again for cascade matches.
            delay(DROP_ANIMATION_DURATION + 100)

            // Check for new matches from cascade
            cascadeLevel++
        }

        // Check game over conditions
        checkGameState()

        // Input stays blocked until the cascade has ended and the game-over check has run, because
        // the entry points return while isProcessingMatches is true.
        _gameState.update {
            it.copy(
                isProcessingMatches = false,
                cascadeMultiplier = 1
            )
        }
    }

    /**
     * Check win/lose conditions
     */
    private fun checkGameState() {
        val state = _gameState.value

        // This when has no else branch, so adding a GameMode requires a new branch here.
        val isGameOver = when (state.gameMode) {
            GameMode.TIMED -> state.timeRemaining <= 0
            GameMode.MOVES -> state.moves >= state.maxMoves || state.isGameWon
            GameMode.ENDLESS -> state.score <= 0  // Game over when score depletes to 0
        }

        // The board is only shuffled when the game goes on and no valid move is left. The grid
        // captured before the 500 ms delay is the one that gets shuffled.
        if (isGameOver) {
            stopTimer()
            _gameState.update { it.copy(isGameOver = true) }
        } else if (!MatchFinder.hasValidMoves(state.grid)) {
            // Shuffle board if no moves available
            matchJob = scope.launch {
                delay(500)
                val shuffledGrid = GridOperations.shuffleGrid(state.grid)
                _gameState.update { it.copy(grid = shuffledGrid) }
            }
        }
    }

    /**
     * Start game timer for timed mode
     */
    private fun startTimer() {
        timerJob = scope.launch {
            // The loop condition is checked before each 1 s wait, so 120 seconds takes 120 ticks.
            // The tick that reaches 0 also sets isGameOver.
            while (_gameState.value.timeRemaining > 0 && !_gameState.value.isGameOver) {
                delay(1000)
                _gameState.update {
                    val newTime = it.timeRemaining - 1
                    it.copy(
                        timeRemaining = newTime,
                        isGameOver = newTime <= 0
                    )
                }
            }
        }
    }

    /**
     * Stop game timer
     * Idempotent - safe to call multiple times
     */
    private fun stopTimer() {
        timerJob?.cancel()
        timerJob = null
    }

    /**
     * Start countdown timer for endless mode
     * Score counts down every 2 seconds
     */
    private fun startEndlessTimer() {
        timerJob = scope.launch {
            while (_gameState.value.score > 0 && !_gameState.value.isGameOver) {
                delay(2000)  // Countdown every 2 seconds
                // A tick that falls during a pause does not lower the score.
                if (!_gameState.value.isPaused) {
                    _gameState.update {
                        val newScore = it.score - 1
                        it.copy(
                            score = newScore,
                            isGameOver = newScore <= 0  // Game over when score reaches 0
                        )
                    }
                }
            }
        }
    }

    /**
     * Pause game - stops timers
     */
    override fun pauseGame() {
        _gameState.update { it.copy(isPaused = true) }
        // The job is cancelled but the reference is kept. resumeGame starts a new job in its
        // place.
        timerJob?.cancel()
    }

    /**
     * Resume game - restarts timers
     */
    override fun resumeGame() {
        _gameState.update { it.copy(isPaused = false) }
        val state = _gameState.value

        // Restart appropriate timer
        if (!state.isGameOver) {
            when (state.gameMode) {
                GameMode.TIMED -> startTimer()
                GameMode.ENDLESS -> startEndlessTimer()
                else -> {}
            }
        }
    }

    /**
     * Load a saved game state
     */
    override fun loadGame(savedState: GameState) {
        // The timer and cascade are stopped before the saved state is loaded, so they cannot
        // change it.
        stopTimer()  // Stop any running timers
        matchJob?.cancel()

        // Replace current state with loaded state
        _gameState.value = savedState

        // Restart timers based on loaded game mode
        if (savedState.isGameStarted && !savedState.isGameOver) {
            when (savedState.gameMode) {
                GameMode.TIMED -> startTimer()
                GameMode.ENDLESS -> startEndlessTimer()
                else -> {}
            }
        }
    }

    /**
     * Reset game
     */
    override fun resetGame() {
        stopTimer()
        matchJob?.cancel()
        _gameState.value = GameState()
    }

    /**
     * Both background loops are cancelled. Either one left running would keep updating state
     * through scope.
     */
    fun cleanup() {
        stopTimer()
        intensityDecayJob?.cancel()
    }

}
