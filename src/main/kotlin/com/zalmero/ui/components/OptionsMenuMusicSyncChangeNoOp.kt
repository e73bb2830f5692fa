/*
 * Singleton Boolean callback; both true and false are dropped unused.
 */
package com.zalmero.ui.components

/**
 * Takes a Boolean and does nothing with it; a shared singleton.
 */
internal object OptionsMenuMusicSyncChangeNoOp : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
    }
}
