/*
 * Shows a row of weather-icon drums that the user steps through by tap or vertical drag, saves the
 * sequence through SecretsManager and reacts when it matches a secret combination.
 * CommonCombinationLock owns the icon list and an effect keyed on a copy of it. Each change saves
 * the icons, then either resets progress when the default sequence is restored after user input,
 * or checks for a secret and turns on a two-second highlight. LockIcon draws one drum: the current
 * icon with its wrap-around neighbours one icon height above and below, moved by the drag offset
 * and animated in scale and colour. CombinationHint draws a yellow tint that grows stronger with
 * the match count, starting at five.
 */
package com.zalmero.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalmero.audio.AudioPlayer
import com.zalmero.audio.SoundEffect
import com.zalmero.data.SecretsManager
import com.zalmero.model.WeatherType
import com.zalmero.ui.theme.emojiFont
import com.zalmero.ui.theme.getWeatherColor
import com.zalmero.ui.theme.LocalAppColors
import com.zalmero.ui.theme.WeatherOrange
import com.zalmero.ui.theme.WeatherYellow
import kotlinx.coroutines.delay
import kotlin.math.PI
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Shared combination lock for secrets; each icon cycles on tap or vertical drag.
 */
@Composable
fun CommonCombinationLock(
    secretsManager: SecretsManager,
    onSecretUnlocked: (SecretsManager.Secret) -> Unit,
    onDefaultSequence: () -> Unit = {},
    audioPlayer: AudioPlayer? = null,
    isPurpleTheme: Boolean = false,
    modifier: Modifier = Modifier
) {
    // A snapshot state list, so writing one index recomposes the Row and changes the effect key.
    // It starts from the saved icons, or from the default sequence when nothing was loaded.
    val iconStates = remember {
        mutableStateListOf<WeatherType>().apply {
            addAll(secretsManager.loadIconStates() ?: SecretsManager.DEFAULT_ICON_SEQUENCE)
        }
    }

    var justUnlocked by remember { mutableStateOf(false) }
    var lastUnlockedSecret by remember { mutableStateOf<SecretsManager.Secret?>(null) }
    // This stays false until a tap or drag steps an icon. On first composition the effect
    // therefore only saves the icons, so a restored combination that matches a secret does not
    // unlock or reset anything.
    var hasUserInteracted by remember { mutableStateOf(false) }

    // The key is a fresh copy compared by equality, so the effect restarts whenever any icon
    // changes, and Compose cancels the run still in progress.
    LaunchedEffect(iconStates.toList()) {
        // A change that cancelled a run still in its delay ends that run's highlight here.
        justUnlocked = false
        val currentIcons = iconStates.toList()
        secretsManager.saveIconStates(currentIcons)

        // The default-sequence check comes before the interaction check. At startup the default
        // sequence is just saved. Once the user has stepped back to it, all progress is reset and
        // onDefaultSequence runs.
        if (secretsManager.isDefaultSequence(currentIcons)) {
            if (hasUserInteracted) {
                secretsManager.resetAllProgress()
                onDefaultSequence()
            }
            return@LaunchedEffect
        }

        if (!hasUserInteracted) return@LaunchedEffect

        val secret = secretsManager.checkCombination(currentIcons)
        if (secret != null) {
            // Matching a secret that is already unlocked skips unlockSecret and the sound, but
            // still turns on the highlight and calls onSecretUnlocked.
            val isNewUnlock = !secretsManager.isSecretUnlocked(secret.id)
            if (isNewUnlock) {
                secretsManager.unlockSecret(secret.id)
                audioPlayer?.playSound(SoundEffect.SECRET_UNLOCK)
            }
            justUnlocked = true
            lastUnlockedSecret = secret
            onSecretUnlocked(secret)
            // The unlock highlight on every icon lasts two seconds, unless another icon change
            // restarts the effect first and clears it.
            delay(2000)
            justUnlocked = false
        }
    }

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each drum gets callbacks that write its own index, wrapping at both ends of
        // WeatherType.entries. Stepping up from the first entry gives the last, and stepping down
        // from the last gives the first.
        iconStates.forEachIndexed { index, weatherType ->
            LockIcon(
                weatherType = weatherType,
                isUnlocking = justUnlocked,
                isPurpleTheme = isPurpleTheme,
                onCycleUp = {
                    hasUserInteracted = true
                    val currentIndex = WeatherType.entries.indexOf(weatherType)
                    val prevIndex = (currentIndex - 1 + WeatherType.entries.size) % WeatherType.entries.size
                    iconStates[index] = WeatherType.entries[prevIndex]
                },
                onCycleDown = {
                    hasUserInteracted = true
                    val currentIndex = WeatherType.entries.indexOf(weatherType)
                    val nextIndex = (currentIndex + 1) % WeatherType.entries.size
                    iconStates[index] = WeatherType.entries[nextIndex]
                }
            )
        }
    }
}

/**
 * Draws one drum and turns taps and drags into onCycleUp or onCycleDown, with scale, border and
 * background animations driven by isUnlocking.
 */
@Composable
private fun LockIcon(
    weatherType: WeatherType,
    isUnlocking: Boolean,
    isPurpleTheme: Boolean,
    onCycleUp: () -> Unit,
    onCycleDown: () -> Unit
) {
    val appColors = LocalAppColors.current
    // On any of these themes, each icon is painted as a white silhouette over discs in its weather
    // colour; on other themes the emoji is drawn as is.
    val isSpecialTheme = isPurpleTheme || appColors.isZombieTheme || appColors.isCodeFallTheme ||
        appColors.isInvertedTheme || appColors.isWinterTheme || appColors.isCodeRedTheme

    val iconSize = 52.dp
    val fontSize = 32.sp
    val density = LocalDensity.current
    // Pixel height of one icon, used to place the previous and next icons exactly one drum slot
    // away.
    val iconSizePx = with(density) { iconSize.toPx() }

    // The callbacks close over weatherType. A stale copy inside the Unit-keyed pointerInput would
    // keep stepping from the old icon.
    val currentOnCycleUp by rememberUpdatedState(onCycleUp)
    val currentOnCycleDown by rememberUpdatedState(onCycleDown)
    var dragOffset by remember { mutableFloatStateOf(0f) }
    var isDragging by remember { mutableStateOf(false) }

    // While dragging, this follows dragOffset through a very stiff spring. On release the target
    // becomes 0, so the drum springs back to centre.
    val animatedOffset by animateFloatAsState(
        targetValue = if (isDragging) dragOffset else 0f,
        animationSpec = spring(dampingRatio = 0.75f, stiffness = 10000f),
        label = "drumOffset"
    )

    // Slow idle pulse, only shown while the icon is neither unlocking nor dragged
    val idleTransition = rememberInfiniteTransition(label = "lockIdlePulse")
    // The phase runs from 0 to 2π over 30 seconds and then restarts.
    val idlePhase by idleTransition.animateFloat(
        initialValue = 0f,
        targetValue = (2 * PI).toFloat(),
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 30000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "lockIdlePhase"
    )
    // Negative sine values are clamped, so the pulse grows only in the first 15 seconds of each
    // cycle and stays at 1 for the rest. At 7.5 s the phase is π/2 and the scale is 1.02.
    val idleScale = if (!isUnlocking && !isDragging) 1f + 0.02f * sin(idlePhase).coerceAtLeast(0f) else 1f

    // The idle target changes every frame, so the 150 ms tween keeps retargeting. During an unlock
    // it moves toward 1.2 instead.
    val scale by animateFloatAsState(
        targetValue = if (isUnlocking) 1.2f else idleScale,
        animationSpec = tween(durationMillis = 150),
        label = "lockIconScale"
    )

    // The border and background fade in over 300 ms while unlocking and fade back to transparent
    // afterwards. The border has width only while unlocking.
    val borderColor by animateColorAsState(
        targetValue = if (isUnlocking) WeatherYellow else Color.Transparent,
        animationSpec = tween(durationMillis = 300),
        label = "lockIconBorder"
    )

    val backgroundColor by animateColorAsState(
        targetValue = if (isUnlocking) WeatherOrange.copy(alpha = 0.3f) else Color.Transparent,
        animationSpec = tween(durationMillis = 300),
        label = "lockIconBg"
    )

    // The neighbours use the same wrap-around as the Row's callbacks, so the icon that slides in
    // is the one a step will select.
    val currentIndex = WeatherType.entries.indexOf(weatherType)
    val prevType = WeatherType.entries[(currentIndex - 1 + WeatherType.entries.size) % WeatherType.entries.size]
    val nextType = WeatherType.entries[(currentIndex + 1) % WeatherType.entries.size]

    // clipToBounds hides the next icon, one icon height above, and the previous one below, until
    // a drag slides them into view: dragging down brings in the next icon it steps to.
    Box(
        modifier = Modifier
            .size(iconSize)
            .scale(scale)
            .clipToBounds()
            .background(backgroundColor)
            .border(if (isUnlocking) 2.dp else 0.dp, borderColor)
            .semantics { contentDescription = "Combination icon: ${weatherType.name.lowercase()}. Tap or drag to cycle." }
            // Keyed on Unit and calling the latest callbacks, so a step made mid-drag, which
            // rebuilds them, does not restart the gesture.
            .pointerInput(Unit) {
                // A tap steps to the next entry, the same as dragging down past the threshold.
                detectTapGestures(onTap = {
                    currentOnCycleDown()
                })
            }
            .pointerInput(Unit) {
                // dragOffset gathers pixels across drag events. Each time it passes ±100 the drum
                // steps once and keeps the remainder. Example: at 90, a drag of +25 gives 115,
                // which calls onCycleDown and leaves 15, so the new icon sits 15 px low and can
                // step again. Consuming the change keeps parent scrolls from taking the gesture.
                detectVerticalDragGestures(
                    onDragStart = { isDragging = true },
                    onDragEnd = {
                        isDragging = false
                        dragOffset = 0f
                    },
                    onDragCancel = { isDragging = false; dragOffset = 0f },
                    onVerticalDrag = { change, dragAmount ->
                        change.consume()
                        val threshold = 100f
                        val newOffset = dragOffset + dragAmount
                        when {
                            newOffset > threshold -> { currentOnCycleDown(); dragOffset = newOffset - threshold }
                            newOffset < -threshold -> { currentOnCycleUp(); dragOffset = newOffset + threshold }
                            else -> dragOffset = newOffset
                        }
                    }
                )
            },
        contentAlignment = Alignment.Center
    ) {
        // Colours are looked up for the three types shown, so the neighbour discs already match
        // the icon each will become.
        val prevColor = appColors.getWeatherColor(prevType)
        val currentColor = appColors.getWeatherColor(weatherType)
        val nextColor = appColors.getWeatherColor(nextType)

        // Previous icon
        Box(
            modifier = Modifier
                .offset { IntOffset(0, (animatedOffset + iconSizePx).roundToInt()) }
                .then(if (isSpecialTheme) Modifier.drawBehind {
                    // The neighbour discs are smaller and fainter (radius 0.5 and 0.6 of the box,
                    // alpha 0.85 and 0.5) than the current icon's discs.
                    drawCircle(color = prevColor.copy(alpha = 0.85f), radius = size.minDimension * 0.5f, center = Offset(size.width / 2, size.height / 2))
                    drawCircle(color = prevColor.copy(alpha = 0.5f), radius = size.minDimension * 0.6f, center = Offset(size.width / 2, size.height / 2))
                } else Modifier),
            contentAlignment = Alignment.Center
        ) {
            // Offscreen compositing confines the SrcAtop blend to this text's own layer, so the
            // white fill covers only the glyph's pixels and not the disc behind it.
            Text(
                text = prevType.icon,
                fontSize = fontSize,
                fontFamily = emojiFont,
                modifier = if (isSpecialTheme) Modifier
                    .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
                    .drawWithContent {
                        // SrcAtop paints white only where the emoji already drew, which turns it
                        // into a white silhouette that keeps its shape.
                        drawContent()
                        drawRect(Color.White, blendMode = BlendMode.SrcAtop)
                    } else Modifier
            )
        }

        // Current icon
        Box(
            modifier = Modifier
                .offset { IntOffset(0, animatedOffset.roundToInt()) }
                .then(if (isSpecialTheme) Modifier.drawBehind {
                    // The current icon's discs are larger (radius 0.55 and 0.65) and stronger
                    // (full alpha and 0.6) than those of its neighbours.
                    drawCircle(color = currentColor, radius = size.minDimension * 0.55f, center = Offset(size.width / 2, size.height / 2))
                    drawCircle(color = currentColor.copy(alpha = 0.6f), radius = size.minDimension * 0.65f, center = Offset(size.width / 2, size.height / 2))
                } else Modifier),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = weatherType.icon,
                fontSize = fontSize,
                fontFamily = emojiFont,
                modifier = if (isSpecialTheme) Modifier
                    .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
                    .drawWithContent {
                        drawContent()
                        drawRect(Color.White, blendMode = BlendMode.SrcAtop)
                    } else Modifier
            )
        }

        // Next icon
        Box(
            modifier = Modifier
                .offset { IntOffset(0, (animatedOffset - iconSizePx).roundToInt()) }
                .then(if (isSpecialTheme) Modifier.drawBehind {
                    drawCircle(color = nextColor.copy(alpha = 0.85f), radius = size.minDimension * 0.5f, center = Offset(size.width / 2, size.height / 2))
                    drawCircle(color = nextColor.copy(alpha = 0.5f), radius = size.minDimension * 0.6f, center = Offset(size.width / 2, size.height / 2))
                } else Modifier),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = nextType.icon,
                fontSize = fontSize,
                fontFamily = emojiFont,
                modifier = if (isSpecialTheme) Modifier
                    .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
                    .drawWithContent {
                        drawContent()
                        drawRect(Color.White, blendMode = BlendMode.SrcAtop)
                    } else Modifier
            )
        }
    }
}

/**
 * Draws nothing below five matches. From five up, alpha is (matchCount − 4) × 0.2 and is then
 * scaled by 0.4: five matches give 0.2 → 0.08, and nine give 1.0 → 0.4. Changes animate with the
 * default spring.
 */
@Composable
fun CombinationHint(matchCount: Int, modifier: Modifier = Modifier) {
    if (matchCount >= 5) {
        val alpha by animateFloatAsState(targetValue = (matchCount - 4) * 0.2f, label = "hintAlpha")
        Box(modifier = modifier.background(WeatherYellow.copy(alpha = alpha * 0.4f)))
    }
}
