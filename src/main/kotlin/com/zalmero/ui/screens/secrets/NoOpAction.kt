/*
 * Supplies a callback that does nothing wherever a () -> Unit is required.
 */
package com.zalmero.ui.screens.secrets

private object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
