package com.zalmero.ui.components

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable

/**
 * Stateless options tab content composable.
 * 
 * Renders the appropriate tab content based on the current tab index.
 * All state and callbacks are provided as parameters.
 * 
 * @param tabIndex Index of the tab to show within [availableTabs]
 * @param availableTabs Current list of available tabs
 * @param isMusicEnabled Music toggle
 * @param musicVolume Master music volume
 * @param onToggleMusic Callback for music toggle
 * @param onVolumeChange Callback for volume change
 * @param trackCount Total number of tracks
 * @param enabledTrackCount Number of enabled tracks
 * @param onOpenTrackSelection Callback to open track selection
 * @param sfxVolume SFX volume
 * @param onSfxVolumeChange Callback for SFX volume change
 * @param isMusicSyncEnabled Music sync toggle
 * @param onMusicSyncToggle Callback for music sync toggle
 * @param isDrizzleUnlocked Drizzle effect unlocked
 * @param isDrizzleEnabled Drizzle effect enabled
 * @param onDrizzleToggle Callback for drizzle toggle
 * @param drizzleVolume Drizzle volume
 * @param onDrizzleVolumeChange Callback for drizzle volume change
 * @param isSnowUnlocked Snow effect unlocked
 * @param isSnowEnabled Snow effect enabled
 * @param onSnowToggle Callback for snow toggle
 * @param snowVolume Snow volume
 * @param onSnowVolumeChange Callback for snow volume change
 * @param isPurpleThemeUnlocked Purple theme unlocked
 * @param isPurpleThemeEnabled Purple theme enabled
 * @param onPurpleThemeToggle Callback for purple theme toggle
 * @param isInvertedThemeUnlocked Inverted theme unlocked
 * @param isInvertedThemeEnabled Inverted theme enabled
 * @param onInvertedThemeToggle Callback for inverted theme toggle
 * @param isZombieThemeUnlocked Zombie theme unlocked
 * @param isZombieThemeEnabled Zombie theme enabled
 * @param onZombieThemeToggle Callback for zombie theme toggle
 * @param isCodeFallThemeUnlocked Code Fall theme unlocked
 * @param isCodeFallThemeEnabled Code Fall theme enabled
 * @param onCodeFallThemeToggle Callback for code fall theme toggle
 * @param isWinterThemeUnlocked Winter theme unlocked
 * @param isWinterThemeEnabled Winter theme enabled
 * @param onWinterThemeToggle Callback for winter theme toggle
 * @param isCodeRedThemeUnlocked Code Red theme unlocked
 * @param isCodeRedThemeEnabled Code Red theme enabled
 * @param onCodeRedThemeToggle Callback for code red theme toggle
 * @param hasUnlockedSecrets Whether any secrets are unlocked
 * @param onOpenSecretArchives Callback to open secret archives
 * @param onResetSettings Callback to reset all settings
 * @param isTablet Whether device is tablet
 */
@Composable
internal fun AnimatedContentScope.OptionsTabContent(
    tabIndex: Int,
    availableTabs: List<OptionsTab>,
    // Audio tab
    isMusicEnabled: Boolean,
    musicVolume: Float,
    onToggleMusic: () -> Unit,
    onVolumeChange: (Float) -> Unit,
    trackCount: Int,
    enabledTrackCount: Int,
    onOpenTrackSelection: () -> Unit,
    sfxVolume: Float,
    onSfxVolumeChange: (Float) -> Unit,
    isMusicSyncEnabled: Boolean,
    onMusicSyncToggle: (Boolean) -> Unit,
    // Effects tab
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
    isTablet: Boolean,
    // Extras tab
    isPurpleThemeUnlocked: Boolean,
    isPurpleThemeEnabled: Boolean,
    onPurpleThemeToggle: (Boolean) -> Unit,
    isInvertedThemeUnlocked: Boolean,
    isInvertedThemeEnabled: Boolean,
    onInvertedThemeToggle: (Boolean) -> Unit,
    isZombieThemeUnlocked: Boolean,
    isZombieThemeEnabled: Boolean,
    onZombieThemeToggle: (Boolean) -> Unit,
    isCodeFallThemeUnlocked: Boolean,
    isCodeFallThemeEnabled: Boolean,
    onCodeFallThemeToggle: (Boolean) -> Unit,
    isWinterThemeUnlocked: Boolean,
    isWinterThemeEnabled: Boolean,
    onWinterThemeToggle: (Boolean) -> Unit,
    isCodeRedThemeUnlocked: Boolean,
    isCodeRedThemeEnabled: Boolean,
    onCodeRedThemeToggle: (Boolean) -> Unit,
    hasUnlockedSecrets: Boolean,
    onOpenSecretArchives: () -> Unit,
    onResetSettings: () -> Unit,
) {
    // tabIndex indexes availableTabs, not the enum ordinal. With availableTabs = [AUDIO, EXTRAS],
    // index 1 shows EXTRAS. Any index outside 0 until availableTabs.size throws
    // IndexOutOfBoundsException, and so does any index into an empty list. The caller must clamp
    // or reset tabIndex whenever the list shrinks, for example when a tab is removed while it is
    // selected.
    val currentTab = availableTabs[tabIndex]
    // Each OptionsTab constant needs its own branch here. A new constant added to the enum has no
    // content until a branch is written for it.
    when (currentTab) {
        OptionsTab.AUDIO -> {
            // Only the audio parameters reach this tab. The effect, theme, secret and reset values
            // are ignored while AUDIO is selected. Volumes and counts are passed through
            // unchanged, so range checks such as enabledTrackCount <= trackCount are left to
            // AudioTabContent and the caller.
            AudioTabContent(
                isMusicEnabled = isMusicEnabled,
                musicVolume = musicVolume,
                onToggleMusic = onToggleMusic,
                onVolumeChange = onVolumeChange,
                trackCount = trackCount,
                enabledTrackCount = enabledTrackCount,
                onOpenTrackSelection = onOpenTrackSelection,
                sfxVolume = sfxVolume,
                onSfxVolumeChange = onSfxVolumeChange,
                isMusicSyncEnabled = isMusicSyncEnabled,
                onMusicSyncToggle = onMusicSyncToggle
            )
        }

        // isTablet goes to both this tab and EXTRAS, so the two layouts share the same tablet
        // decision. The unlocked and enabled flags are passed separately, so whether a locked
        // effect may show as enabled is left to EffectsTabContent.
        OptionsTab.EFFECTS -> {
            EffectsTabContent(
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
                isTablet = isTablet
            )
        }

        // The six theme flag pairs, the secret-archive entry and the reset action are all routed
        // here. Adding a theme means adding its unlocked, enabled and toggle parameters to this
        // function and forwarding them in this call.
        OptionsTab.EXTRAS -> {
            ExtrasTabContent(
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
                onOpenSecretArchives = onOpenSecretArchives,
                onResetSettings = onResetSettings,
                isTablet = isTablet
            )
        }
    }
}
