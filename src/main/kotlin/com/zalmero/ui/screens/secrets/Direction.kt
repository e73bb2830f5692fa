/*
 * A plain four-value enum with no fields, whose ordinals follow the listed order from UP to RIGHT.
 */
package com.zalmero.ui.screens.secrets

internal enum class Direction { UP, DOWN, LEFT, RIGHT }
