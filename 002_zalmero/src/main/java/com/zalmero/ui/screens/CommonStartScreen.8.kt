package com.zalmero.ui.screens

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

// This file shows part of the common start screen file: the animated "lucky eights"
// effect and the helpers that read and write the screen's visibility flags.
// Members used here and declared in other parts of the file:
//   private fun luckyEightsPhase(phase: MutableState<Int>): Int
//   private fun setLuckyEightsPhase(phase: MutableState<Int>, value: Int)
//   private fun luckyEightsScale(scale: State<Float>): Float
//   private fun luckyEightsAlpha(alpha: State<Float>): Float

@androidx.compose.runtime.Composable
private fun LuckyEightsEffect(onComplete: () -> Unit) {
    // Phase 0 pops the eight out, phase 1 shrinks and fades it away
    val phase = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(0) }

    // Pop out animation, then shrink back to nothing
    val scale = animateFloatAsState(
        targetValue = if (luckyEightsPhase(phase) == 0) 2f else 0f,
        animationSpec = tween(durationMillis = if (luckyEightsPhase(phase) == 0) 300 else 500),
        label = "luckyScale",
        finishedListener = {
            if (luckyEightsPhase(phase) == 0) {
                setLuckyEightsPhase(phase, 1)
            } else {
                // Runs when the 500 ms shrink ends, about 1000 ms after the effect appears (500 ms
                // hold plus 500 ms shrink).
                onComplete()
            }
        }
    )

    // Fade out
    val alpha = animateFloatAsState(
        targetValue = if (luckyEightsPhase(phase) == 0) 1f else 0f,
        animationSpec = tween(durationMillis = 500),
        label = "luckyAlpha"
    )

    // Keyed on Unit, so this runs once when the effect enters composition, not on each
    // recomposition.
    androidx.compose.runtime.LaunchedEffect(Unit) {
        delay(500L)
        // animateFloatAsState starts at its first target, so the 2x scale shows at once and no
        // finish callback fires. Only this write ends phase 0, after a 500 ms hold.
        setLuckyEightsPhase(phase, 1)
    }
    
    // The gold backdrop is the text alpha times 0.3, so it fades from 0.3 to 0 with the eight.
    androidx.compose.foundation.layout.Box(
        modifier = androidx.compose.ui.Modifier
            .fillMaxSize()
            .background(Color(0xFFFFD700).copy(alpha = luckyEightsAlpha(alpha) * 0.3f)),
        contentAlignment = androidx.compose.ui.Alignment.Center
    ) {
        // Font size is 80 sp times the scale: 160 sp while held, falling to 0 sp.
        androidx.compose.material3.Text(
            text = "8",
            color = Color(0xFFFFD700).copy(alpha = luckyEightsAlpha(alpha)),
            fontSize = (80 * luckyEightsScale(scale)).sp,
            fontWeight = androidx.compose.ui.text.font.FontWeight.Bold
        )
    }
}

// Read and write helpers for the start screen's visibility flags
private fun readShowOptionsMenu(showOptionsMenu: androidx.compose.runtime.MutableState<Boolean>): Boolean {
    // Reading value during composition subscribes the caller, so it recomposes when the flag
    // changes.
    return showOptionsMenu.value
}

private fun writeShowOptionsMenu(
    showOptionsMenu: androidx.compose.runtime.MutableState<Boolean>,
    value: Boolean
) {
    // Writing an equal value does not trigger recomposition, since mutableStateOf compares values
    // by equality by default.
    showOptionsMenu.value = value
}

private fun readShowTrackSelection(showTrackSelection: androidx.compose.runtime.MutableState<Boolean>): Boolean {
    return showTrackSelection.value
}

private fun writeShowTrackSelection(
    showTrackSelection: androidx.compose.runtime.MutableState<Boolean>,
    value: Boolean
) {
    showTrackSelection.value = value
}

private fun readShowSolarFlare(showSolarFlare: androidx.compose.runtime.MutableState<Boolean>): Boolean {
    return showSolarFlare.value
}

private fun writeShowSolarFlare(
    showSolarFlare: androidx.compose.runtime.MutableState<Boolean>,
    value: Boolean
) {
    showSolarFlare.value = value
}

private fun readShowStormSurge(showStormSurge: androidx.compose.runtime.MutableState<Boolean>): Boolean {
    return showStormSurge.value
}

private fun writeShowStormSurge(
    showStormSurge: androidx.compose.runtime.MutableState<Boolean>,
    value: Boolean
) {
    showStormSurge.value = value
}

private fun readShowRainDance(showRainDance: androidx.compose.runtime.MutableState<Boolean>): Boolean {
    return showRainDance.value
}

private fun writeShowRainDance(
    showRainDance: androidx.compose.runtime.MutableState<Boolean>,
    value: Boolean
) {
    showRainDance.value = value
}

private fun readShowDayNight(showDayNight: androidx.compose.runtime.MutableState<Boolean>): Boolean {
    return showDayNight.value
}
