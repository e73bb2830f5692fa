/*
 * Provides two lazy-list item bodies that wrap a SectionHeader title in fixed vertical spacing, so
 * both sections are framed the same way.
 */
package com.zalmero.ui.screens.secrets

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Composable section header lambdas used on the secret menu screen.
 */
internal object SecretMenuSectionHeaders {
    /**
     * Puts 24 dp above the title and 12 dp below it, so the gap before a section is twice the gap
     * to its first entry.
     */
    val unlockedRewardsHeader: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(24.dp))
        SectionHeader("UNLOCKED REWARDS")
        Spacer(Modifier.height(12.dp))
    }

    /**
     * Uses the same spacing as unlockedRewardsHeader; only the title text differs.
     */
    val achievementsHeader: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(24.dp))
        SectionHeader("ACHIEVEMENTS")
        Spacer(Modifier.height(12.dp))
    }
}
