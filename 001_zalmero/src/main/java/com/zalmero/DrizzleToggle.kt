package com.zalmero

import androidx.compose.runtime.MutableState
import com.zalmero.data.SettingsManager
import kotlin.jvm.internal.Lambda

internal class DrizzleToggle(
            private val settingsManager: SettingsManager,
            private val isDrizzleEnabled: MutableState<Boolean>
        ) : Lambda<Unit>(1), Function1<Boolean, Unit> {
            /**
             * The shown flag is set first, then the same value is saved. Repeated values are not
             * filtered.
             */
            override fun invoke(it: Boolean) {
                isDrizzleEnabled.value = it
                settingsManager.setDrizzleEnabled(it)
            }
        }
