/*
 * The x and y fields change in place, while id, speed and drift stay fixed.
 */
package com.zalmero.ui.screens.secrets

internal data class Meteor(
    val id: Int,
    var x: Float,
    var y: Float,
    val speed: Float,
    val drift: Float
)
