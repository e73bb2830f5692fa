package com.zalmero.ui.components

import kotlin.jvm.internal.Lambda

/**
 * Accepts a Boolean and does nothing; one instance shared by all callers.
 */
internal object ExtrasTabContent4 : Lambda<Unit>(1), Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
    }
}
