package com.zalmero

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

internal class NavigateSecretSnake(private val currentScreen: MutableState<DesktopScreen>) :
            Lambda<Unit>(0),
            Function0<Unit> {
            /**
             * Changes only the current screen. Game and settings state stay untouched.
             */
            override fun invoke() {
                currentScreen.value = DesktopScreen.SecretSnake
            }
        }
