/*
 * Runs a memory card game on a four-column grid. A deck of paired weather cards is dealt, the
 * player turns up two cards at a time, and pairs that match stay face up until all eight are
 * found. All game state lives in Compose state holders inside the screen composable. The grid
 * gives each card a CardTapAction built from those holders, and onCardTap holds the rules for a
 * single tap. A LaunchedEffect keyed on the list of flipped indices settles each pair after a
 * delay, and when the last pair matches it scores the game, saves the score through SecretsManager
 * and shows a replay overlay.
 */
package com.zalmero.ui.screens.secrets

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalmero.audio.AudioPlayer
import com.zalmero.audio.SoundEffect
import com.zalmero.data.SecretsManager
import com.zalmero.model.WeatherType
import com.zalmero.ui.components.CommonMiniGamePauseMenu
import com.zalmero.ui.theme.LocalAppColors
import kotlinx.coroutines.delay

// Puzzle area - Memory Match data

private const val GRID_SIZE = 4
private const val TOTAL_CARDS = 16 // 4x4 grid
private const val TOTAL_PAIRS = 8  // 8 pairs

/**
 * A card is an immutable value, so every change is made with copy into a new list, which lets the
 * state holder see a new value and recompose. A matched card keeps isFlipped true, and either flag
 * shows it face up. id is the card's position in the deck as dealt.
 */
data class MemoryCard(
    val id: Int,
    val weatherType: WeatherType,
    val isFlipped: Boolean = false,
    val isMatched: Boolean = false
)

/**
 * Builds a fresh deck. The deck always holds twice as many cards as the chosen list, and that list
 * reaches TOTAL_PAIRS entries only when WeatherType has at least four values, because two shuffled
 * copies are taken from.
 */
fun createShuffledCards(): List<MemoryCard> {
    /**
     * WeatherType has fewer values (7) than TOTAL_PAIRS, so the shuffled types are dealt a second
     * time to fill the deck: one type makes two pairs, and any two of its four cards match.
     */
    val weatherTypes: List<WeatherType> = WeatherType.values().toList()
    // Each chosen type appears twice so that every card has a partner
    val chosen: List<WeatherType> = (weatherTypes.shuffled() + weatherTypes.shuffled()).take(TOTAL_PAIRS)
    /**
     * Doubling the chosen list and shuffling it again gives each entry two cards in random places.
     * Eight entries give sixteen cards, which fills four rows of GRID_SIZE columns.
     */
    val pairs: List<WeatherType> = (chosen + chosen).shuffled()
    /**
     * ids follow the shuffled order, so a new card's id equals its index. The screen finds cards
     * by list index, not by id.
     */
    return pairs.mapIndexed { index, type ->
        MemoryCard(id = index, weatherType = type)
    }
}

/**
 * Memory Match - the memory card game
 */
@Composable
fun CommonMemoryMatchGameScreen(
    onBack: () -> Unit,
    secretsManager: SecretsManager? = null,
    audioPlayer: AudioPlayer? = null,
    onScoreEvent: () -> Unit = {}
) {
    val theme = LocalAppColors.current
    val typography = MaterialTheme.typography

    // The holders the card tap (CardTapAction) works on are kept as state objects as well.
    val cardsState = remember { mutableStateOf(createShuffledCards()) }
    var cards by cardsState
    val flippedIndicesState = remember { mutableStateOf<List<Int>>(emptyList()) }
    var flippedIndices by flippedIndicesState
    val turnsState = remember { mutableIntStateOf(0) }
    var turns by turnsState
    // matchedPairs is only changed by this composable and its effect, never by the tap handler. It
    // drives both the PAIRS readout and the win check.
    var matchedPairs by remember { mutableIntStateOf(0) }
    val isGameOverState = remember { mutableStateOf(false) }
    var isGameOver by isGameOverState
    val isPausedState = remember { mutableStateOf(false) }
    var isPaused by isPausedState
    // This lock is set while the effect settles a pair. onCardTap refuses taps while it is true,
    // and the effect does not start a new settlement while it is set.
    val isProcessingState = remember { mutableStateOf(false) }
    var isProcessing by isProcessingState
    // The value is null when no manager is given or the manager returns null, and null shows as
    // "-" in the BEST panel. It changes only when a save reports a new record.
    var bestScore by remember { mutableStateOf(secretsManager?.getSecretGameHighScore("memory_match")) }
    var isNewHighScore by remember { mutableStateOf(false) }

    // Music control state
    var isMusicEnabled by remember { mutableStateOf(audioPlayer?.isMusicEnabled ?: true) }
    // Local copies of the music settings feed the pause menu. Without a player, the defaults true
    // and 0.5 are shown.
    var musicVolume by remember { mutableStateOf(audioPlayer?.musicVolume ?: 0.5f) }

    // Lifecycle management
    DisposableEffect(Unit) {
        // The track starts once when the screen enters composition, and the normal music resumes
        // when the screen leaves.
        audioPlayer?.playMiniGameTrack("memory_match_track")
        onDispose {
            audioPlayer?.resumeNormalMusic()
        }
    }

    // Handle card flip logic
    LaunchedEffect(flippedIndices) {
        // The block runs each time flippedIndices becomes a new list. Only a full pair starts
        // work, so the empty and one-card lists that also key the effect do nothing. Writing
        // flippedIndices inside the block changes the key, so Compose cancels this coroutine and
        // starts a new one. Every such write here comes after the last delay, so the steps after
        // it finish without another suspension.
        if (flippedIndices.size == 2 && !isProcessing) {
            isProcessing = true
            val idx1 = flippedIndices[0]
            val idx2 = flippedIndices[1]

            // Cards are compared by weatherType, not by id. If a type appears on four cards, any
            // two of them match.
            if (cards[idx1].weatherType == cards[idx2].weatherType) {
                // Match!
                delay(300)
                audioPlayer?.playSound(SoundEffect.MATCH_SUCCESS)
                // A new list gives the state a new value, so the grid recomposes. isFlipped is
                // left true on the matched cards.
                cards = cards.toMutableList().apply {
                    this[idx1] = this[idx1].copy(isMatched = true)
                    this[idx2] = this[idx2].copy(isMatched = true)
                }
                // The count rises before the win check, so the eighth match sees 8.
                matchedPairs++
                onScoreEvent()
                // Clearing the indices lets onCardTap's size check pass again, but isProcessing
                // still blocks taps until it is released below.
                flippedIndices = emptyList()

                // Check win
                if (matchedPairs == TOTAL_PAIRS) {
                    isGameOver = true
                    // Every turn beyond the eight-turn minimum costs 5 points, with a floor of 10.
                    // Examples: 8 turns give 100, 12 turns give 100 - 4*5 = 80, 26 turns give 10,
                    // and 30 turns compute -10, which is raised to 10.
                    val score = (100 - (turns - TOTAL_PAIRS) * 5).coerceAtLeast(10)
                    // The Boolean from the save decides the NEW RECORD banner. Without a manager
                    // nothing is saved and no record is shown.
                    isNewHighScore = secretsManager?.saveSecretGameScore("memory_match", score) ?: false
                    if (isNewHighScore) bestScore = score

                    // Award third layer when the game is finished within TOTAL_PAIRS * 2 turns
                    if (turns <= TOTAL_PAIRS * 2) {
                        // Finishing in sixteen turns or fewer unlocks memory_match_master. The
                        // isThirdLayerUnlocked check skips the unlock call on later wins. The
                        // overlay's "Memory Master!" line uses the same test.
                        if (secretsManager != null && !secretsManager.isThirdLayerUnlocked("memory_match_master")) {
                            secretsManager.unlockThirdLayer("memory_match_master")
                        }
                    }

                    audioPlayer?.playSound(SoundEffect.GAME_WIN)
                }
                // The lock is released only after the win handling. After a win, isGameOver keeps
                // blocking taps anyway.
                isProcessing = false
            } else {
                // No match - flip back
                delay(1000)
                // The one-second wait above keeps both faces visible before they turn back.
                // isPaused does not stop this coroutine, so a pair turned up before pausing is
                // still settled while paused.
                audioPlayer?.playSound(SoundEffect.WALL_BOUNCE)
                // Only isFlipped is reset, because neither card was matched.
                cards = cards.toMutableList().apply {
                    this[idx1] = this[idx1].copy(isFlipped = false)
                    this[idx2] = this[idx2].copy(isFlipped = false)
                }
                // The indices are cleared before the lock is released. From then on a new first
                // card is accepted.
                flippedIndices = emptyList()
                isProcessing = false
            }
        }
    }

    // The root Box layers the pause menu above the whole column.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(listOf(theme.backgroundDark, theme.backgroundMedium))
            )
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(24.dp))

            // Hidden Puzzle Header
            Text(
                text = "[ MEMORY LANE ]",
                color = theme.accent.copy(alpha = 0.7f),
                style = typography.labelSmall,
                letterSpacing = 4.sp
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = "MEMORY MATCH",
                color = theme.highlight,
                style = typography.headlineMedium,
                fontWeight = FontWeight.Black,
                letterSpacing = 2.sp
            )

            Spacer(modifier = Modifier.height(16.dp))

            // Stats Panel
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .background(theme.dataBar)
                    .border(1.dp, theme.gridBorder, RoundedCornerShape(8.dp))
                    .padding(12.dp),
                horizontalArrangement = Arrangement.SpaceEvenly
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = "TURNS",
                        color = theme.textSecondary,
                        style = typography.labelSmall
                    )
                    Text(
                        text = turns.toString(),
                        color = theme.highlight,
                        style = typography.headlineSmall,
                        fontWeight = FontWeight.Bold
                    )
                }
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = "PAIRS",
                        color = theme.textSecondary,
                        style = typography.labelSmall
                    )
                    Text(
                        text = "$matchedPairs/$TOTAL_PAIRS",
                        color = theme.accent,
                        style = typography.headlineSmall,
                        fontWeight = FontWeight.Bold
                    )
                }
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = "BEST",
                        color = theme.textSecondary,
                        style = typography.labelSmall
                    )
                    Text(
                        text = bestScore?.toString() ?: "-",
                        color = theme.accentLight,
                        style = typography.titleMedium,
                        fontWeight = FontWeight.Bold
                    )
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            // Game Grid
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .background(theme.gridCell.copy(alpha = 0.2f))
                    .border(2.dp, theme.accent, RoundedCornerShape(8.dp))
                    .padding(8.dp)
            ) {
                // The grid has GRID_SIZE fixed columns, so sixteen cards fill four rows.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(GRID_SIZE),
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // itemsIndexed supplies the list index, which is the position the tap handler
                    // and the effect use. Each card gets its own CardTapAction, built from that
                    // index and the shared holders.
                    itemsIndexed(cards) { index, card ->
                        MemoryGridItem(
                            card = card,
                            onClick = CardTapAction(
                                index, audioPlayer, isProcessingState, isGameOverState, isPausedState,
                                cardsState, flippedIndicesState, turnsState
                            )
                        )
                    }
                }

                // Game Over Overlay
                if (isGameOver) {
                    // The overlay is placed after the grid in the same Box, so it draws over the
                    // cards.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(theme.backgroundDark.copy(alpha = 0.9f)),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            if (isNewHighScore) {
                                Text(
                                    text = "NEW RECORD!",
                                    color = theme.highlight,
                                    style = typography.titleMedium,
                                    fontWeight = FontWeight.Bold
                                )
                                Spacer(modifier = Modifier.height(8.dp))
                            }
                            Text(
                                text = "COMPLETE!",
                                color = theme.highlight,
                                style = typography.headlineSmall,
                                fontWeight = FontWeight.Black
                            )
                            Spacer(modifier = Modifier.height(8.dp))
                            Text(
                                text = "Turns: $turns",
                                color = theme.accent,
                                style = typography.titleLarge
                            )
                            // This uses the same sixteen-turn threshold as the unlock in the
                            // effect.
                            if (turns <= TOTAL_PAIRS * 2) {
                                Spacer(modifier = Modifier.height(4.dp))
                                Text(
                                    text = "Memory Master!",
                                    color = theme.accentLight,
                                    style = typography.bodyMedium
                                )
                            }
                            Spacer(modifier = Modifier.height(16.dp))
                            Box(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(theme.accent)
                                    .clickable {
                                        // PLAY AGAIN resets the board and counters but not
                                        // isProcessing or isPaused. At game over the effect has
                                        // already released the lock.
                                        cards = createShuffledCards()
                                        flippedIndices = emptyList()
                                        turns = 0
                                        matchedPairs = 0
                                        isGameOver = false
                                        isNewHighScore = false
                                    }
                                    .padding(horizontal = 24.dp, vertical = 12.dp)
                            ) {
                                Text(
                                    text = "PLAY AGAIN",
                                    color = theme.backgroundDark,
                                    style = typography.titleSmall,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }
                    }
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            // Instructions
            Text(
                text = "TAP CARDS TO FIND MATCHING PAIRS",
                color = theme.textSecondary,
                style = typography.bodySmall,
                textAlign = TextAlign.Center
            )

            Spacer(modifier = Modifier.height(16.dp))

            // Controls
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // This toggles pause. The pause menu appears only while the game is not over, so
                // after a win the button only changes its label.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(8.dp))
                        .background(theme.dataBar)
                        .border(1.dp, theme.gridBorder, RoundedCornerShape(8.dp))
                        .clickable { isPaused = !isPaused }
                        .padding(vertical = 12.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = if (isPaused) "RESUME" else "PAUSE",
                        color = theme.textSecondary,
                        style = typography.titleSmall.copy(fontWeight = FontWeight.Medium)
                    )
                }
                // onBack is passed straight through. Normal music is resumed by the
                // DisposableEffect when the screen leaves composition.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(8.dp))
                        .background(theme.dataBar)
                        .border(1.dp, theme.gridBorder, RoundedCornerShape(8.dp))
                        .clickable(onClick = onBack)
                        .padding(vertical = 12.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "EXIT",
                        color = theme.textSecondary,
                        style = typography.titleSmall.copy(fontWeight = FontWeight.Medium)
                    )
                }
            }

            Spacer(modifier = Modifier.height(16.dp))
        }

        // Pause Menu Overlay
        if (isPaused && !isGameOver) {
            // Resume, restart, exit and the music settings all come through this shared menu.
            // Restart resets the same fields as PLAY AGAIN and also clears the pause.
            CommonMiniGamePauseMenu(
                gameName = "Memory Match",
                onResume = { isPaused = false },
                onRestart = {
                    cards = createShuffledCards()
                    flippedIndices = emptyList()
                    // A pair still being resolved is cancelled with the old board, so its lock
                    // goes too.
                    isProcessing = false
                    turns = 0
                    matchedPairs = 0
                    isGameOver = false
                    isNewHighScore = false
                    isPaused = false
                },
                onExit = onBack,
                isMusicEnabled = isMusicEnabled,
                musicVolume = musicVolume,
                onToggleMusic = {
                    audioPlayer?.let {
                        // The player's flag is changed first and then read back, so the local
                        // state shows what the player holds. With no player the toggle does
                        // nothing.
                        it.isMusicEnabled = !isMusicEnabled
                        isMusicEnabled = it.isMusicEnabled
                    }
                },
                onVolumeChange = { newVolume ->
                    audioPlayer?.let {
                        // The volume is written to the player, and the local copy is updated only
                        // when a player exists.
                        it.musicVolume = newVolume
                        musicVolume = newVolume
                    }
                }
            )
        }
    }
}

/**
 * The screen's card tap, on its state holders: flips a hidden card while no pair is being
 * resolved, and counts a turn when it is the second card of the pair.
 */
internal fun onCardTap(
    audioPlayer: AudioPlayer?,
    isProcessing: MutableState<Boolean>,
    isGameOver: MutableState<Boolean>,
    isPaused: MutableState<Boolean>,
    cards: MutableState<List<MemoryCard>>,
    flippedIndices: MutableState<List<Int>>,
    turns: MutableIntState,
    index: Int
) {
    // The card is read before the guard, so index must lie within the current card list.
    val card = cards.value[index]
    // A tap is accepted only when all of these hold: no pair is being settled, the game is not
    // over, it is not paused, and the card is hidden and unmatched. The size check also turns away
    // a third card while a pair waits for the effect.
    if (!isProcessing.value && !isGameOver.value && !isPaused.value &&
        !card.isFlipped && !card.isMatched && flippedIndices.value.size < 2
    ) {
        // The sound plays only for an accepted tap.
        audioPlayer?.playSound(SoundEffect.CARD_FLIP)
        // A copied list replaces the state value, so the grid recomposes with the card face up.
        cards.value = cards.value.toMutableList().apply {
            this[index] = this[index].copy(isFlipped = true)
        }
        // Appending the index produces a new list, which relaunches the screen's LaunchedEffect.
        // When this is the second card, the effect settles the pair. turns counts mismatched pairs
        // as well as matches.
        flippedIndices.value = flippedIndices.value + index
        // A turn is two flipped cards
        if (flippedIndices.value.size == 2) turns.intValue++
    }
}

/**
 * Draws one square card. Its face shows the weather type's enum name when flipped or matched and
 * "?" otherwise, and matched cards get the accent border. Every click is forwarded, and the
 * handler decides whether it has any effect.
 */
@Composable
internal fun MemoryGridItem(
    card: MemoryCard,
    onClick: () -> Unit
) {
    val theme = LocalAppColors.current
    // A matched card counts as face up even if its isFlipped were false, so pairs stay visible.
    val isFaceUp = card.isFlipped || card.isMatched
    Box(
        modifier = Modifier
            .aspectRatio(1f)
            .clip(RoundedCornerShape(8.dp))
            .background(if (isFaceUp) theme.dataBar else theme.gridCell)
            .border(1.dp, if (card.isMatched) theme.accent else theme.gridBorder, RoundedCornerShape(8.dp))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = if (isFaceUp) card.weatherType.name else "?",
            color = if (isFaceUp) theme.highlight else theme.textSecondary,
            style = MaterialTheme.typography.labelSmall,
            textAlign = TextAlign.Center
        )
    }
}
