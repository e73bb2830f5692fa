package com.zalmero.ui.components

import kotlin.jvm.internal.Lambda

/**
 * Takes a Boolean and does nothing with it; a shared singleton.
 */
internal object OptionsMenu11 : Lambda<Unit>(1), Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
    }
}
