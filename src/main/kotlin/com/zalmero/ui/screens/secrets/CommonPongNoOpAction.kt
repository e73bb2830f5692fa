/*
 * A shared function object that does nothing when invoked and returns Unit.
 */
package com.zalmero.ui.screens.secrets

internal object CommonPongNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
