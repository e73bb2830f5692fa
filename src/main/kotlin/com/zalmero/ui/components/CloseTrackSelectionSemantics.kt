/*
 * Semantics block, usable as a function value, that gives an element the accessibility label for
 * closing the track selection.
 */
package com.zalmero.ui.components

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

internal object CloseTrackSelectionSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.contentDescription = "Close track selection"
    }
}
