package com.zalmero.ui.components

/**
 * Invoking this has no effect; one instance is shared by all callers.
 */
private object CommonMiniGamePauseMenuNoOp1 : () -> Unit { override fun invoke() { } }
