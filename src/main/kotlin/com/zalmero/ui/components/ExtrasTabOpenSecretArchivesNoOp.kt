/*
 * Default onOpenSecretArchives of ExtrasTabContent, so SECRET ARCHIVES does nothing unless a
 * handler is passed.
 */
package com.zalmero.ui.components

/**
 * Zero-argument action with an empty body; one shared instance for every caller.
 */
internal object ExtrasTabOpenSecretArchivesNoOp : () -> Unit {
    override fun invoke() {
    }
}
