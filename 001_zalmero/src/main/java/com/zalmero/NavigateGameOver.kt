package com.zalmero

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

internal class NavigateGameOver(private val currentScreen: MutableState<DesktopScreen>) :
            Lambda<Unit>(0),
            Function0<Unit> {
            /**
             * Unlike ResetAndGoToStart, this leaves game state as it is. Only the screen changes.
             */
            override fun invoke() {
                currentScreen.value = DesktopScreen.GameOver
            }
        }
