/*
 * Stateless singleton that does nothing when invoked, usable as a no-argument callback.
 */
package com.zalmero.ui.components

private object CommonMiniGamePauseMenuBackdropClickNoOp : () -> Unit { override fun invoke() { } }
