/*
 * Index callback that accepts any Int and does nothing with it.
 */
package com.zalmero.ui.components

internal object NoOpIntCallback : (Int) -> Unit {
    override fun invoke(index: Int) {}
}
