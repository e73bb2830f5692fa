package com.zalmero.ui.screens

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.delay

// Cycles a tinted overlay through its phases (day, night, day) and calls back once the last phase is reached.
@Composable
private fun DayNightEffect(onComplete: () -> Unit) {
    // Stays within 0..3, because the listener only increments below 3 and the timed steps stop at
    // 3.
    var phase by remember { mutableStateOf(0) }
    val color by animateColorAsState(
        targetValue = when (phase) {
            0 -> Color(0xFFFFD600)
            1 -> Color(0xFF191970)
            2 -> Color(0xFFFFD600)
            else -> Color.Transparent
        },
        animationSpec = tween(200),
        label = "dayNightColor",
        finishedListener = {
            if (phase < 3) {
                phase++
            } else {
                // Runs only when an animation ends with phase already at 3, after the fade toward
                // transparent settles.
                onComplete()
            }
        }
    )
    // Keyed on Unit so these timed steps run once per entry into composition; recompositions don't
    // restart them.
    LaunchedEffect(Unit) {
        delay(200)
        phase = 1
        delay(200)
        phase = 2
        delay(200)
        phase = 3
    }
    // Alpha drops to 0 at phase 3, hiding the overlay at once instead of waiting for the color
    // fade.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color.copy(alpha = if (phase < 3) 0.6f else 0f))
    )
}
