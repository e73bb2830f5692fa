/*
 * Stateless singleton that takes a Float and ignores it, usable as a Float callback.
 */
package com.zalmero.ui.components

private object CommonMiniGamePauseMenuFloatNoOp : (Float) -> Unit { override fun invoke(value: Float) { } }
