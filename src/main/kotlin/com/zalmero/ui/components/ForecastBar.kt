/*
 * Renders a 32dp bar whose message text scrolls leftward in an endless loop. An infinite
 * transition drives a progress value from 0 to -1 every 15 seconds. The bar and text sizes are
 * reported back through layout callbacks into remembered float states, and these turn the progress
 * into a horizontal pixel offset. The text is hidden from accessibility services.
 */
package com.zalmero.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalmero.ui.theme.LocalAppColors

@Composable
fun ForecastBar(
    messages: List<String>,
    modifier: Modifier = Modifier
) {
    val colors = LocalAppColors.current
    val fullText = messages.joinToString("     •     ")
    // Both widths start at 0 and are only set by the layout callbacks, so the first frame draws
    // the text at offset 0.
    val textWidthPx = remember { mutableFloatStateOf(0f) }
    val containerWidthPx = remember { mutableFloatStateOf(0f) }

    val infiniteTransition = rememberInfiniteTransition(label = "scroll")
    // This restarts at 0 after each cycle, so every pass takes 15 seconds whatever the text
    // length, and longer text therefore moves faster.
    val scrollProgress by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = -1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 15000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "scrollOffset"
    )

    // Clipping hides the text that lies outside the bar, and the empty semantics block removes the
    // moving text from the accessibility tree.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(32.dp)
            .background(colors.dataBar)
            .clipToBounds()
            .clearAndSetSemantics { }
            .onGloballyPositioned { lc ->
                containerWidthPx.floatValue = lc.size.width.toFloat()
            },
        contentAlignment = Alignment.CenterStart
    ) {
        // Text starts at the right edge and scrolls left until it has fully left the container
        val totalScrollDistance = textWidthPx.floatValue + containerWidthPx.floatValue
        // With text 600 and container 400, progress 0 gives 400 (right edge), -0.5 gives -100, and
        // -1 gives -600.
        val offsetPx = (scrollProgress * totalScrollDistance + containerWidthPx.floatValue).toInt()

        // Disabling wrapping keeps the measured width equal to the full single-line string, which
        // the offset math relies on.
        Text(
            text = "$fullText     •     $fullText",
            color = colors.highlight,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 1.sp,
            softWrap = false,
            maxLines = 1,
            modifier = Modifier
                .offset { IntOffset(offsetPx, 0) }
                .onGloballyPositioned { lc ->
                    // The text is shown twice, so one copy is half the measured width
                    textWidthPx.floatValue = lc.size.width.toFloat() / 2f
                }
                .padding(horizontal = 16.dp),
            style = MaterialTheme.typography.labelMedium
        )
    }
}
