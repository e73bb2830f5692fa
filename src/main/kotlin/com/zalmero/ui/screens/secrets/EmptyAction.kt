/*
 * A shared callback that does nothing when it is invoked.
 */
package com.zalmero.ui.screens.secrets

internal object EmptyAction : () -> Unit {
    override fun invoke() {}
}
