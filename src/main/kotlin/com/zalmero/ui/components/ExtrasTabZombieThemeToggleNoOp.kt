/*
 * Used when ExtrasTabContent gets no onZombieThemeToggle; the ZOMBIE THEME switch then ignores
 * taps.
 */
package com.zalmero.ui.components

/**
 * Discards the Boolean it receives; the same instance serves every use.
 */
internal object ExtrasTabZombieThemeToggleNoOp : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
    }
}
