/*
 * Singleton (Float) -> Unit; invoke has an empty body, so nothing happens.
 */
package com.zalmero.ui.components

/**
 * No-op Float handler; as an object it is never re-created.
 */
internal object OptionsMenuSnowVolumeChangeNoOp : (Float) -> Unit {
    override fun invoke(value: Float) {
    }
}
