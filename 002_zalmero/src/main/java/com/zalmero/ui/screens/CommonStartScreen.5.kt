package com.zalmero.ui.screens

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalmero.ui.theme.LocalAppColors
import com.zalmero.ui.theme.weatherGray
import kotlinx.coroutines.delay

@Composable
private fun OptionsButton(
    onClick: () -> Unit
) {
    val colors = LocalAppColors.current
    // Outer horizontal padding comes before clip and clickable, so it acts as a margin. The
    // vertical padding comes last, so it sits inside the rounded, clickable area.
    Box(
        modifier = Modifier
            .padding(horizontal = 32.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(colors.dataBar)
            .border(1.dp, colors.gridBorder, RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(vertical = 12.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            "OPTIONS",
            color = weatherGray,
            fontWeight = FontWeight.Medium,
            letterSpacing = 2.sp,
            style = MaterialTheme.typography.titleSmall
        )
    }
}

// "Solar flare" white flash overlay for the CommonStartScreen
@Composable
private fun SolarFlareEffect(
    onComplete: () -> Unit
) {
    // Phase 0 holds full white and phase 1 fades to transparent, about 100 ms of flash plus a 500
    // ms fade.
    var phase by remember { mutableStateOf(0) }
    // On first composition alpha starts at its first target, 1f, so the flash is fully opaque at
    // once. The delay below is what starts the fade.
    val alpha by animateFloatAsState(
        targetValue = if (phase == 0) 1f else 0f,
        animationSpec = tween(
            durationMillis = if (phase == 0) 100 else 500
        ),
        label = "solarFlareAlpha",
        finishedListener = {
            if (phase == 0) {
                // Flash finished, start fading out
                phase = 1
            } else {
                // Reached only after the 500 ms fade-out settles at 0f.
                onComplete()
            }
        }
    )

    // After a brief delay, start the fade-out
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once while the effect stays in composition.
        delay(100) // Brief solar flare moment
        phase = 1
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White.copy(alpha = alpha)) // white flash
    )
}
