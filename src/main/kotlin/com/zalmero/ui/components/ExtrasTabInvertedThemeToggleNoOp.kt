/*
 * ExtrasTabContent's default for onInvertedThemeToggle, leaving the INVERTED THEME switch inert
 * unless replaced.
 */
package com.zalmero.ui.components

/**
 * Boolean callback that never acts on the value; a single shared object.
 */
internal object ExtrasTabInvertedThemeToggleNoOp : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
    }
}
