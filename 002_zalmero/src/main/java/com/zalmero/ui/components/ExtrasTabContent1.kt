package com.zalmero.ui.components

import kotlin.jvm.internal.Lambda

/**
 * Boolean callback that never acts on the value; a single shared object.
 */
internal object ExtrasTabContent1 : Lambda<Unit>(1), Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
    }
}
