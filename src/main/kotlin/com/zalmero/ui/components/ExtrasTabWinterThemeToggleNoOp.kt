/*
 * Fills in for an omitted onWinterThemeToggle in ExtrasTabContent, so WINTER THEME taps are
 * dropped.
 */
package com.zalmero.ui.components

/**
 * Accepts a Boolean and does nothing; one instance shared by all callers.
 */
internal object ExtrasTabWinterThemeToggleNoOp : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
    }
}
