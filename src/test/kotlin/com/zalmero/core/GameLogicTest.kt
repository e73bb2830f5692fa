/*
 * Tests GameLogic's matching, scoring, cascades, hints, timers and end-of-game rules on hand-built
 * 8x8 boards, running the logic in the runTest background scope so virtual time drives its delays.
 * The board helper fills every unset cell from a repeating four-type pattern. The swap helper
 * clicks two cells and then advances virtual time. A test loads a state, swaps, waits a chosen
 * number of milliseconds and inspects gameState at that point of the animation. Achievement tests
 * pass their own SecretsManager and, for the timing check, a fixed Clock.
 */
package com.zalmero.core

import com.zalmero.data.DesktopKeyValueStorage
import com.zalmero.data.SecretsManager
import com.zalmero.engine.GridOperations
import com.zalmero.engine.MatchFinder
import com.zalmero.model.GameMode
import com.zalmero.model.GameState
import com.zalmero.model.GridCell
import com.zalmero.model.Position
import com.zalmero.model.SpecialType
import com.zalmero.model.WeatherType
import com.zalmero.viewmodel.GameLogic
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import java.time.Clock
import java.time.Instant
import java.time.ZoneOffset
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertTrue

/** Builds a board from one string per row; '.' keeps a match-free S/C/R/T background. */
fun board(vararg rows: String): List<List<GridCell>> {
    // N, O and M stand for SNOW, TORNADO and MOON; any other character, and any cell past the
    // given rows or columns, falls back to the background pattern.
    val letters = mapOf('S' to WeatherType.SUNNY, 'C' to WeatherType.CLOUDY, 'R' to WeatherType.RAIN,
        'T' to WeatherType.STORM, 'N' to WeatherType.SNOW, 'O' to WeatherType.TORNADO, 'M' to WeatherType.MOON)
    return List(8) { r ->
        List(8) { c ->
            val ch = rows.getOrNull(r)?.getOrNull(c) ?: '.'
            // The background type is (column + 2 for odd rows) mod 4: row 0 reads S C R T S C R T
            // and row 1 reads R T S C R T S C, so no two neighbours in a row or column share a
            // type. getValue cannot miss, since every pattern letter is a map key.
            val type = letters[ch] ?: "SCRT"[(c + 2 * (r % 2)) % 4].let { letters.getValue(it) }
            GridCell(row = r, col = c, weatherType = type)
        }
    }
}

/** Swap (6,0) and (7,0): row 7 becomes M M M; after the drop, N N N lines up in row 7 (cascade). */
val cascadeBoard = board("", "", "", "", "", "", "MNN", "OMMN")

@OptIn(ExperimentalCoroutinesApi::class)
class GameLogicTest {

    // backgroundScope coroutines are cancelled when the test ends, so GameLogic's running timers
    // cannot keep runTest waiting.
    private fun TestScope.logicWith(state: GameState) = GameLogic(backgroundScope).also { it.loadGame(state) }

    // advanceTimeBy runs only tasks due strictly before the target time, and runCurrent then runs
    // those due at exactly that moment, so wait marks an inclusive point in the animation.
    private fun TestScope.swap(logic: GameLogic, a: Position, b: Position, wait: Long) {
        logic.onCellClick(a)
        logic.onCellClick(b)
        advanceTimeBy(wait)
        runCurrent()
    }

    @Test
    fun matchScoresAndCascadeDoubles() = runTest {
        val logic = logicWith(GameState(grid = cascadeBoard, gameMode = GameMode.MOVES, isGameStarted = true))
        // At 250 ms the three moons in row 7 are scored at 50 and still marked, and the move is
        // counted, before anything drops.
        swap(logic, Position(6, 0), Position(7, 0), 250)
        val first = logic.gameState.value
        assertEquals(50, first.score)
        assertEquals(1, first.moves)
        assertTrue((0..2).all { first.grid[7][it].isMatched })
        // After the drop, the second pass pays double what its own matches score.
        advanceTimeBy(350)
        runCurrent()
        val dropped = logic.gameState.value.grid
        // The second pass's base score is computed from the dropped grid with the engine's own
        // finder and remover rather than hard-coded; it is at least 50 because N N N lines up in
        // row 7.
        val secondPass = GridOperations.removeMatches(dropped, MatchFinder.findAllMatches(dropped)).second
        assertTrue(secondPass >= 50)
        advanceTimeBy(400)
        runCurrent()
        // By 1000 ms the cascade pass has been added at double: 50 plus twice its base.
        assertEquals(50 + 2 * secondPass, logic.gameState.value.score)
    }

    @Test
    fun aGameStartedAt808RecordsPerfectTiming() = runTest {
        // Eight minutes past eight, morning or evening, earns the achievement, while another hour
        // or minute does not; clearing the storage on each pass keeps an earlier earned
        // achievement from carrying over.
        mapOf("08:08" to true, "20:08" to true, "10:08" to false, "08:18" to false).forEach { (time, earned) ->
            val secrets = SecretsManager(DesktopKeyValueStorage("test_logic_808").also { it.clear() })
            // A fixed UTC clock sets the moment startGame reads as the start time.
            val clock = Clock.fixed(Instant.parse("2026-12-16T$time:30Z"), ZoneOffset.UTC)
            GameLogic(backgroundScope, secrets, clock).startGame(GameMode.MOVES)
            assertEquals(earned, secrets.hasAchievement(SecretsManager.ACHIEVEMENT_PLAY_AT_808), time)
        }
    }

    @Test
    fun onlyAHorizontalMatchOfAWholeRowRecordsFullRow() = runTest {
        val secrets = SecretsManager(DesktopKeyValueStorage("test_logic_row").also { it.clear() })
        // A five in row 7, and a whole column 0, earn nothing
        val five = board("", "", "", "", "", "", "..M", "MM.MM")
        // Swapping (3,0) with (3,1) brings a moon into column 0, making all eight of its cells
        // moons, a whole line but vertical.
        val column = board("M", "M", "M", ".M", "M", "M", "M", "M")
        for ((grid, a, b) in listOf(Triple(five, Position(6, 2), Position(7, 2)), Triple(column, Position(3, 0), Position(3, 1)))) {
            val logic = GameLogic(backgroundScope, secrets).also { it.loadGame(GameState(grid = grid, isGameStarted = true, gameMode = GameMode.MOVES)) }
            swap(logic, a, b, 250)
            // Each swap did match, so the missing achievement comes from the shape of the match,
            // not a failed swap.
            assertTrue(logic.gameState.value.grid.any { r -> r.any { it.isMatched } })
        }
        assertFalse(secrets.hasAchievement(SecretsManager.ACHIEVEMENT_MATCH_8_ROW))
        val row = GameLogic(backgroundScope, secrets).also {
            it.loadGame(GameState(grid = board("", "", "", "", "", "", "...M", "MMM.MMMM"), isGameStarted = true, gameMode = GameMode.MOVES))
        }
        // The moon at (6,3) fills the gap in row 7, making all eight cells moons.
        swap(row, Position(6, 3), Position(7, 3), 250)
        assertTrue(secrets.hasAchievement(SecretsManager.ACHIEVEMENT_MATCH_8_ROW))
    }

    @Test
    fun swapWithoutMatchIsSwappedBack() = runTest {
        // The plain background has no three in a line anywhere, so the swap of its first two cells
        // finds no match.
        val logic = logicWith(GameState(grid = board(), gameMode = GameMode.MOVES, isGameStarted = true))
        // After 1000 ms the swap has been undone, no move has been counted and processing has
        // finished.
        swap(logic, Position(0, 0), Position(0, 1), 1000)
        val state = logic.gameState.value
        assertEquals(board().map { row -> row.map { it.weatherType } }, state.grid.map { row -> row.map { it.weatherType } })
        assertEquals(0, state.moves)
        assertEquals(false, state.isProcessingMatches)
    }

    @Test
    fun fourAndFiveMatchesLeaveSpecials() = runTest {
        // Swap (6,2)/(7,2): row 7 becomes M M M M (4) ; second board: M M M M M (5).
        val four = logicWith(GameState(grid = board("", "", "", "", "", "", "..M", "MM.M"), isGameStarted = true, gameMode = GameMode.MOVES))
        swap(four, Position(6, 2), Position(7, 2), 600)
        // At 600 ms a four has scored 150 and left one STORM_CELL, while a five scores 300 and
        // leaves one TORNADO.
        assertEquals(150, four.gameState.value.score)
        assertEquals(1, four.gameState.value.grid.flatten().count { it.specialType == SpecialType.STORM_CELL })

        val five = logicWith(GameState(grid = board("", "", "", "", "", "", "..M", "MM.MM"), isGameStarted = true, gameMode = GameMode.MOVES))
        swap(five, Position(6, 2), Position(7, 2), 600)
        assertEquals(300, five.gameState.value.score)
        assertEquals(1, five.gameState.value.grid.flatten().count { it.specialType == SpecialType.TORNADO })
    }

    @Test
    fun matchedSpecialsClearRowColumnOrArea() = runTest {
        // The same three-moon swap as above, with the special placed on (7,1), one of the matched
        // cells.
        fun withSpecial(type: SpecialType) = board("", "", "", "", "", "", "..M", "MM.").map { row ->
            row.map { if (it.row == 7 && it.col == 1) it.withSpecial(type) else it }
        }
        val storm = logicWith(GameState(grid = withSpecial(SpecialType.STORM_CELL), isGameStarted = true, gameMode = GameMode.MOVES))
        swap(storm, Position(6, 2), Position(7, 2), 250)
        val stormMarked = storm.gameState.value.grid.flatten().count { it.isMatched }
        // If the storm cell clears row 7, which holds the whole match, it marks 8 cells; if it
        // clears column 1, it marks those 8 plus (7,0) and (7,2), which makes 10.
        assertTrue(stormMarked == 8 || stormMarked == 10, "storm cell marked $stormMarked")

        val tornado = logicWith(GameState(grid = withSpecial(SpecialType.TORNADO), isGameStarted = true, gameMode = GameMode.MOVES))
        swap(tornado, Position(6, 2), Position(7, 2), 250)
        val marked = tornado.gameState.value.grid.flatten().filter { it.isMatched }.map { it.row to it.col }.toSet()
        // The tornado marks the 3x3 area around (7,1) clipped to the board: rows 6 to 7 and
        // columns 0 to 2, six cells.
        assertEquals((6..7).flatMap { r -> (0..2).map { r to it } }.toSet(), marked)
    }

    @Test
    fun hintCostsFifty() = runTest {
        val logic = logicWith(GameState(grid = cascadeBoard, score = 120, gameMode = GameMode.MOVES, isGameStarted = true))
        logic.showHint()
        // A hint costs 50 points, taking 120 to 70, and its positions clear once
        // HINT_DISPLAY_DURATION has passed.
        assertEquals(70, logic.gameState.value.score)
        assertNotNull(logic.gameState.value.hintPositions)
        advanceTimeBy(GameLogic.HINT_DISPLAY_DURATION + 1)
        assertEquals(null, logic.gameState.value.hintPositions)
    }

    @Test
    fun anEndlessHintSpendingTheLastPointsEndsTheGame() = runTest {
        val logic = logicWith(GameState(grid = cascadeBoard, score = 40, gameMode = GameMode.ENDLESS, isGameStarted = true))
        logic.showHint()
        // In ENDLESS mode, a hint at 40 points takes the score to 0, not below it, and ends the
        // game.
        assertEquals(0, logic.gameState.value.score)
        assertTrue(logic.gameState.value.isGameOver)
    }

    @Test
    fun aNewGameStopsTheCascadeOfTheOldOne() = runTest {
        // A match of four, whose special cell is placed after the drop delay
        val logic = logicWith(GameState(grid = board("", "", "", "", "", "", "..M", "MM.M"), isGameStarted = true, gameMode = GameMode.MOVES))
        // At 250 ms the four's special has not yet been placed, so starting a new game must cancel
        // that pending work.
        swap(logic, Position(6, 2), Position(7, 2), 250)
        logic.startGame(GameMode.TIMED)
        val fresh = logic.gameState.value
        advanceTimeBy(3000)
        runCurrent()
        val state = logic.gameState.value
        // Three seconds later the fresh grid and its zero score are untouched by the old cascade.
        assertEquals(fresh.grid, state.grid)
        assertEquals(0, state.score)
        assertFalse(state.isProcessingMatches)
    }

    @Test
    fun timedCountsDownAndPauseStopsTheClock() = runTest {
        val logic = GameLogic(backgroundScope)
        logic.startGame(GameMode.TIMED)
        advanceTimeBy(3001)
        // TIMED counts down one per second: 117 after 3 s, so it starts from 120.
        assertEquals(117, logic.gameState.value.timeRemaining)
        logic.pauseGame()
        advanceTimeBy(5000)
        // Five seconds of pause leave the countdown where it was.
        assertEquals(117, logic.gameState.value.timeRemaining)
        logic.resumeGame()
        advanceTimeBy(1001)
        assertEquals(116, logic.gameState.value.timeRemaining)
    }

    @Test
    fun endlessCountsDownTheScore() = runTest {
        val logic = GameLogic(backgroundScope)
        logic.startGame(GameMode.ENDLESS)
        // ENDLESS starts at 60 points and loses 2 in 4 s, one point every two seconds.
        assertEquals(60, logic.gameState.value.score)
        advanceTimeBy(4001)
        assertEquals(58, logic.gameState.value.score)
    }

    @Test
    fun movesEndsAtLimitOrTarget() = runTest {
        // With 29 of 30 moves used, this swap is the last move, and the game is over once
        // processing settles within three seconds.
        val atLimit = logicWith(GameState(grid = cascadeBoard, moves = 29, maxMoves = 30, gameMode = GameMode.MOVES, isGameStarted = true))
        swap(atLimit, Position(6, 0), Position(7, 0), 3000)
        assertTrue(atLimit.gameState.value.isGameOver)

        // 4990 plus the 50 from the first match reaches the 5000 target, ending the game as a win.
        val atTarget = logicWith(GameState(grid = cascadeBoard, score = 4990, maxMoves = 30, targetScore = 5000, gameMode = GameMode.MOVES, isGameStarted = true))
        swap(atTarget, Position(6, 0), Position(7, 0), 3000)
        assertTrue(atTarget.gameState.value.isGameOver)
        assertTrue(atTarget.gameState.value.isGameWon)
    }
}
