package com.zalmero.ui.components

import kotlin.jvm.internal.Lambda

/**
 * Empty Boolean callback that ignores its argument; one shared instance, so passing it allocates
 * nothing.
 */
internal object AudioTabContent1 : Lambda<Unit>(1), Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
    }
}
