/*
 * Default onCodeFallThemeToggle of ExtrasTabContent, so an unset CODE FALL switch changes nothing
 * when tapped.
 */
package com.zalmero.ui.components

/**
 * No-op Boolean handler; being an object, it is never re-created.
 */
internal object ExtrasTabCodeFallThemeToggleNoOp : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
    }
}
