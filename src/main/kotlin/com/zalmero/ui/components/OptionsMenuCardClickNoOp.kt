/*
 * Singleton zero-argument callback; invoking it runs an empty body.
 */
package com.zalmero.ui.components

/**
 * Does nothing when invoked; one object reused everywhere it is passed.
 */
internal object OptionsMenuCardClickNoOp : () -> Unit {
    override fun invoke() {
    }
}
