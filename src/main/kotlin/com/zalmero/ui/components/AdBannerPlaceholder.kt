// Stand-in for the ad banner: ads are not rebuilt, so the game screen's ad slot shows this plain
// placeholder box instead.
package com.zalmero.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zalmero.ui.theme.LocalAppColors

/**
 * Plain placeholder box in the place of the ad banner.
 */
@Composable
fun AdBannerPlaceholder(modifier: Modifier = Modifier) {
    // Reading the composition-local palette ties the box's colors to whatever theme the
    // surrounding tree provides.
    val colors = LocalAppColors.current
    // The caller's modifier comes first in the chain, so padding or a size it sets bounds the area
    // that the full-width, 50 dp band then fills; the border is drawn over the background.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(50.dp)
            .background(colors.dataBar)
            .border(1.dp, colors.gridBorder)
    )
}
