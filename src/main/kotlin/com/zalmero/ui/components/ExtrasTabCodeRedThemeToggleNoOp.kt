/*
 * Default onCodeRedThemeToggle of ExtrasTabContent; without a real handler, tapping CODE RED THEME
 * has no effect.
 */
package com.zalmero.ui.components

/**
 * Ignores the Boolean passed in; a singleton, so no allocation per use.
 */
internal object ExtrasTabCodeRedThemeToggleNoOp : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
    }
}
