/*
 * Builds the extras tab purely from the flags passed in: a THEMES header with one switch per
 * unlocked theme, then an optional secret archives button and the reset button, which always
 * shows. It keeps no state, so a switch moves only when the caller passes back a new enabled flag.
 * Most handlers default to shared empty objects, so omitted ones leave their controls inert, while
 * the purple toggle and the reset action have no default and must be supplied.
 */
package com.zalmero.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * EXTRAS tab of the options menu: a toggle for each unlocked theme, the secret archives button
 * once any secret is unlocked, and the settings reset.
 */
@Composable
internal fun ExtrasTabContent(
    isPurpleThemeUnlocked: Boolean,
    isPurpleThemeEnabled: Boolean,
    onPurpleThemeToggle: (Boolean) -> Unit,
    isInvertedThemeUnlocked: Boolean,
    isInvertedThemeEnabled: Boolean,
    onInvertedThemeToggle: (Boolean) -> Unit = ExtrasTabInvertedThemeToggleNoOp,
    isZombieThemeUnlocked: Boolean,
    isZombieThemeEnabled: Boolean,
    onZombieThemeToggle: (Boolean) -> Unit = ExtrasTabZombieThemeToggleNoOp,
    isCodeFallThemeUnlocked: Boolean,
    isCodeFallThemeEnabled: Boolean,
    onCodeFallThemeToggle: (Boolean) -> Unit = ExtrasTabCodeFallThemeToggleNoOp,
    isWinterThemeUnlocked: Boolean,
    isWinterThemeEnabled: Boolean,
    onWinterThemeToggle: (Boolean) -> Unit = ExtrasTabWinterThemeToggleNoOp,
    isCodeRedThemeUnlocked: Boolean,
    isCodeRedThemeEnabled: Boolean,
    onCodeRedThemeToggle: (Boolean) -> Unit = ExtrasTabCodeRedThemeToggleNoOp,
    hasUnlockedSecrets: Boolean,
    onOpenSecretArchives: () -> Unit = ExtrasTabOpenSecretArchivesNoOp,
    onResetSettings: () -> Unit,
    isTablet: Boolean
) {
    // Tablet width adds 8 dp on each side; otherwise rows use the card's own padding.
    val rowPadding = if (isTablet) 8.dp else 0.dp
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = rowPadding),
        verticalArrangement = Arrangement.Top
    ) {
        // The header shows only if one of the six themes is unlocked; a new theme must join this
        // check too, or its row could appear under no header.
        val anyThemeUnlocked = isPurpleThemeUnlocked || isInvertedThemeUnlocked || isZombieThemeUnlocked ||
            isCodeFallThemeUnlocked || isWinterThemeUnlocked || isCodeRedThemeUnlocked
        if (anyThemeUnlocked) {
            OptionsSectionHeader("THEMES")
        }
        // Rows follow this fixed order; a locked theme emits no row, so its enabled flag and
        // handler are ignored.
        if (isPurpleThemeUnlocked) {
            OptionsToggleRow(label = "PURPLE THEME", checked = isPurpleThemeEnabled, onCheckedChange = onPurpleThemeToggle)
        }
        if (isInvertedThemeUnlocked) {
            OptionsToggleRow(label = "INVERTED THEME", checked = isInvertedThemeEnabled, onCheckedChange = onInvertedThemeToggle)
        }
        if (isZombieThemeUnlocked) {
            OptionsToggleRow(label = "ZOMBIE THEME", checked = isZombieThemeEnabled, onCheckedChange = onZombieThemeToggle)
        }
        if (isCodeFallThemeUnlocked) {
            OptionsToggleRow(label = "CODE FALL THEME", checked = isCodeFallThemeEnabled, onCheckedChange = onCodeFallThemeToggle)
        }
        if (isWinterThemeUnlocked) {
            OptionsToggleRow(label = "WINTER THEME", checked = isWinterThemeEnabled, onCheckedChange = onWinterThemeToggle)
        }
        if (isCodeRedThemeUnlocked) {
            OptionsToggleRow(label = "CODE RED THEME", checked = isCodeRedThemeEnabled, onCheckedChange = onCodeRedThemeToggle)
        }

        Spacer(modifier = Modifier.height(12.dp))
        // Without unlocked secrets both the button and its 8 dp gap are skipped, so reset sits 12
        // dp below the last theme row.
        if (hasUnlockedSecrets) {
            OptionsActionButton(text = "SECRET ARCHIVES", onClick = onOpenSecretArchives)
            Spacer(modifier = Modifier.height(8.dp))
        }
        // isWarning gives reset an accent border and text, setting it apart from the archives
        // button.
        OptionsActionButton(text = "RESET SETTINGS", onClick = onResetSettings, isWarning = true)
    }
}
