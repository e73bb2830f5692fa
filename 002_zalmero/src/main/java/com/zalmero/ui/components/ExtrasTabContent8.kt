package com.zalmero.ui.components

import kotlin.jvm.internal.Lambda

/**
 * Zero-argument action with an empty body; one shared instance for every caller.
 */
internal object ExtrasTabContent8 : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
    }
}
