package com.zalmero.data

import com.zalmero.model.WeatherType
import java.util.prefs.BackingStoreException

class SecretsManager(private val storage: KeyValueStorage) {

    /**
     * Every instance built this way shares the storage named PREFS_NAME, so they all see the same
     * progress.
     */
    constructor() : this(createStorage(PREFS_NAME))

    companion object {
        private const val PREFS_NAME = "weather_match_secrets"
        private const val KEY_UNLOCKED_SECRETS = "unlocked_secrets"
        private const val KEY_ACHIEVEMENTS = "achievements"
        private const val KEY_TAP_COUNT_PREFIX = "tap_count_"
        private const val KEY_ICON_STATES = "icon_states"
        private const val KEY_SECRET_HIGH_SCORE_PREFIX = "secret_high_score_"
        private const val KEY_THIRD_LAYER_UNLOCKS = "third_layer_unlocks"

        // Game IDs
        const val GAME_SNAKE = "snake"
        const val GAME_PONG = "pong"
        const val GAME_BREAKOUT = "breakout"
        const val GAME_VIRUS = "virus"
        const val GAME_MEMORY_MATCH = "memory_match"

        // Third Layer Unlock IDs
        const val UNLOCK_BREAKOUT_THEME = "breakout_theme"
        const val UNLOCK_SNAKE_TRACKS = "snake_tracks"
        const val UNLOCK_PONG_TRACK_SELECT = "pong_track_select"
        const val UNLOCK_DEV_ROOM_TRACK = "dev_room_track"
        const val UNLOCK_PURPLE_REMIX = "purple_remix"

        // Theme unlocks
        const val UNLOCK_ZOMBIE_THEME = "zombie_theme"
        const val UNLOCK_CODEFALL_THEME = "codefall_theme"
        const val UNLOCK_WINTER_THEME = "winter_theme"
        const val UNLOCK_CODERED_THEME = "codered_theme"

        // Music track unlocks
        const val UNLOCK_VIRUS_TRACK = "virus_track"
        const val UNLOCK_WINTER_TRACK = "winter_track"
        const val UNLOCK_CODERED_TRACK = "codered_track"
        const val UNLOCK_MEMORY_MATCH_MASTER = "memory_match_master"

        // Upper Atmosphere unlocks
        const val GAME_UPPER_ATMOSPHERE = "upper_atmosphere"
        const val UNLOCK_UPPER_ATMOSPHERE_PERFECT = "upper_atmosphere_perfect"

        // Default icon sequence
        val DEFAULT_ICON_SEQUENCE = listOf(
            WeatherType.SUNNY,
            WeatherType.CLOUDY,
            WeatherType.RAIN,
            WeatherType.STORM,
            WeatherType.SNOW,
            WeatherType.TORNADO,
            WeatherType.MOON
        )

        // Achievement IDs
        const val ACHIEVEMENT_SCORE_8888 = "score_8888"
        const val ACHIEVEMENT_PLAY_AT_808 = "play_at_808"
        const val ACHIEVEMENT_MATCH_8_ROW = "match_8_row"
        const val ACHIEVEMENT_TITLE_TAP_8 = "title_tap_8"
    }

    /**
     * As a data class, two secrets with the same fields are equal; getAllSecrets and
     * getTotalSecrets dedupe by id only.
     */
    data class Secret(
        val id: String,
        val name: String,
        val hint: String,
        val isGame: Boolean = false
    )

    // Define all secrets with their combinations
    private val secretCombinations = mapOf(
        // Single icon combinations
        List(7) { WeatherType.MOON } to Secret("night_mode", "Night Mode", "A darker side of the forecast..."),
        List(7) { WeatherType.SUNNY } to Secret("solar_flare", "Solar Flare", "The sun reveals all..."),
        List(7) { WeatherType.SNOW } to Secret("frozen", "Frozen", "Some secrets are best kept on ice..."),
        List(7) { WeatherType.TORNADO } to Secret("tornado_alley", "Tornado Alley", "Spin to win!"),
        List(7) { WeatherType.STORM } to Secret("storm_surge", "Storm Surge", "Thunder and lightning..."),
        List(7) { WeatherType.RAIN } to Secret("rain_dance", "Rain Dance", "Dancing in the rain..."),
        List(7) { WeatherType.CLOUDY } to Secret("cloud_nine", "Cloud Nine", "Head in the clouds..."),

        // Pattern combinations
        listOf(WeatherType.STORM, WeatherType.TORNADO, WeatherType.STORM, WeatherType.TORNADO,
               WeatherType.STORM, WeatherType.TORNADO, WeatherType.STORM) to Secret("storm_chaser", "Storm Chaser", "Chase the storm!"),
        listOf(WeatherType.SUNNY, WeatherType.RAIN, WeatherType.SUNNY, WeatherType.RAIN,
               WeatherType.SUNNY, WeatherType.RAIN, WeatherType.SUNNY) to Secret("dev_room", "Developer Room", "You found the secret entrance..."),
        listOf(WeatherType.MOON, WeatherType.SUNNY, WeatherType.MOON, WeatherType.SUNNY,
               WeatherType.MOON, WeatherType.SUNNY, WeatherType.MOON) to Secret("day_night", "Day & Night", "The eternal cycle..."),
        listOf(WeatherType.MOON, WeatherType.TORNADO, WeatherType.SNOW, WeatherType.STORM,
               WeatherType.RAIN, WeatherType.CLOUDY, WeatherType.SUNNY) to Secret("reverse_forecast", "Reverse Forecast", "Time flows backwards..."),
        listOf(WeatherType.STORM, WeatherType.SUNNY, WeatherType.STORM, WeatherType.SUNNY,
               WeatherType.STORM, WeatherType.SUNNY, WeatherType.STORM) to Secret("lucky_8s", "Lucky 8s", "The number 8 is everywhere..."),

        // Additional combinations
        listOf(WeatherType.RAIN, WeatherType.CLOUDY, WeatherType.RAIN, WeatherType.CLOUDY,
               WeatherType.RAIN, WeatherType.CLOUDY, WeatherType.RAIN) to Secret("drizzle", "Drizzle", "A gentle rain begins to fall..."),
        listOf(WeatherType.SNOW, WeatherType.MOON, WeatherType.SNOW, WeatherType.MOON,
               WeatherType.SNOW, WeatherType.MOON, WeatherType.SNOW) to Secret("winter_night", "Winter Night", "A cold and magical night descends..."),
        listOf(WeatherType.CLOUDY, WeatherType.MOON, WeatherType.CLOUDY, WeatherType.MOON,
               WeatherType.CLOUDY, WeatherType.MOON, WeatherType.CLOUDY) to Secret("memory_lane",
               "Memory Lane", "Pair the clouds with moons...", true),
        listOf(WeatherType.MOON, WeatherType.STORM, WeatherType.MOON, WeatherType.STORM,
               WeatherType.MOON, WeatherType.STORM, WeatherType.MOON) to Secret("upper_atmosphere",
               "Upper Atmosphere", "Survive the cosmic storm above the clouds...", true),
    )

    fun checkCombination(icons: List<WeatherType>): Secret? {
        // Lookup uses list equality, so a match needs exactly these seven icons in this order; any
        // other length or order returns null.
        return secretCombinations[icons]
    }

    fun unlockSecret(secretId: String) {
        // The whole set is read, extended and written back; adding an id already present leaves
        // the stored set unchanged.
        val current = getUnlockedSecrets().toMutableSet()
        current.add(secretId)
        storage.putStringSet(KEY_UNLOCKED_SECRETS, current)
    }

    fun isSecretUnlocked(secretId: String): Boolean {
        return getUnlockedSecrets().contains(secretId)
    }

    fun getUnlockedSecrets(): Set<String> {
        return storage.getStringSet(KEY_UNLOCKED_SECRETS, emptySet())
    }

    fun getAllSecrets(): List<Pair<Secret, Boolean>> {
        // mapOf keeps declaration order, so the list follows the table above; distinctBy keeps the
        // first secret for each id.
        return secretCombinations.values.distinctBy { it.id }.map { secret ->
            secret to isSecretUnlocked(secret.id)
        }
    }

    /**
     * Counts every stored id, including ones that match no entry in secretCombinations, so it is
     * not bounded by getTotalSecrets.
     */
    fun getUnlockedCount(): Int = getUnlockedSecrets().size

    /**
     * Matches the size of getAllSecrets; with the table above that is 16 (7 single-icon, 5
     * pattern, 4 additional).
     */
    fun getTotalSecrets(): Int = secretCombinations.values.distinctBy { it.id }.size

    /**
     * Only unlocked secrets are removed; achievements, icon states and all other keys stay.
     */
    fun resetAllSecrets() {
        storage.remove(KEY_UNLOCKED_SECRETS)
    }

    // Achievement system
    fun recordAchievement(achievementId: String) {
        val current = getAchievements().toMutableSet()
        // Same read-extend-write pattern as unlockSecret, kept under its own key so achievements
        // survive resetAllSecrets.
        current.add(achievementId)
        storage.putStringSet(KEY_ACHIEVEMENTS, current)
    }

    fun hasAchievement(achievementId: String): Boolean {
        return getAchievements().contains(achievementId)
    }

    fun getAchievements(): Set<String> {
        return storage.getStringSet(KEY_ACHIEVEMENTS, emptySet())
    }

    // Tap counting for secret interactions
    fun incrementTapCount(elementId: String): Int {
        val key = KEY_TAP_COUNT_PREFIX + elementId
        // A missing key counts as 0, so the first tap returns 1.
        val count = storage.getInt(key, 0) + 1
        storage.putInt(key, count)
        return count
    }

    fun getTapCount(elementId: String): Int {
        return storage.getInt(KEY_TAP_COUNT_PREFIX + elementId, 0)
    }

    /**
     * After a reset the next increment returns 1 again.
     */
    fun resetTapCount(elementId: String) {
        storage.remove(KEY_TAP_COUNT_PREFIX + elementId)
    }

    // Icon tracking for pattern detection
    fun saveIconStates(icons: List<WeatherType>) {
        // A list is saved as comma-joined enum names, e.g. SUNNY,CLOUDY,RAIN.
        val iconString = icons.joinToString(",") { it.name }
        storage.putString(KEY_ICON_STATES, iconString)
    }

    fun loadIconStates(): List<WeatherType>? {
        // An empty saved list round-trips as null, because splitting the empty string yields one
        // blank name that valueOf rejects.
        val iconString = storage.getString(KEY_ICON_STATES, null) ?: return null
        return try {
            // Entries are stored by enum name, so renaming a WeatherType constant makes a saved
            // sequence fail to load and return null.
            iconString.split(",").map { WeatherType.valueOf(it) }
        } catch (e: Exception) {
            null
        }
    }

    fun isDefaultSequence(icons: List<WeatherType>): Boolean {
        // True only for the same seven icons in the same order as DEFAULT_ICON_SEQUENCE.
        return icons == DEFAULT_ICON_SEQUENCE
    }

    // Reset all progress
    fun resetAllProgress() {
        // Tap counts, secret game high scores and third-layer unlocks are kept; clearAllData
        // removes those too.
        storage.remove(KEY_UNLOCKED_SECRETS)
        storage.remove(KEY_ICON_STATES)
        storage.remove(KEY_ACHIEVEMENTS)
    }

    // =============================================
    // Secret Game High Score Management
    // =============================================

    /**
     * Save a high score for a secret game
     * @param gameId One of the GAME_* constants (e.g., GAME_SNAKE, GAME_PONG, etc.)
     * @param score The score achieved
     * @return true if this is a new high score for this game
     */
    fun saveSecretGameScore(gameId: String, score: Int): Boolean {
        val currentHigh = getSecretGameHighScore(gameId)
        // The first score for a game is always stored and reported as new, even zero; a tie with
        // the current high leaves it unchanged and returns false.
        if (currentHigh == null || score > currentHigh) {
            storage.putInt(KEY_SECRET_HIGH_SCORE_PREFIX + gameId, score)
            return true
        }
        return false
    }

    /**
     * Get the high score for a specific secret game
     * @param gameId One of the GAME_* constants
     * @return The high score, or null if no score has been saved
     */
    fun getSecretGameHighScore(gameId: String): Int? {
        // -1 marks an absent entry, so any stored value below zero reads back as no score.
        val score = storage.getInt(KEY_SECRET_HIGH_SCORE_PREFIX + gameId, -1)
        return if (score >= 0) score else null
    }

    /**
     * Get the high score of the game that a secret opens
     * @param secretId A secret's id, e.g. storm_chaser for snake
     * @return The high score, or null if the secret opens no game or no score has been saved
     */
    fun getHighScore(secretId: String): Int? {
        val gameId = when (secretId) {
            "storm_chaser" -> GAME_SNAKE
            "tornado_alley" -> GAME_PONG
            "cloud_nine" -> GAME_BREAKOUT
            "memory_lane" -> GAME_MEMORY_MATCH
            "upper_atmosphere" -> GAME_UPPER_ATMOSPHERE
            else -> return null
        }
        return getSecretGameHighScore(gameId)
    }

    /**
     * Clear the high score for a specific secret game
     * @param gameId One of the GAME_* constants
     */
    fun clearSecretGameHighScore(gameId: String) {
        storage.remove(KEY_SECRET_HIGH_SCORE_PREFIX + gameId)
    }

    // =============================================
    // Third Layer Unlock Management
    // =============================================

    /**
     * Unlock a third layer item
     * @param unlockId One of the UNLOCK_* constants
     */
    fun unlockThirdLayer(unlockId: String) {
        val current = getThirdLayerUnlocks().toMutableSet()
        current.add(unlockId)
        storage.putStringSet(KEY_THIRD_LAYER_UNLOCKS, current)
    }

    /**
     * Check if a third layer item is unlocked
     * @param unlockId One of the UNLOCK_* constants
     */
    fun isThirdLayerUnlocked(unlockId: String): Boolean {
        return getThirdLayerUnlocks().contains(unlockId)
    }

    /**
     * Get all unlocked third layer items
     */
    fun getThirdLayerUnlocks(): Set<String> {
        return storage.getStringSet(KEY_THIRD_LAYER_UNLOCKS, emptySet())
    }

    /**
     * Check if the breakout theme, snake tracks and pong track select unlocks are all complete
     */
    fun hasAllThirdLayerUnlocks(): Boolean {
        val unlocks = getThirdLayerUnlocks()
        // Only these three unlocks are required; the dev room track and purple remix do not count.
        return unlocks.contains(UNLOCK_BREAKOUT_THEME) &&
               unlocks.contains(UNLOCK_SNAKE_TRACKS) &&
               unlocks.contains(UNLOCK_PONG_TRACK_SELECT)
    }

    // =============================================
    // Clear All Data (Reset Everything)
    // =============================================

    /**
     * Clear everything held in this manager's storage
     */
    @Throws(BackingStoreException::class)
    fun clearAllData() {
        // Reset the entire storage - this clears everything
        storage.clear()
    }
}
