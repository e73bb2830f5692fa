package com.zalmero.ui.components

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

/** Accessibility semantics for the options menu's close button. */
internal val CloseMenuSemantics: SemanticsPropertyReceiver.() -> Unit = {
    contentDescription = "Close options menu"
}
