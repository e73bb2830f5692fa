package com.zalmero.ui.screens.secrets

/** Action that does nothing when invoked. */
private object NoOpAction : () -> Unit {
    /**
     * Returns Unit so it fits wherever a () -> Unit callback is required.
     */
    override fun invoke() = Unit
}
