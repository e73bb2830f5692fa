/*
 * AudioTabContent's default onMusicSyncToggle; with it, tapping MUSIC SYNC changes nothing.
 */
package com.zalmero.ui.components

/**
 * Empty Boolean callback that ignores its argument; one shared instance, so passing it allocates
 * nothing.
 */
internal object AudioTabMusicSyncToggleNoOp : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
    }
}
