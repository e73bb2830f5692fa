package com.zalmero.ui.screens.secrets

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

/**
 * Converts a meteor's center position into a top-left render offset.
 */
internal class CommonUpperAtmosphereMeteorOffset(
    private val meteor: Meteor,
) : (Density) -> IntOffset {
    /**
     * Centers the meteor box around the meteor x/y coordinates.
     */
    override fun invoke(density: Density) = IntOffset((meteor.x - 15f).roundToInt(), (meteor.y - 15f).roundToInt())
}
