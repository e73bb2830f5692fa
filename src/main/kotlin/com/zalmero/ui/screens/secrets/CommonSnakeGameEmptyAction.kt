package com.zalmero.ui.screens.secrets

/**
 * Action that does nothing.
 */
private object CommonSnakeGameEmptyAction : () -> Unit {
    /**
     * Stands in wherever a callback is required but nothing should happen.
     */
    override fun invoke() = Unit
}
