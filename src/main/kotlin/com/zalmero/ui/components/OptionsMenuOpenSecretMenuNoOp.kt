/*
 * Singleton zero-argument callback whose invoke does nothing when called.
 */
package com.zalmero.ui.components

/**
 * No-op action taking nothing; the object is created once and reused.
 */
internal object OptionsMenuOpenSecretMenuNoOp : () -> Unit {
    override fun invoke() {
    }
}
