/*
 * Converts a GameState into the serializable SavedGame and SavedCell form, with enums stored by
 * name, and writes it as JSON to one storage key, with the save time in milliseconds under a
 * second key. loadGame reverses the mapping. hasSavedGame, getSaveTimestamp, getSavedScore and
 * deleteSavedGame read or clear those same two keys. Every failure while saving or loading is
 * caught and returned as false or null rather than thrown.
 */
package com.zalmero.data

import com.zalmero.model.GameMode
import com.zalmero.model.GameState
import com.zalmero.model.GridCell
import com.zalmero.model.SpecialType
import com.zalmero.model.WeatherType
import kotlinx.serialization.json.Json

/**
 * Manages saving and loading of game state.
 *
 * Uses [KeyValueStorage] to persist the game as JSON.
 */
class SaveGameManager(private val storage: KeyValueStorage) {

    /**
     * Only the no-argument constructor uses PREFS_NAME, as the storage name. The two keys are used
     * whichever storage is supplied.
     */
    companion object {
        private const val PREFS_NAME = "weather_match_saves"
        private const val KEY_SAVED_GAME = "saved_game"
        private const val KEY_SAVE_TIMESTAMP = "save_timestamp"
    }

    /**
     * With ignoreUnknownKeys, stored JSON that has fields SavedGame lacks still decodes instead of
     * failing.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /** Convenience constructor that resolves the platform-specific storage automatically. */
    constructor() : this(createStorage(PREFS_NAME))

    /** Save current game state. Returns true if successful. */
    fun saveGame(gameState: GameState): Boolean {
        // Any exception from mapping, encoding or either storage write yields false. If the
        // timestamp write fails, the game has already been stored.
        return try {
            val savedGame = SavedGame(
                score = gameState.score,
                moves = gameState.moves,
                maxMoves = gameState.maxMoves,
                timeRemaining = gameState.timeRemaining,
                targetScore = gameState.targetScore,
                cascadeMultiplier = gameState.cascadeMultiplier,
                gameMode = gameState.gameMode.name,
                isGameStarted = gameState.isGameStarted,
                blocksRemoved = gameState.blocksRemoved,
                grid = gameState.grid.map { row ->
                    row.map { cell ->
                        SavedCell(
                            id = cell.id,
                            row = cell.row,
                            col = cell.col,
                            weatherType = cell.weatherType.name,
                            specialType = cell.specialType.name
                        )
                    }
                }
            )

            // The game is written before its timestamp, so the timestamp never exists without a
            // game written in the same call.
            storage.putString(KEY_SAVED_GAME, json.encodeToString(SavedGame.serializer(), savedGame))
            storage.putString(KEY_SAVE_TIMESTAMP, System.currentTimeMillis().toString())

            true
        } catch (e: Exception) {
            false
        }
    }

    /** Load saved game state. Returns null if no save exists or load fails. */
    fun loadGame(): GameState? {
        return try {
            // A missing key returns null at once, without trying to decode anything.
            val savedJson = storage.getString(KEY_SAVED_GAME, null) ?: return null
            val saved = json.decodeFromString<SavedGame>(savedJson)

            // valueOf throws for a name that matches no constant. The catch below turns that into
            // null, so one unknown cell rejects the whole save.
            val grid = saved.grid.map { row ->
                row.map { cell ->
                    GridCell(
                        id = cell.id,
                        row = cell.row,
                        col = cell.col,
                        weatherType = WeatherType.valueOf(cell.weatherType),
                        specialType = SpecialType.valueOf(cell.specialType)
                    )
                }
            }

            // selectedCell, isGameOver and isProcessingMatches are not stored, so a loaded game
            // always starts with no selection, not over, and not processing.
            GameState(
                grid = grid,
                score = saved.score,
                moves = saved.moves,
                maxMoves = saved.maxMoves,
                timeRemaining = saved.timeRemaining,
                targetScore = saved.targetScore,
                cascadeMultiplier = saved.cascadeMultiplier,
                gameMode = GameMode.valueOf(saved.gameMode),
                selectedCell = null,
                isGameOver = false,
                isGameStarted = saved.isGameStarted,
                isProcessingMatches = false,
                blocksRemoved = saved.blocksRemoved
            )
        } catch (e: Exception) {
            null
        }
    }

    /** Check if a saved game exists. */
    fun hasSavedGame(): Boolean = storage.contains(KEY_SAVED_GAME)

    /** Delete saved game. */
    fun deleteSavedGame() {
        // Both keys are removed, so getSaveTimestamp returns 0 afterwards.
        storage.remove(KEY_SAVED_GAME)
        storage.remove(KEY_SAVE_TIMESTAMP)
    }

    /** Get timestamp of last save. */
    fun getSaveTimestamp(): Long {
        // A missing timestamp or one that is not numeric gives 0L.
        return storage.getString(KEY_SAVE_TIMESTAMP, null)?.toLongOrNull() ?: 0L
    }

    /** Get the saved game's score. Returns null if no save exists or decoding fails. */
    fun getSavedScore(): Int? {
        // The whole save is decoded just to read the score, so a save that loadGame would reject
        // for a bad enum name can still return a score here.
        return try {
            val savedJson = storage.getString(KEY_SAVED_GAME, null) ?: return null
            json.decodeFromString<SavedGame>(savedJson).score
        } catch (e: Exception) {
            null
        }
    }
}
