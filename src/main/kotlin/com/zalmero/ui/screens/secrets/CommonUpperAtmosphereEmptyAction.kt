package com.zalmero.ui.screens.secrets

/**
 * Action that does nothing.
 */
private object CommonUpperAtmosphereEmptyAction : () -> Unit {
    /**
     * Used wherever a callback is required but no action applies.
     */
    override fun invoke() = Unit
}
