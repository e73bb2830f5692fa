/*
 * Renders the options overlay and the shared row widgets its tabs are built from. OptionsMenu
 * holds only the selected tab index; every setting arrives as a parameter and every change leaves
 * through a callback, so the caller owns the state and the controls move only when it recomposes
 * them with new values. Most parameters default to off or to shared empty handlers, so omitted
 * features stay hidden or inert. The tab row and the animated body both use the clamped index, and
 * OptionsTabContent receives the visible tab list with all values to choose the body.
 */
package com.zalmero.ui.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalmero.ui.theme.LocalAppColors
import com.zalmero.ui.theme.WeatherGray
import com.zalmero.ui.theme.WeatherWhite

/**
 * Options dialog of the start screen: tabs for audio, weather effects and extras.
 *
 * It is drawn inside the caller's layout rather than in a window of its own, so overlays the
 * caller declares after it, such as the track selection screen, draw over it. The EFFECTS tab is
 * offered only once drizzle or snow is unlocked. A tap on the dimmed backdrop or the close
 * control calls onDismiss.
 */
@Composable
fun OptionsMenu(
    onDismiss: () -> Unit,
    isMusicEnabled: Boolean,
    musicVolume: Float,
    onMusicToggle: () -> Unit,
    onMusicVolumeChange: (Float) -> Unit,
    onOpenTrackSelection: () -> Unit,
    trackCount: Int,
    enabledCount: Int,
    onOpenSecretMenu: () -> Unit = OptionsMenuOpenSecretMenuNoOp,
    hasUnlockedSecrets: Boolean = false,
    // Theme settings
    isPurpleThemeUnlocked: Boolean = false,
    isPurpleThemeEnabled: Boolean = false,
    onPurpleThemeToggle: (Boolean) -> Unit = OptionsMenuPurpleThemeToggleNoOp,
    isZombieThemeUnlocked: Boolean = false,
    isZombieThemeEnabled: Boolean = false,
    onZombieThemeToggle: (Boolean) -> Unit = OptionsMenuZombieThemeToggleNoOp,
    isCodeFallThemeUnlocked: Boolean = false,
    isCodeFallThemeEnabled: Boolean = false,
    onCodeFallThemeToggle: (Boolean) -> Unit = OptionsMenuCodeFallThemeToggleNoOp,
    isWinterThemeUnlocked: Boolean = false,
    isWinterThemeEnabled: Boolean = false,
    onWinterThemeToggle: (Boolean) -> Unit = OptionsMenuWinterThemeToggleNoOp,
    isInvertedThemeUnlocked: Boolean = false,
    isInvertedThemeEnabled: Boolean = false,
    onInvertedThemeToggle: (Boolean) -> Unit = OptionsMenuInvertedThemeToggleNoOp,
    isCodeRedThemeUnlocked: Boolean = false,
    isCodeRedThemeEnabled: Boolean = false,
    onCodeRedThemeToggle: (Boolean) -> Unit = OptionsMenuCodeRedThemeToggleNoOp,
    // Weather effects
    isDrizzleUnlocked: Boolean = false,
    isDrizzleEnabled: Boolean = false,
    onDrizzleToggle: (Boolean) -> Unit = OptionsMenuDrizzleToggleNoOp,
    isSnowUnlocked: Boolean = false,
    isSnowEnabled: Boolean = false,
    onSnowToggle: (Boolean) -> Unit = OptionsMenuSnowToggleNoOp,
    // Additional settings
    sfxVolume: Float = 1.0f,
    onSfxVolumeChange: (Float) -> Unit = OptionsMenuSfxVolumeChangeNoOp,
    isMusicSyncEnabled: Boolean = false,
    onMusicSyncChange: (Boolean) -> Unit = OptionsMenuMusicSyncChangeNoOp,
    drizzleVolume: Float = 0.3f,
    onDrizzleVolumeChange: (Float) -> Unit = OptionsMenuDrizzleVolumeChangeNoOp,
    snowVolume: Float = 0.3f,
    onSnowVolumeChange: (Float) -> Unit = OptionsMenuSnowVolumeChangeNoOp,
    onFactoryReset: () -> Unit = OptionsMenuFactoryResetNoOp
) {
    // One palette read per composition; switching theme recolors the whole dialog on the next
    // recomposition.
    val colors = LocalAppColors.current
    // Recomputed only when an unlock flag changes. When neither drizzle nor snow is unlocked,
    // EFFECTS is filtered out, the rest keep enum order, and every tab after it moves down one
    // index.
    val availableTabs = remember(isDrizzleUnlocked, isSnowUnlocked) {
        OptionsTab.entries.filter { it != OptionsTab.EFFECTS || isDrizzleUnlocked || isSnowUnlocked }
    }
    // Holds a position in availableTabs rather than a tab, so after the list changes the same
    // number can name a different tab; it restarts at the first tab each time the menu enters
    // composition.
    var selectedTabIndex by remember { mutableIntStateOf(0) }
    // The tab list can shrink while the dialog is open, so the index is kept inside it.
    val tabIndex = selectedTabIndex.coerceIn(0, availableTabs.size - 1)

    // The dimmed backdrop covers the whole area and turns every tap outside the card into
    // onDismiss; the null indication means no ripple shows on it.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.7f))
            .clickable(indication = null, interactionSource = null, onClick = onDismiss),
        contentAlignment = Alignment.Center
    ) {
        // 600 dp of available width selects the tablet layout, which the effects and extras tabs
        // use only for extra side padding.
        val isTablet = maxWidth >= 600.dp

        // Dialog card; its own click handler keeps taps on the card from reaching the backdrop.
        Column(
            modifier = Modifier
                .padding(24.dp)
                .widthIn(max = 560.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(colors.dataBar)
                .border(3.dp, colors.accent, RoundedCornerShape(16.dp))
                .clickable(indication = null, interactionSource = null, onClick = OptionsMenuCardClickNoOp)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Header with close control
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp),
                contentAlignment = Alignment.Center
            ) {
                // The titles stay centered in the full header width; the close control shares the
                // box, aligned to its top end, instead of taking a slot in a row.
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = "THE PENGUIN CHANNEL",
                        style = MaterialTheme.typography.labelSmall,
                        color = WeatherGray,
                        letterSpacing = 2.sp
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = "OPTIONS",
                        style = MaterialTheme.typography.headlineMedium,
                        fontWeight = FontWeight.Black,
                        color = colors.highlight,
                        letterSpacing = 2.sp
                    )
                }
                // clickable precedes padding, so the 8 dp padding is part of the tap target; it
                // calls the same onDismiss as the backdrop, and CloseMenuSemantics supplies its
                // semantics.
                Text(
                    text = "✕",
                    color = WeatherWhite,
                    fontSize = 22.sp,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .clickable(onClick = onDismiss)
                        .semantics(properties = CloseMenuSemantics)
                        .padding(8.dp)
                )
            }

            // Accent line
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(6.dp)
                    .background(colors.accent)
            )

            // Tabs
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // One equal-weight cell per available tab, so with EFFECTS hidden the remaining
                // cells share the width and each grows; selection is compared with the clamped
                // index, so the highlighted tab always matches the body shown below.
                availableTabs.forEachIndexed { index, tab ->
                    val isSelected = index == tabIndex
                    // A tap stores the raw index, which the clamp above keeps valid if the list
                    // shrinks later; selectable also exposes the Tab role and selected state to
                    // accessibility services.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .background(if (isSelected) colors.accent else colors.gridCell)
                            .border(2.dp, if (isSelected) colors.accent else colors.gridBorder)
                            .selectable(selected = isSelected, role = Role.Tab) { selectedTabIndex = index }
                            .padding(vertical = 10.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // Selected text takes the dark background color to stand out on the accent
                        // fill; unselected text is white on the grid cell.
                        Text(
                            text = tab.title,
                            style = MaterialTheme.typography.labelLarge,
                            fontWeight = FontWeight.Bold,
                            color = if (isSelected) colors.backgroundDark else WeatherWhite
                        )
                    }
                }
            }

            // Tab content
            AnimatedContent(
                targetState = tabIndex,
                transitionSpec = OptionsMenuContentTransition,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, end = 20.dp, bottom = 20.dp),
                label = "optionsTab"
            ) { targetIndex ->
                // Content leaving after a tab was removed may hold an index past the new list.
                OptionsTabContent(
                    tabIndex = targetIndex.coerceAtMost(availableTabs.size - 1),
                    availableTabs = availableTabs,
                    isMusicEnabled = isMusicEnabled,
                    musicVolume = musicVolume,
                    onToggleMusic = onMusicToggle,
                    onVolumeChange = onMusicVolumeChange,
                    trackCount = trackCount,
                    enabledTrackCount = enabledCount,
                    onOpenTrackSelection = onOpenTrackSelection,
                    sfxVolume = sfxVolume,
                    onSfxVolumeChange = onSfxVolumeChange,
                    isMusicSyncEnabled = isMusicSyncEnabled,
                    onMusicSyncToggle = onMusicSyncChange,
                    isDrizzleUnlocked = isDrizzleUnlocked,
                    isDrizzleEnabled = isDrizzleEnabled,
                    onDrizzleToggle = onDrizzleToggle,
                    drizzleVolume = drizzleVolume,
                    onDrizzleVolumeChange = onDrizzleVolumeChange,
                    isSnowUnlocked = isSnowUnlocked,
                    isSnowEnabled = isSnowEnabled,
                    onSnowToggle = onSnowToggle,
                    snowVolume = snowVolume,
                    onSnowVolumeChange = onSnowVolumeChange,
                    isTablet = isTablet,
                    isPurpleThemeUnlocked = isPurpleThemeUnlocked,
                    isPurpleThemeEnabled = isPurpleThemeEnabled,
                    onPurpleThemeToggle = onPurpleThemeToggle,
                    isInvertedThemeUnlocked = isInvertedThemeUnlocked,
                    isInvertedThemeEnabled = isInvertedThemeEnabled,
                    onInvertedThemeToggle = onInvertedThemeToggle,
                    isZombieThemeUnlocked = isZombieThemeUnlocked,
                    isZombieThemeEnabled = isZombieThemeEnabled,
                    onZombieThemeToggle = onZombieThemeToggle,
                    isCodeFallThemeUnlocked = isCodeFallThemeUnlocked,
                    isCodeFallThemeEnabled = isCodeFallThemeEnabled,
                    onCodeFallThemeToggle = onCodeFallThemeToggle,
                    isWinterThemeUnlocked = isWinterThemeUnlocked,
                    isWinterThemeEnabled = isWinterThemeEnabled,
                    onWinterThemeToggle = onWinterThemeToggle,
                    isCodeRedThemeUnlocked = isCodeRedThemeUnlocked,
                    isCodeRedThemeEnabled = isCodeRedThemeEnabled,
                    onCodeRedThemeToggle = onCodeRedThemeToggle,
                    hasUnlockedSecrets = hasUnlockedSecrets,
                    onOpenSecretArchives = onOpenSecretMenu,
                    onResetSettings = onFactoryReset
                )
            }
        }
    }
}

/**
 * Small grey section title used by the option tabs.
 */
@Composable
internal fun OptionsSectionHeader(text: String) {
    // 12 dp above and 4 dp below keep the header closer to the rows it introduces than to the
    // section before.
    Text(
        text = text,
        style = MaterialTheme.typography.labelSmall,
        color = WeatherGray,
        letterSpacing = 2.sp,
        modifier = Modifier.padding(top = 12.dp, bottom = 4.dp)
    )
}

/**
 * A labelled switch; the whole row toggles.
 */
@Composable
internal fun OptionsToggleRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // Colors come from the active palette: highlight thumb and accent track when on, gray thumb
    // over the grid cell color when off.
    val colors = LocalAppColors.current
    // toggleable on the whole row handles every tap, passing the negated checked value to
    // onCheckedChange, and gives the row the Switch role for accessibility.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .toggleable(value = checked, role = Role.Switch, onValueChange = onCheckedChange)
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1 lets the label take the remaining width, so the switch always sits at the right
        // edge.
        Text(
            text = label,
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.Medium,
            color = WeatherWhite,
            modifier = Modifier.weight(1f)
        )
        // A null onCheckedChange leaves the switch display-only, so a tap is handled once, by the
        // row; it moves only when the caller passes a new checked value.
        Switch(
            checked = checked,
            onCheckedChange = null,
            colors = SwitchDefaults.colors(
                checkedThumbColor = colors.highlight,
                checkedTrackColor = colors.accent,
                uncheckedThumbColor = WeatherGray,
                uncheckedTrackColor = colors.gridCell,
                uncheckedBorderColor = colors.gridBorder
            )
        )
    }
}

/**
 * A labelled 0..1 slider with the value shown in percent; the label is also the slider's
 * content description.
 */
@Composable
internal fun OptionsSliderRow(label: String, value: Float, onValueChange: (Float) -> Unit) {
    val colors = LocalAppColors.current
    // Label row and slider stack with no gap between them, each filling the full width.
    Column(modifier = Modifier.fillMaxWidth()) {
        // Label and percentage share one line above the slider, the label's weight pushing the
        // figure to the right.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = label,
                style = MaterialTheme.typography.labelSmall,
                color = WeatherGray,
                modifier = Modifier.weight(1f)
            )
            // toInt truncates rather than rounds: 0.456 gives 45.6 and shows 45%, and 0.999 shows
            // 99%.
            Text(
                text = "${(value * 100).toInt()}%",
                style = MaterialTheme.typography.labelSmall,
                color = colors.highlight
            )
        }
        // The slider is controlled: each drag reports a value in 0..1 through onValueChange, and
        // the thumb only moves once the caller passes that value back in.
        Slider(
            value = value,
            onValueChange = onValueChange,
            valueRange = 0f..1f,
            modifier = Modifier
                .fillMaxWidth()
                .semantics { contentDescription = label },
            colors = SliderDefaults.colors(
                thumbColor = colors.accent,
                activeTrackColor = colors.accent,
                inactiveTrackColor = colors.gridBorder
            )
        )
    }
}

/**
 * A full-width button in the options tabs.
 */
@Composable
internal fun OptionsActionButton(text: String, onClick: () -> Unit, isWarning: Boolean = false) {
    // The palette drives the button's fill, border and text, so it follows the active theme like
    // the rest of the dialog.
    val colors = LocalAppColors.current
    // clickable sits after background and border and before padding, so the whole bordered box,
    // including its 12 dp vertical padding, is the tap target.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.gridCell)
            .border(2.dp, if (isWarning) colors.accent else colors.gridBorder)
            .clickable(onClick = onClick)
            .padding(vertical = 12.dp),
        contentAlignment = Alignment.Center
    ) {
        // A warning button uses the accent color for border and text; otherwise the border is
        // gridBorder and the text white.
        Text(
            text = text,
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Bold,
            color = if (isWarning) colors.accent else WeatherWhite
        )
    }
}
