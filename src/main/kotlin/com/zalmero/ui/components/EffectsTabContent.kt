/*
 * Builds the effects tab from unlock and enable flags, keeping no state of its own: drizzle and
 * snow each show either a locked label, or a toggle plus, only while enabled, a volume slider.
 * Toggle and slider changes go straight to the caller's callbacks, so the rows update only when
 * the caller feeds back new flags and volumes.
 */
package com.zalmero.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zalmero.ui.theme.WeatherGray

/**
 * EFFECTS tab of the options menu: drizzle and snow on/off and their sound volume. An effect that
 * is still locked shows a locked row instead.
 */
@Composable
internal fun EffectsTabContent(
    isDrizzleUnlocked: Boolean,
    isDrizzleEnabled: Boolean,
    onDrizzleToggle: (Boolean) -> Unit,
    drizzleVolume: Float,
    onDrizzleVolumeChange: (Float) -> Unit,
    isSnowUnlocked: Boolean,
    isSnowEnabled: Boolean,
    onSnowToggle: (Boolean) -> Unit,
    snowVolume: Float,
    onSnowVolumeChange: (Float) -> Unit,
    isTablet: Boolean
) {
    // Tablet layouts get 8 dp side padding; on narrower screens rows sit flush with the card's
    // content padding.
    val rowPadding = if (isTablet) 8.dp else 0.dp
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = rowPadding)) {
        if (isDrizzleUnlocked) {
            OptionsToggleRow(label = "DRIZZLE", checked = isDrizzleEnabled, onCheckedChange = onDrizzleToggle)
            // While the effect is off its slider is not composed, so the stored volume cannot be
            // changed from this tab.
            if (isDrizzleEnabled) {
                OptionsSliderRow(label = "DRIZZLE VOLUME", value = drizzleVolume, onValueChange = onDrizzleVolumeChange)
            }
        } else {
            LockedEffectRow("DRIZZLE")
        }

        Spacer(modifier = Modifier.height(12.dp))
        if (isSnowUnlocked) {
            OptionsToggleRow(label = "SNOW", checked = isSnowEnabled, onCheckedChange = onSnowToggle)
            if (isSnowEnabled) {
                OptionsSliderRow(label = "SNOW VOLUME", value = snowVolume, onValueChange = onSnowVolumeChange)
            }
        } else {
            LockedEffectRow("SNOW")
        }
    }
}

/**
 * Gray label with no click handler, so a locked effect offers nothing to tap.
 */
@Composable
private fun LockedEffectRow(name: String) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "🔒 $name LOCKED",
            style = MaterialTheme.typography.bodyMedium,
            color = WeatherGray
        )
    }
}
