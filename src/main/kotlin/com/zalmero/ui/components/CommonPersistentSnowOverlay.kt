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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import com.zalmero.ui.theme.LocalAppColors
import kotlin.math.sin

/**
 * Persistent snow particle for background effect (falls the entire time).
 */
data class PersistentSnowflake(
    val startX: Float,           // 0-1 relative X position
    val startY: Float,           // Relative initial Y (above the top edge)
    val speed: Float,            // Fall speed multiplier (0.5-0.8)
    val size: Float,             // Base radius
    val phase: Float,            // Animation phase offset 0-1
    val driftAmplitude: Float,   // Horizontal drift amount
    val driftSpeed: Float,       // Drift speed multiplier
    val useCyan: Boolean         // Use primary or secondary snow colors
)

/**
 * Persistent snow effect that falls the entire time while loaded.
 * 
 * @param isEnabled Whether to show the effect
 * @param intensity Effect intensity 0.0-1.0 (controls count and speed)
 * @param scale Scale multiplier for particle size
 */
@Composable
fun CommonPersistentSnowOverlay(
    isEnabled: Boolean,
    intensity: Float = 0f,
    scale: Float = 1f,
    modifier: Modifier = Modifier,
    matrixBitsContent: (@Composable (
        flakes: List<PersistentSnowflake>,
        progress: Float,
        alpha: Float,
        isCodeRed: Boolean
    ) -> Unit)? = null
) {
    if (!isEnabled) return
    
    // Check for accessibility
    val reducedMotion = rememberReducedMotion()
    
    // Reduced snow count (25-60 particles based on intensity)
    val snowCount = (25 + intensity * 35).toInt()
    
    // Visibility - moderate for atmosphere (0.4-0.7)
    val snowAlpha = 0.4f + intensity * 0.3f
    
    // Animation duration - faster when more intense
    val animDuration = (4000 - intensity * 1500).toInt()
    
    // Generate snowflakes with varied patterns
    val snowflakes = remember(snowCount) {
        // Positions come from the index, not a random source, so the same count always yields the
        // same pattern. For example, i = 3 gives startX 0.37 * 3 % 1 = 0.11 and startY -0.1 - 0.19
        // = -0.29. The list is rebuilt only when snowCount changes.
        List(snowCount) { i ->
            PersistentSnowflake(
                startX = ((i * 37) % 100) / 100f,
                startY = -0.1f - ((i * 13) % 20) / 100f,
                speed = 0.5f + (i % 6) * 0.06f,
                size = 3f + (i % 4) * 1.5f,
                phase = ((i * 29) % 100) / 100f,
                driftAmplitude = 0.02f + (i % 5) * 0.01f,
                driftSpeed = 1.5f + (i % 4) * 0.5f,
                useCyan = i % 2 == 0
            )
        }
    }
    
    // Animation - skip if reduced motion
    val progress = if (reducedMotion) {
        // With reduced motion every flake is frozen at its half-cycle position.
        0.5f // Static position
    } else {
        val infiniteTransition = rememberInfiniteTransition(label = "snow")
        val animation by infiniteTransition.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(animDuration, easing = LinearEasing),
                repeatMode = RepeatMode.Restart
            ),
            label = "snowProgress"
        )
        animation
    }
    
    val colors = LocalAppColors.current
    
    // === CODE FALL / CODE RED - Snow Falling MATRIX BITS ===
    if ((colors.isCodeFallTheme || colors.isCodeRedTheme) && matrixBitsContent != null) {
        // The caller's content replaces the overlay entirely, and the modifier is not passed to
        // it.
        matrixBitsContent(snowflakes, progress, snowAlpha, colors.isCodeRedTheme)
        return
    }
    
    // === ZOMBIE SURVIVAL - Ashes ===
    if (colors.isZombieTheme) {
        Canvas(modifier = modifier.fillMaxSize()) {
            val w = size.width
            val h = size.height
            
            snowflakes.forEach { flake ->
                val color = colors.snowColorPrimary.copy(alpha = snowAlpha)
                val glowColor = colors.snowGlowPrimary.copy(alpha = snowAlpha * 0.3f)
                
                // Ashes rise from below the bottom edge
                val animProgress = (progress + flake.phase) % 1f
                val yOffset = animProgress * h * 1.3f * flake.speed
                
                val driftOffset = sin(animProgress * flake.driftSpeed * Math.PI.toFloat() * 2) * 
                    flake.driftAmplitude * w
                
                val x = flake.startX * w + driftOffset
                // This equals 1.4 + startY, so ash starts 1.11h to 1.30h down, below the bottom
                // edge, and moves up.
                val startYAdjusted = 1.1f + (flake.startY + 0.3f)
                val y = startYAdjusted * h - yOffset
                
                if (x > -20f && x < w + 20 && y > -20f && y < h + 20) {
                    val scaledSize = flake.size * scale
                    
                    // Draw ash
                    drawCircle(
                        color = glowColor,
                        radius = scaledSize * 2f,
                        center = Offset(x, y)
                    )
                    drawCircle(
                        color = color,
                        radius = scaledSize,
                        center = Offset(x, y)
                    )
                }
            }
        }
        return
    }
    
    // === DEFAULT SNOW ===
    Canvas(modifier = modifier.fillMaxSize()) {
        val w = size.width
        val h = size.height
        
        snowflakes.forEach { flake ->
            val color = if (flake.useCyan) colors.snowColorPrimary else colors.snowColorSecondary
            val glowColor = if (flake.useCyan) colors.snowGlowPrimary else colors.snowGlowSecondary
            
            val snowColor = color.copy(alpha = snowAlpha)
            val snowGlowColor = if (colors.isWinterTheme) {
                // Even more glow for Winter
                glowColor.copy(alpha = snowAlpha * 0.4f)
            } else {
                glowColor.copy(alpha = snowAlpha * 0.3f)
            }
            
            // Both terms are non-negative, so this stays in [0, 1). The phase staggers flakes so
            // they don't fall in lockstep, and each one wraps back to its start when the sum
            // passes 1.
            val animProgress = (progress + flake.phase) % 1f
            // Travel per cycle is 1.3 * speed * h, so 0.65h to 1.04h. A flake with speed 0.5 and
            // startY -0.1 reaches at most 0.55h before wrapping.
            val yOffset = animProgress * h * 1.3f * flake.speed
            
            // driftSpeed of 1.5 to 3.0 gives that many side-to-side cycles per fall, each swinging
            // 2% to 6% of the width.
            val driftOffset = sin(animProgress * flake.driftSpeed * Math.PI.toFloat() * 2) * 
                flake.driftAmplitude * w
            
            val x = flake.startX * w + driftOffset
            val y = flake.startY * h + yOffset
            
            // The 20 px margin keeps flakes drawn while their glow still overlaps the edge. At
            // scale 1 the largest glow radius is 7.5 * 2 = 15.
            if (x > -20f && x < w + 20 && y > -20f && y < h + 20) {
                val scaledSize = flake.size * scale
                
                // Draw snow particle with subtle glow
                drawCircle(
                    color = snowGlowColor,
                    radius = scaledSize * 2f,
                    center = Offset(x, y)
                )
                // The core is drawn after the glow so it sits on top.
                drawCircle(
                    color = snowColor,
                    radius = scaledSize,
                    center = Offset(x, y)
                )
            }
        }
    }
}
