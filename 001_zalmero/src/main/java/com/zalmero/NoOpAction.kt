package com.zalmero

import kotlin.jvm.internal.Lambda

/**
 * Shared do-nothing callback where a Function0 is required but no action is wanted.
 */
internal object NoOpAction : Lambda<Unit>(0), Function0<Unit> {
            override fun invoke() {}
        }
