package com.zalmero.ui.screens.secrets

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.zalmero.audio.AudioPlayer

/**
 * The composable item content of the grid: shows the memory card at the given index and wires its
 * tap to the shared game state.
 */
private class ItemContent(
    private val items: List<Any?>,
    private val audioPlayer: AudioPlayer?,
    private val isProcessing: MutableState<Boolean>,
    private val isGameOver: MutableState<Boolean>,
    private val isPaused: MutableState<Boolean>,
    private val cards: MutableState<List<MemoryCard>>,
    private val flippedIndices: MutableState<List<Int>>,
    private val turns: MutableIntState,
) {
    /**
     * Called as the grid item's content with the item scope and index.
     */
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // Unchecked cast: every entry in items must be a MemoryCard, or composition throws
        // ClassCastException.
        val card = items[index] as MemoryCard
        MemoryGridItem(
            card = card,
            onClick = CardTapAction(
                index, audioPlayer, isProcessing, isGameOver, isPaused, cards, flippedIndices, turns,
            ),
        )
    }
}
