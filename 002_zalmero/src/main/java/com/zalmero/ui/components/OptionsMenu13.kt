package com.zalmero.ui.components

import kotlin.jvm.internal.Lambda

/**
 * No-op Float handler; as an object it is never re-created.
 */
internal object OptionsMenu13 : Lambda<Unit>(1), Function1<Float, Unit> {
    override fun invoke(it: Float) {
    }
}
