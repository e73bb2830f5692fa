/*
 * Builds the enter and exit animation for content keyed by an Int, as a function object that
 * combines a horizontal slide with a cross-fade. The slide direction depends on whether the target
 * value is above or below the initial one.
 */
package com.zalmero.ui.components

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween

internal object OptionsMenuContentTransition : (AnimatedContentTransitionScope<Int>) -> ContentTransform {
    override fun invoke(scope: AnimatedContentTransitionScope<Int>): ContentTransform {
        // Slide towards the higher tab index, a third of the width, while cross-fading
        val direction = if (scope.targetState > scope.initialState) 1 else -1
        // Equal states give direction -1. With width 900, the new content enters from x = -300 and
        // the old content leaves toward x = +300. All four parts use a 300 ms tween, so they
        // finish together.
        return slideInHorizontally(tween(300)) { w -> direction * w / 3 } +
                fadeIn(tween(300)) togetherWith
                slideOutHorizontally(tween(300)) { w -> -direction * w / 3 } +
                fadeOut(tween(300))
    }
}
