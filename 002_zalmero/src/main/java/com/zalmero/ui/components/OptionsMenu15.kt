package com.zalmero.ui.components

import kotlin.jvm.internal.Lambda

/**
 * Does nothing when invoked; one object reused everywhere it is passed.
 */
internal object OptionsMenu15 : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
    }
}
