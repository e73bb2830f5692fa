/*
 * Holds one reusable () -> Unit lambda that returns without doing anything.
 */
package com.zalmero.ui.components

internal val PauseMenuShowHelpNoOp = { }
