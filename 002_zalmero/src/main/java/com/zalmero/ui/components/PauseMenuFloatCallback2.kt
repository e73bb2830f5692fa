package com.zalmero.ui.components

/**
 * No-op handler that discards the Float value passed to it.
 */
internal val PauseMenuFloatCallback2 = { _: Float -> }
