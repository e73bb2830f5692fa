/*
 * Singleton zero-argument callback; calling invoke runs an empty body and returns.
 */
package com.zalmero.ui.components

/**
 * Empty zero-argument action; a single instance shared by all users.
 */
internal object OptionsMenuFactoryResetNoOp : () -> Unit {
    override fun invoke() {
    }
}
