package com.zalmero.data

import kotlinx.serialization.Serializable

/** A persisted cell in the grid. */
@Serializable
data class SavedCell(
    val id: String,
    val row: Int,
    val col: Int,
    val weatherType: String,
    val specialType: String
)
