/*
 * Plays a one-shot confetti fall over a centered banner, then calls onDismiss. Forty particles get
 * a random emoji, start, timing, drift and size once, kept across recompositions by remember. One
 * Animatable counts milliseconds from 0 to the latest landing time, and each frame every
 * particle's position is derived from that single clock. The effect is keyed on Unit, so the clock
 * runs once per entry into composition.
 */
package com.zalmero.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalmero.ui.theme.LocalAppColors
import com.zalmero.ui.theme.WeatherWhite
import com.zalmero.ui.theme.emojiFont
import kotlin.random.Random

/**
 * "New high score" banner with confetti falling over the screen. When the last particle has
 * landed it calls onDismiss by itself.
 */
@Composable
fun HighScoreCelebration(onDismiss: () -> Unit) {
    val colors = LocalAppColors.current
    val particles = remember {
        val emojis = listOf("🎉", "🎊", "⭐", "✨", "☀️")
        List(40) {
            // Positions are fractions of the box: startX 0..1, startY -0.3..-0.1 above the top,
            // endY 1.1 below the bottom; duration 1500..2499 ms plus delay 0..799 ms means every
            // particle lands within 3298 ms, with drift within ±0.1 and scale 0.7..1.3.
            ConfettiParticle(
                emoji = emojis[Random.nextInt(emojis.size)],
                startX = Random.nextFloat(),
                startY = -0.1f - Random.nextFloat() * 0.2f,
                endY = 1.1f,
                duration = 1500 + Random.nextInt(1000),
                delay = Random.nextInt(800),
                horizontalDrift = (Random.nextFloat() - 0.5f) * 0.2f,
                scale = 0.7f + Random.nextFloat() * 0.6f
            )
        }
    }
    // Elapsed time in milliseconds; the celebration ends when the slowest particle has landed.
    val totalMillis = remember(particles) { particles.maxOf { it.delay + it.duration } }
    val elapsed = remember { Animatable(0f) }
    LaunchedEffect(Unit) {
        // Linear easing over a duration equal to the target keeps elapsed.value equal to
        // milliseconds since the start, which the per-particle progress math assumes.
        elapsed.animateTo(totalMillis.toFloat(), tween(durationMillis = totalMillis, easing = LinearEasing))
        // Reached only if animateTo completes; if the celebration leaves composition first, the
        // coroutine is cancelled and onDismiss is not called.
        onDismiss()
    }

    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        val width = maxWidth
        val height = maxHeight
        // Reading elapsed.value here recomposes the box every frame. Example: delay 300 and
        // duration 2000 give progress 0 until 300 ms, 0.5 at 1300 ms, and 1 from 2300 ms on, since
        // coerceIn clamps both ends.
        particles.forEach { particle ->
            val progress = ((elapsed.value - particle.delay) / particle.duration).coerceIn(0f, 1f)
            // x shifts by horizontalDrift over the whole fall while y moves linearly from startY
            // to endY.
            val x = particle.startX + particle.horizontalDrift * progress
            val y = particle.startY + (particle.endY - particle.startY) * progress
            // The offset is measured from the box's top-left, so values outside 0..1 place the
            // emoji outside the box before entry and after landing.
            Text(
                text = particle.emoji,
                fontFamily = emojiFont,
                fontSize = 24.sp,
                modifier = Modifier
                    .offset(x = width * x, y = height * y)
                    .graphicsLayer {
                        // Scaling in the graphics layer changes only drawing, not layout, so size
                        // differences never move the offset position.
                        scaleX = particle.scale
                        scaleY = particle.scale
                    }
            )
        }

        // Banner
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .clip(RoundedCornerShape(16.dp))
                .background(colors.dataBar)
                .border(3.dp, colors.highlight, RoundedCornerShape(16.dp))
                .padding(horizontal = 32.dp, vertical = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The banner is declared after the particles, so it draws on top of them.
            Text(
                text = "🏆",
                fontFamily = emojiFont,
                fontSize = 40.sp
            )
            Text(
                text = "NEW HIGH SCORE!",
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Black,
                color = colors.highlight,
                letterSpacing = 2.sp
            )
            Text(
                text = "THE FORECAST IS RECORD-BREAKING",
                style = MaterialTheme.typography.labelSmall,
                color = WeatherWhite,
                letterSpacing = 1.sp
            )
        }
    }
}
