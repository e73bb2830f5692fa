/*
 * Holds one reusable (Boolean) -> Unit lambda, shaped like onZombieThemeToggle, doing nothing.
 */
package com.zalmero.ui.components

internal val OptionsMenuZombieThemeToggleNoOp = { _: Boolean -> }
