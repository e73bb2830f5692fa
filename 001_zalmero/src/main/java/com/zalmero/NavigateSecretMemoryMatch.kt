package com.zalmero

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

internal class NavigateSecretMemoryMatch(private val currentScreen: MutableState<DesktopScreen>) :
            Lambda<Unit>(0),
            Function0<Unit> {
            /**
             * Changes only the current screen. "memory_lane" in SecretCodeEntered reaches the same
             * screen.
             */
            override fun invoke() {
                currentScreen.value = DesktopScreen.SecretMemoryMatch
            }
        }
