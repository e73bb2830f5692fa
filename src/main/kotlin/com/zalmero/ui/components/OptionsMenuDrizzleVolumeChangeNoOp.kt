/*
 * Singleton (Float) -> Unit whose empty invoke discards every value, including NaN.
 */
package com.zalmero.ui.components

/**
 * Discards the Float it receives; one instance reused wherever it is passed.
 */
internal object OptionsMenuDrizzleVolumeChangeNoOp : (Float) -> Unit {
    override fun invoke(value: Float) {
    }
}
