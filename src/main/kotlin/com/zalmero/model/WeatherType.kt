/*
 * Weather kinds, each with a display name and an icon, plus helpers that pick one uniformly at
 * random.
 */
package com.zalmero.model

enum class WeatherType(val displayName: String, val icon: String) {
    SUNNY("Sunny", "☀️"),
    CLOUDY("Cloudy", "☁️"),
    RAIN("Rain", "🌧️"),
    STORM("Storm", "⛈️"),
    SNOW("Snow", "❄️"),
    TORNADO("Tornado", "🌪️"),
    MOON("Moon", "🌙");

    companion object {
        fun random(): WeatherType = entries.random()

        /**
         * Draws from every entry, exactly like random().
         */
        fun randomForGrid(): WeatherType {
            return entries.random()
        }
    }
}
