/*
 * Holds one shared (Float) -> Unit lambda that ignores the Float.
 */
package com.zalmero.ui.components

internal val PauseMenuVolumeChangeNoOp = { _: Float -> }
