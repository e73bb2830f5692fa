package com.zalmero.ui.screens.secrets

import kotlin.random.Random

// This file holds part of the snake game screen's top-level helpers: food placement.

// Generate random food position not on snake
private fun generateFood(snake: List<Position>): Position {
    var food: Position
    // Redraws on the 15x15 grid (cells 0..14) until a free cell; needs one to exist.
    do {
        food = Position(
            x = Random.nextInt(15),
            y = Random.nextInt(15)
        )
    } while (snake.contains(food))
    return food
}
