/*
 * Lists four special kinds, one of which, NONE, stands for having none.
 */
package com.zalmero.model

enum class SpecialType {
    NONE,
    STORM_CELL,
    TORNADO,
    LIGHTNING
}
