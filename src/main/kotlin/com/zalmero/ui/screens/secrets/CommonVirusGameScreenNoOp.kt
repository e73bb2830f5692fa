/*
 * A single shared no-argument callback whose invoke does nothing.
 */
package com.zalmero.ui.screens.secrets

private object CommonVirusGameScreenNoOp : () -> Unit {
    override fun invoke() {
    }
}
