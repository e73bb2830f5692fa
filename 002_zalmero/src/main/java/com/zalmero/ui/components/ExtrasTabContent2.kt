package com.zalmero.ui.components

import kotlin.jvm.internal.Lambda

/**
 * Discards the Boolean it receives; the same instance serves every use.
 */
internal object ExtrasTabContent2 : Lambda<Unit>(1), Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
    }
}
