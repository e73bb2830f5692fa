package com.zalmero.ui.components

import kotlin.jvm.internal.Lambda

/**
 * Empty zero-argument action; a single instance shared by all users.
 */
internal object OptionsMenu14 : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
    }
}
