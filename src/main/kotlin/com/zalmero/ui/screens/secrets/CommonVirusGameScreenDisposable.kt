/*
 * A disposable effect result whose dispose call does nothing at all.
 */
package com.zalmero.ui.screens.secrets

import androidx.compose.runtime.DisposableEffectResult

private class CommonVirusGameScreenDisposable : DisposableEffectResult {
    override fun dispose() {
    }
}
