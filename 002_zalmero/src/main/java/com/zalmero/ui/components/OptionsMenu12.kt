package com.zalmero.ui.components

import kotlin.jvm.internal.Lambda

/**
 * Discards the Float it receives; one instance reused wherever it is passed.
 */
internal object OptionsMenu12 : Lambda<Unit>(1), Function1<Float, Unit> {
    override fun invoke(it: Float) {
    }
}
