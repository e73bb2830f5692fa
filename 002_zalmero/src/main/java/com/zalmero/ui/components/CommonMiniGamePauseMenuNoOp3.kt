package com.zalmero.ui.components

/**
 * A singleton object, so no allocation happens at each use site.
 */
private object CommonMiniGamePauseMenuNoOp3 : () -> Unit { override fun invoke() { } }
