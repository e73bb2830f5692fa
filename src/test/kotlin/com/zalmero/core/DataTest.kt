/*
 * Exercises the persistence layer: settings, secrets, the raw key-value storage and saved games,
 * each on a DesktopKeyValueStorage cleared at the start. Most tests write through one manager,
 * then read through a second manager on a new storage object with the same name, which shows the
 * values live beyond the first object. The saved-game test also loads the restored state into
 * GameLogic and plays a swap, showing a loaded save can continue.
 */
package com.zalmero.core

import com.zalmero.data.DesktopKeyValueStorage
import com.zalmero.data.SaveGameManager
import com.zalmero.data.SecretsManager
import com.zalmero.data.SettingsManager
import com.zalmero.model.GameMode
import com.zalmero.model.GameState
import com.zalmero.model.Position
import com.zalmero.model.SpecialType
import com.zalmero.model.WeatherType
import com.zalmero.viewmodel.GameLogic
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

class DataTest {

    /**
     * Names get a test_ prefix and are cleared on creation, so each later reopening must use the
     * full prefixed name, for example test_settings.
     */
    private fun storage(name: String) = DesktopKeyValueStorage("test_$name").also { it.clear() }

    @Test
    fun settingsPersistAcrossManagers() {
        val store = storage("settings")
        SettingsManager(store).apply {
            setPurpleThemeEnabled(true)
            // Out-of-range volumes are clamped: 1.4 reads back as 1 and -0.2 as 0.
            setMusicVolume(1.4f)
            setSnowVolume(-0.2f)
            // With four tracks and no stored selection, toggling track 2 leaves 0, 1 and 3, so a
            // toggle starts from all tracks enabled.
            toggleTrack(2, 4)
        }
        val again = SettingsManager(DesktopKeyValueStorage("test_settings"))
        assertTrue(again.isPurpleThemeEnabled())
        assertEquals(1f, again.getMusicVolume())
        assertEquals(0f, again.getSnowVolume())
        assertEquals(setOf(0, 1, 3), again.getEnabledTracks())
        again.setEnabledTracks(setOf(1))
        // Toggling the only enabled track is refused, so the selection never becomes empty.
        again.toggleTrack(1, 4)
        assertEquals(setOf(1), again.getEnabledTracks(), "the last track stays enabled")
        // A reset restores the defaults: purple theme off, music volume 0.5, and every track
        // enabled again.
        again.resetAllSettings()
        assertFalse(again.isPurpleThemeEnabled())
        assertEquals(0.5f, again.getMusicVolume())
        assertTrue(again.isTrackEnabled(3, 4))
    }

    @Test
    fun secretsUnlockAndPersist() {
        val store = storage("secrets")
        val secrets = SecretsManager(store)
        // Seven snow icons match the frozen secret; checkCombination returns the match, and
        // unlocking it is the separate call that follows.
        val found = secrets.checkCombination(List(7) { WeatherType.SNOW })
        assertEquals("frozen", found?.id)
        secrets.unlockSecret(found!!.id)
        secrets.unlockThirdLayer(SecretsManager.UNLOCK_SNAKE_TRACKS)
        // A score is stored only when it beats the stored one: 40 is saved, then 10 is refused,
        // and 40 remains.
        assertTrue(secrets.saveSecretGameScore(SecretsManager.GAME_SNAKE, 40))
        assertFalse(secrets.saveSecretGameScore(SecretsManager.GAME_SNAKE, 10))
        // A row of six icons matches nothing.
        assertNull(secrets.checkCombination(List(6) { WeatherType.SNOW }))

        val again = SecretsManager(DesktopKeyValueStorage("test_secrets"))
        assertTrue(again.isSecretUnlocked("frozen"))
        assertEquals(setOf(SecretsManager.UNLOCK_SNAKE_TRACKS), again.getThirdLayerUnlocks())
        assertEquals(40, again.getSecretGameHighScore(SecretsManager.GAME_SNAKE))
    }

    @Test
    fun emptyStringSetReadsBackEmpty() {
        val store = storage("sets")
        // An empty set is kept as a present key and reads back empty rather than falling back to
        // the default.
        store.putStringSet("k", emptySet())
        assertTrue(store.contains("k"))
        assertEquals(emptySet(), store.getStringSet("k", setOf("default")))
        // Elements containing spaces come back intact.
        store.putStringSet("k", setOf("a", "b c"))
        assertEquals(setOf("a", "b c"), store.getStringSet("k", emptySet()))
    }

    @Test
    fun savedGameLoadsAndContinues() = runTest {
        val saves = SaveGameManager(storage("saves"))
        // Puts a TORNADO special on row 0, column 5, so the round trip must keep specials as well
        // as weather types.
        val grid = cascadeBoard.map { row -> row.map { if (it.row == 0 && it.col == 5) it.withSpecial(SpecialType.TORNADO) else it } }
        val state = GameState(grid = grid, score = 300, moves = 4, gameMode = GameMode.MOVES, isGameStarted = true)
        assertTrue(saves.saveGame(state))
        assertTrue(saves.hasSavedGame())
        assertEquals(300, saves.getSavedScore())

        val loaded = SaveGameManager(DesktopKeyValueStorage("test_saves")).loadGame()!!
        assertEquals(state.grid, loaded.grid)
        val logic = GameLogic(backgroundScope)
        logic.loadGame(loaded)
        // The same swap as the cascade test: the first match adds 50 to the saved 300 and one move
        // to the saved 4, giving 350 and 5 at 250 ms.
        logic.onSwapGesture(Position(6, 0), Position(7, 0))
        advanceTimeBy(250)
        assertEquals(350, logic.gameState.value.score)
        assertEquals(5, logic.gameState.value.moves)

        saves.deleteSavedGame()
        assertFalse(saves.hasSavedGame())
        // After deletion, loadGame returns null rather than a stale state.
        assertNull(saves.loadGame())
    }
}
