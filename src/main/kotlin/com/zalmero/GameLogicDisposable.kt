/*
 * Lets a Compose DisposableEffect call gameLogic.cleanup when the effect is disposed.
 */
package com.zalmero

import androidx.compose.runtime.DisposableEffectResult

import com.zalmero.viewmodel.GameLogic

class GameLogicDisposable(private val gameLogic: GameLogic) : DisposableEffectResult {
    override fun dispose() {
        gameLogic.cleanup()
    }
}
