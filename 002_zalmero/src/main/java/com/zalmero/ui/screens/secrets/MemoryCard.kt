package com.zalmero.ui.screens.secrets

import com.zalmero.model.WeatherType

// ── Datos del juego ───────────────────────────────────────────────────────────

private data class MemoryCard(
    val id: Int,
    val weatherType: WeatherType,
    val isFlipped: Boolean = false,
    val isMatched: Boolean = false
)
