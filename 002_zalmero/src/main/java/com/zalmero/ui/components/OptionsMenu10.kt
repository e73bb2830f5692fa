package com.zalmero.ui.components

import kotlin.jvm.internal.Lambda

/**
 * Float callback whose value is dropped; a single shared instance, never re-allocated.
 */
internal object OptionsMenu10 : Lambda<Unit>(1), Function1<Float, Unit> {
    override fun invoke(it: Float) {
    }
}
