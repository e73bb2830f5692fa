/*
 * Records one run of same-weather cells and its direction; size counts the positions.
 */
package com.zalmero.engine

import com.zalmero.model.Position
import com.zalmero.model.WeatherType

/**
 * A match in the grid
 */
data class Match(
    val positions: List<Position>,
    val type: WeatherType,
    val isHorizontal: Boolean
) {
    val size: Int get() = positions.size
}
