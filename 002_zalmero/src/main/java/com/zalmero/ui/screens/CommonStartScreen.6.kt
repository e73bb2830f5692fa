package com.zalmero.ui.screens

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

// Two private composables that play the storm surge and rain dance intro
// effects and then call back.

@Composable
private fun StormSurgeEffect(onComplete: () -> Unit) {
    var surgeAlpha by remember { mutableFloatStateOf(0f) }

    // Three flashes of 80 ms on and 120 ms off, so onComplete fires about 600 ms after entry. The
    // effect is keyed on Unit and runs once, and leaving composition early cancels it before
    // onComplete.
    LaunchedEffect(Unit) {
        repeat(3) {
            surgeAlpha = 1f
            kotlinx.coroutines.delay(80)
            surgeAlpha = 0f
            kotlinx.coroutines.delay(120)
        }
        onComplete()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        Color(0xFF4B0082).copy(alpha = surgeAlpha * 0.6f),
                        Color.White.copy(alpha = surgeAlpha),
                        Color(0xFF4B0082).copy(alpha = surgeAlpha * 0.6f)
                    )
                )
            )
    )
}

@Composable
private fun RainDanceEffect(onComplete: () -> Unit) {
    var phase by remember { mutableStateOf(0) }

    // The first target equals the initial value, so alpha starts at 0.7 with no fade-in. Only the
    // phase switch starts an animation: a 600 ms fade to 0 whose finish calls onComplete.
    val colorAlpha by animateFloatAsState(
        targetValue = if (phase == 0) 0.7f else 0f,
        animationSpec = tween(if (phase == 0) 300 else 600),
        label = "rainAlpha",
        finishedListener = {
            if (phase == 0) {
                phase = 1
            } else {
                onComplete()
            }
        }
    )

    // This timer, not the listener, moves phase to 1, giving about 900 ms in total.
    LaunchedEffect(Unit) {
        kotlinx.coroutines.delay(300)
        phase = 1
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        Color(0xFF1E90FF).copy(alpha = colorAlpha * 0.3f),
                        Color(0xFF4169E1).copy(alpha = colorAlpha * 0.5f),
                        Color(0xFF0000CD).copy(alpha = colorAlpha * 0.4f)
                    )
                )
            )
    )
}
