package com.zalmero.ui.screens.secrets

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.zalmero.audio.AudioPlayer

/**
 * Click action for each tappable memory card in the grid, bundling its index and the shared game
 * state it acts on.
 */
internal class CardTapAction(
    private val index: Int,
    private val audioPlayer: AudioPlayer?,
    private val isProcessing: MutableState<Boolean>,
    private val isGameOver: MutableState<Boolean>,
    private val isPaused: MutableState<Boolean>,
    private val cards: MutableState<List<MemoryCard>>,
    private val flippedIndices: MutableState<List<Int>>,
    private val turns: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        // Passes the state holders rather than their values, so each tap reads the state current
        // at click time. The index goes last here, unlike in the constructor.
        onCardTap(audioPlayer, isProcessing, isGameOver, isPaused, cards, flippedIndices, turns, index)
    }
}
