package com.zalmero.ui.components

import kotlin.jvm.internal.Lambda

/**
 * No-op Boolean handler; being an object, it is never re-created.
 */
internal object ExtrasTabContent3 : Lambda<Unit>(1), Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
    }
}
