/*
 * Holds one grid cell as an immutable value: each helper returns a copy with one field changed, so
 * id, row and col carry over unchanged.
 */
package com.zalmero.model

import com.zalmero.util.randomUUID

data class GridCell(
    val id: String = randomUUID(),
    val row: Int,
    val col: Int,
    val weatherType: WeatherType,
    val specialType: SpecialType = SpecialType.NONE,
    val isSelected: Boolean = false,
    val isMatched: Boolean = false,
    val isDropping: Boolean = false,
    val dropDistance: Int = 0
) {
    val isSpecial: Boolean get() = specialType != SpecialType.NONE
    
    /**
     * Changing the weather type keeps specialType, isSelected and isMatched as they were.
     */
    fun withType(newType: WeatherType): GridCell {
        return copy(weatherType = newType)
    }
    
    fun withSpecial(special: SpecialType): GridCell {
        return copy(specialType = special)
    }
    
    fun select(): GridCell {
        return copy(isSelected = true)
    }
    
    fun deselect(): GridCell {
        return copy(isSelected = false)
    }
    
    fun markMatched(): GridCell {
        return copy(isMatched = true)
    }
    
    fun clearMatched(): GridCell {
        return copy(isMatched = false)
    }
}
