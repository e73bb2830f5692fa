package com.zalmero.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import com.zalmero.ui.theme.LocalAppColors
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * A common rain overlay drawn on a Canvas, falling from the top-right toward the bottom-left.
 * Includes a windAngle to determine how far the drops lean.
 * Adapts to the theme's rain colors.
 */
@Composable
fun CommonPersistentDrizzleOverlay(
    isEnabled: Boolean,
    intensity: Float = 0.0f,
    scale: Float = 1.0f,
    modifier: Modifier = Modifier,
    matrixRainContent: (@Composable (List<PersistentRaindrop>, Float, Float, Boolean) -> Unit)? = null
) {
    // This returns before any remember, so drop state is discarded while disabled.
    if (!isEnabled) return

    val reducedMotion = rememberReducedMotion()

    // Convert 0 .. 1 intensity to a raindropCount (e.g. 30 to 80)
    val raindropCount = (30 + (50 * intensity)).toInt()
    
    // windAngle = 10 + (25 * intensity) // 10 to 35
    val windAngle = 10f + (25f * intensity)
    
    // Cap rainAlpha so it is still highly translucent
    val rainAlpha = 0.25f + (0.25f * intensity) // 0.25 to 0.50
    
    // Speed mapping
    val cycleDuration = (2500 - (1000 * intensity)).toInt()

    // Drop layout depends only on the index, so a drop keeps its place across recompositions. The
    // list is rebuilt only when the count changes, e.g. intensity 1 gives 80 drops.
    val raindrops = remember(raindropCount) {
        List(raindropCount) { i ->
            PersistentRaindrop(
                startX = ((i * 41) % 130) / 100f, // Spawns from top and right edges
                startY = -0.1f - (((i * 17) % 20) / 100f), // Spawns from top
                speed = 0.7f + ((i % 7) * 0.08f),
                length = 40f + ((i % 4) * 16f),
                phase = ((i * 31) % 100) / 100f,
                useCyan = (i % 2 == 0)
            )
        }
    }

    // The transition is only created when motion is allowed. With reduced motion, progress is
    // pinned at 0.5, so the drops are drawn still, at mid-cycle. The !! relies on both branches
    // testing the same flag.
    val infiniteTransition = if (reducedMotion) null else rememberInfiniteTransition(label = "rain")
    val animationProgress = if (reducedMotion) 0.5f else infiniteTransition!!.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(cycleDuration, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ), label = "rainProgress"
    ).value

    // Precompute trig for the wind angle
    val angleRad = (windAngle * PI / 180.0).toFloat()

    val appColors = LocalAppColors.current
    
    // Code themes fall back to the Canvas when no content is supplied.
    if ((appColors.isCodeFallTheme || appColors.isCodeRedTheme) && matrixRainContent != null) {
        matrixRainContent(raindrops, animationProgress, rainAlpha, appColors.isCodeRedTheme)
    } else {
        // Two distinct rain colors
        val rainColor1 = appColors.rainColorPrimary.copy(alpha = rainAlpha)
        val rainColor2 = appColors.rainColorSecondary.copy(alpha = rainAlpha)

        Canvas(modifier = modifier.fillMaxSize()) {
            val w = size.width
            val h = size.height

            for (drop in raindrops) {
                val color = if (drop.useCyan) rainColor1 else rainColor2

                // 1.5 screen height loop
                val progress = (animationProgress + drop.phase) % 1f
                // Each drop travels up to 1.5 screen heights times its speed. For example, progress
                // 0.5, h 1000 and speed 0.7 give 525 px.
                val dist = progress * h * 1.5f * drop.speed

                // A positive angle moves the drop left as it falls. At 10°, sin is about 0.17, so x
                // drops by about 91 px at a distance of 525.
                val startX = drop.startX * w - (dist * sin(angleRad))
                val startY = drop.startY * h + (dist * cos(angleRad))

                // Only draw drops near the visible area
                if (startX > -50f && startX < w + 50 && startY > -50f && startY < h + 50) {
                    // In Zombie theme, make drops much longer (4x) and thicker
                    val sizeMultiplier = if (appColors.isZombieTheme) 4f * scale else 1f * scale
                    val actualLength = drop.length * sizeMultiplier
                    val actualWidth = 6f * sizeMultiplier
                
                    // The tail extends further down and left along the same slant.
                    val endX = startX - (actualLength * sin(angleRad))
                    val endY = startY + (actualLength * cos(angleRad))

                    drawLine(
                        color = color,
                        start = Offset(startX, startY),
                        end = Offset(endX, endY),
                        strokeWidth = actualWidth
                    )
                }
            }
        }
    }
}
