/*
 * A single shared no-argument action whose invoke body is empty.
 */
package com.zalmero

internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
