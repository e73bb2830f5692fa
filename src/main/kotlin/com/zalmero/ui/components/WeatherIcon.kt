/*
 * Draws one grid tile as an animated, draggable, clickable square showing the cell's weather
 * glyph. WeatherIcon turns the cell's flags and the caller's offsets into animated values:
 * selection scale, match shrink, fade and glow, swap and drop slides, and a hint pulse. It folds
 * them into one modifier chain, then picks a background, border and glyph treatment for one of two
 * theme groups. Drag gestures only go out through callbacks; the caller owns the drag and swap
 * offsets and passes them back in on the next composition. SpecialIndicator overlays a small
 * corner glyph on special cells.
 */
package com.zalmero.ui.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.zalmero.model.GridCell
import com.zalmero.model.SpecialType
import com.zalmero.ui.theme.LocalAppColors
import com.zalmero.ui.theme.emojiFont
import com.zalmero.ui.theme.getWeatherColor
import kotlin.math.roundToInt

/**
 * swapOffsetX and swapOffsetY are in cell units and get scaled by cellSizePx + spacingPx, while
 * the drag offsets are raw pixels added on top. For example, swapOffsetX = 1 with cellSizePx = 100
 * and spacingPx = 8 slides the tile 108 px right.
 */
@Composable
fun WeatherIcon(
    cell: GridCell,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    swapOffsetX: Float = 0f,
    swapOffsetY: Float = 0f,
    cellSizePx: Float = 0f,
    cellSizeDp: Dp = 40.dp,
    spacingPx: Float = 0f,
    // Drag support
    dragOffsetX: Float = 0f,
    dragOffsetY: Float = 0f,
    isDragging: Boolean = false,
    isHinted: Boolean = false,
    isPurpleTheme: Boolean = false,
    onDragStart: () -> Unit = {},
    onDrag: (Offset) -> Unit = {},
    onDragEnd: () -> Unit = {},
) {
    val colors = LocalAppColors.current
    // Scale font size with cell size: ~65% of cell for main emoji, ~30% for special indicator
    val mainFontSize = (cellSizeDp.value * 0.65f).sp
    // At the default 40.dp cell this gives a 26.sp main glyph and a 12.sp corner glyph.
    val specialFontSize = (cellSizeDp.value * 0.3f).sp
    // Hint pulse animation: scale 0.8 → 1.2 → 0.8
    val infiniteTransition = rememberInfiniteTransition(label = "hintPulse")
    // The pulse runs whether or not the tile is hinted; only hintScale reads it. Each sweep
    // between 0.8 and 1.2 takes 600 ms and then reverses.
    val hintPulseScale by infiniteTransition.animateFloat(
        initialValue = 0.8f,
        targetValue = 1.2f,
        animationSpec = infiniteRepeatable(
            animation = tween(600),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "hintPulseAnim",
    )

    val scale by animateFloatAsState(
        targetValue = if (cell.isSelected) 1.15f else 1f,
        animationSpec = tween(150),
        label = "iconScale",
    )

    // matchScale and matchAlpha both reach 0 for a matched cell, so it shrinks to nothing over 250
    // ms and is already invisible after 200 ms.
    val matchScale by animateFloatAsState(
        targetValue = if (cell.isMatched) 0f else 1f,
        animationSpec = tween(250, easing = FastOutSlowInEasing),
        label = "matchScale",
    )

    val matchAlpha by animateFloatAsState(
        targetValue = if (cell.isMatched) 0f else 1f,
        animationSpec = tween(200),
        label = "matchAlpha",
    )

    // Grows the glow radius up to 30 px past half the tile's smaller side while the tile shrinks.
    val matchGlow by animateFloatAsState(
        targetValue = if (cell.isMatched) 30f else 0f,
        animationSpec = tween(150),
        label = "matchGlow",
    )

    // Swap animation - slide to position
    val animatedOffsetX by animateFloatAsState(
        targetValue = swapOffsetX * (cellSizePx + spacingPx),
        animationSpec = tween(200),
        label = "swapOffsetX",
    )
    val animatedOffsetY by animateFloatAsState(
        targetValue = swapOffsetY * (cellSizePx + spacingPx),
        animationSpec = tween(200),
        label = "swapOffsetY",
    )

    // Drop animation (for gravity fill) - slide down from top
    val dropAnimatedOffset = remember(cell.id) {
        // Start at full drop offset with no animation (instant snap to top)
        mutableFloatStateOf(if (cell.isDropping && cell.dropDistance > 0) {
            (-cell.dropDistance).toFloat()
        } else {
            // The state is keyed on cell.id, so the start value is read only when a new id
            // appears; later flag changes for the same id do not reset it.
            0f
        })
    }

    LaunchedEffect(cell.id) {
        // This runs after the first composition, so animateFloatAsState has already taken the
        // negative value as its start. Setting the target to 0 here makes it slide rather than
        // jump.
        if (cell.isDropping && cell.dropDistance > 0) {
            // Immediately animate to 0 (current position)
            dropAnimatedOffset.floatValue = 0f
        }
    }

    // Example: dropDistance = 2, cellSizePx = 100, spacingPx = 8 starts the tile 216 px above its
    // slot and slides it to 0 over 350 ms.
    val animatedDropOffset by animateFloatAsState(
        targetValue = dropAnimatedOffset.floatValue * (cellSizePx + spacingPx),
        animationSpec = tween(350, easing = FastOutSlowInEasing),
        label = "dropSlide",
    )

    // This flag is only used for stacking order.
    val isSwapping = swapOffsetX != 0f || swapOffsetY != 0f
    val totalOffsetX = animatedOffsetX + dragOffsetX
    val totalOffsetY = animatedOffsetY + animatedDropOffset + dragOffsetY

    val hintScale = if (isHinted) hintPulseScale else 1f

    // zIndex 2 lifts a tile that is sliding, dropping, dragged, matched or hinted above its
    // neighbours so it draws over them. The offset lambda reads the animated totals when it places
    // the tile.
    val baseModifier = modifier
        .aspectRatio(1f)
        .zIndex(
            if (isSwapping || cell.isMatched || cell.isDropping || isDragging || isHinted) 2f else 0f,
        )
        .offset {
            IntOffset(
                totalOffsetX.roundToInt(),
                totalOffsetY.roundToInt(),
            )
        }

    // Dragging gets slightly larger scale for "lifted" feel
    val dragScale = if (isDragging) 1.1f else hintScale

    // drawBehind comes before clip, so the match glow is not cut by the rounded shape and can
    // spill past the tile's edges.
    val iconModifier = baseModifier
        .scale(scale * matchScale * dragScale)
        .alpha(matchAlpha)
        .pointerInput(Unit) {
            // A cancelled drag is reported as onDragEnd, so the caller gets an end call for every
            // drag. Consuming each change keeps parent gesture handlers from also acting on the
            // movement.
            detectDragGestures(
                onDragStart = { onDragStart() },
                onDragEnd = { onDragEnd() },
                onDragCancel = { onDragEnd() },
                onDrag = { change, dragAmount ->
                    change.consume()
                    onDrag(Offset(dragAmount.x, dragAmount.y))
                },
            )
        }
        // Draw glow effect behind everything
        .drawBehind {
            if (matchGlow > 0f) {
                drawCircle(
                    color = colors.highlight.copy(alpha = 0.6f),
                    radius = size.minDimension / 2 + matchGlow,
                    center = Offset(size.width / 2, size.height / 2),
                )
            }
        }
        .clip(RoundedCornerShape(8.dp))

    // Background depends on cell state and theme
    val cellBackground = if (isPurpleTheme || colors.isZombieTheme || colors.isCodeFallTheme || colors.isInvertedTheme || colors.isWinterTheme || colors.isCodeRedTheme) {
        // In these themes an idle tile gets no background. Hint and special state do not change
        // the background, and matched takes priority over selected.
        when {
            cell.isMatched -> Modifier.background(
                Brush.verticalGradient(listOf(colors.highlight, colors.accent)),
            )
            cell.isSelected -> Modifier.background(
                Brush.verticalGradient(
                    listOf(colors.accent.copy(alpha = 0.5f), colors.accentDark.copy(alpha = 0.5f)),
                ),
            )
            else -> Modifier
        }
    } else {
        // Branches are checked in order, so matched beats hinted, hinted beats special, and
        // special beats selected.
        when {
            cell.isMatched -> Modifier.background(
                Brush.verticalGradient(listOf(colors.highlight, colors.accent)),
            )
            isHinted -> Modifier.background(
                Brush.verticalGradient(listOf(colors.accentLight, colors.accent)),
            )
            cell.isSpecial -> Modifier.background(
                Brush.verticalGradient(listOf(colors.highlight, colors.accent)),
            )
            cell.isSelected -> Modifier.background(
                Brush.verticalGradient(listOf(colors.accent, colors.accentDark)),
            )
            else -> Modifier.background(
                Brush.verticalGradient(listOf(colors.gridCell, colors.backgroundDark)),
            )
        }
    }

    // In the first theme group a border appears only on matched or selected tiles.
    val cellBorder = if (isPurpleTheme || colors.isZombieTheme || colors.isCodeFallTheme || colors.isInvertedTheme || colors.isWinterTheme || colors.isCodeRedTheme) {
        if (cell.isMatched || cell.isSelected) {
            Modifier.border(3.dp, colors.highlight, RoundedCornerShape(8.dp))
        } else {
            Modifier
        }
    } else {
        // In other themes every tile has a border: 1.dp in gridBorder colour normally, and 3.dp in
        // highlight when hinted, selected or matched.
        Modifier.border(
            width = if (isHinted) 3.dp else if (cell.isSelected || cell.isMatched) 3.dp else 1.dp,
            color = when {
                isHinted -> colors.highlight
                cell.isMatched -> colors.highlight
                cell.isSelected -> colors.highlight
                else -> colors.gridBorder
            },
            shape = RoundedCornerShape(8.dp),
        )
    }

    // Background and border come after the clip, so both follow the rounded corners. Padding comes
    // last, so it insets the glyph but not the click area.
    Box(
        modifier = iconModifier
            .then(cellBackground)
            .then(cellBorder)
            .clickable { onClick() }
            .padding(4.dp),
        contentAlignment = Alignment.Center,
    ) {
        val weatherColor = colors.getWeatherColor(cell.weatherType)

        Box(
            modifier = Modifier
                .drawBehind {
                    // Both radii exceed half the inner box, so the core and the 60% halo spill
                    // past it and are trimmed by the outer rounded clip. The halo is drawn after
                    // the core and tints its edge.
                    if (isPurpleTheme || colors.isZombieTheme || colors.isCodeFallTheme || colors.isInvertedTheme || colors.isWinterTheme || colors.isCodeRedTheme) {
                        // Solid core
                        drawCircle(
                            color = weatherColor,
                            radius = size.minDimension * 0.55f,
                            center = Offset(size.width / 2, size.height / 2),
                        )
                        // Translucent halo
                        drawCircle(
                            color = weatherColor.copy(alpha = 0.6f),
                            radius = size.minDimension * 0.65f,
                            center = Offset(size.width / 2, size.height / 2),
                        )
                    }
                },
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = cell.weatherType.icon,
                modifier = if (isPurpleTheme || colors.isZombieTheme || colors.isCodeFallTheme || colors.isInvertedTheme || colors.isWinterTheme || colors.isCodeRedTheme) {
                    // The offscreen layer makes SrcIn blend only against the text's own pixels.
                    // Every drawn glyph pixel turns solid black, leaving the emoji as a silhouette
                    // on the coloured circle.
                    Modifier
                        .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
                        .drawWithContent {
                            drawContent()
                            drawRect(color = Color.Black, blendMode = BlendMode.SrcIn)
                        }
                } else {
                    Modifier
                },
                fontSize = mainFontSize,
                fontFamily = emojiFont,
            )
        }

        // The indicator is composed only for special cells.
        if (cell.isSpecial) {
            SpecialIndicator(
                specialType = cell.specialType,
                fontSize = specialFontSize,
                emojiFont = emojiFont,
            )
        }
    }
}

@Composable
private fun SpecialIndicator(
    specialType: SpecialType,
    fontSize: TextUnit,
    emojiFont: FontFamily,
) {
    // NONE maps to an empty string, which the check below uses to compose nothing.
    val indicator = when (specialType) {
        SpecialType.STORM_CELL -> "⚡"
        SpecialType.TORNADO -> "🌪️"
        SpecialType.LIGHTNING -> "✨"
        SpecialType.NONE -> ""
    }

    if (indicator.isNotEmpty()) {
        // Filling the padded parent box and aligning TopEnd puts the small glyph in the tile's
        // upper corner, over the main glyph.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopEnd,
        ) {
            Text(
                text = indicator,
                fontSize = fontSize,
                fontFamily = emojiFont,
            )
        }
    }
}
