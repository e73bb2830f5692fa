/*
 * Singleton Float callback; every value, including NaN or infinity, is ignored.
 */
package com.zalmero.ui.components

/**
 * Float callback whose value is dropped; a single shared instance, never re-allocated.
 */
internal object OptionsMenuSfxVolumeChangeNoOp : (Float) -> Unit {
    override fun invoke(value: Float) {
    }
}
