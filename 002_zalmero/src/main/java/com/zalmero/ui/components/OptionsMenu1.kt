package com.zalmero.ui.components

import kotlin.jvm.internal.Lambda

/**
 * No-op action taking nothing; the object is created once and reused.
 */
internal object OptionsMenu1 : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
    }
}
