package com.zalmero.ui.components

import kotlin.jvm.internal.Lambda

/**
 * Ignores the Boolean passed in; a singleton, so no allocation per use.
 */
internal object ExtrasTabContent5 : Lambda<Unit>(1), Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
    }
}
