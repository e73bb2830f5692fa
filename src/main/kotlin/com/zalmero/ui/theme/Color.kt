package com.zalmero.ui.theme

import androidx.compose.ui.graphics.Color

// ==================== DEFAULT (Original) ====================

// Blues
val WeatherBlueDark = Color(0xFF0A1628)
/**
 * Colors are packed as 0xAARRGGBB. The leading FF makes every color in this file fully opaque, so
 * transparency only comes from lowering that first byte.
 */
val WeatherBlueMedium = Color(0xFF1A4D7C)
val WeatherBlueLight = Color(0xFF2A6A9E)

// Accent Colors - Orange theme
val WeatherOrange = Color(0xFFFF6B00)
val WeatherOrangeLight = Color(0xFFFF8C00)
val WeatherOrangeDark = Color(0xFFE55A00)

// Yellow/Gold
val WeatherYellow = Color(0xFFFFCC00)
val WeatherYellowBright = Color(0xFFFFD700)

// Neutrals
val WeatherWhite = Color(0xFFFFFFFF)
val WeatherGray = Color(0xFFB0B0B0)

// Data Bar
val WeatherDataBar = Color(0xFF0D2137)

// Grid Cell
val WeatherGridCell = Color(0xFF1A3A5C)
/**
 * WeatherGridCell and this border hold the same values as WinterMedium and WinterLight. Each is a
 * separate val, so editing one theme leaves the other unchanged.
 */
val WeatherGridBorder = Color(0xFF2A5A8C)

// Weather Condition Colors
val SunnyYellow = Color(0xFFFFDD00)
val CloudyGray = Color(0xFF9E9E9E)
val RainBlue = Color(0xFF42A5F5)
val StormPurple = Color(0xFF7E57C2)
val SnowWhite = Color(0xFFE3F2FD)
val WindCyan = Color(0xFF00BCD4)
val HotRed = Color(0xFFFF5722)
val SpecialGlow = Color(0xFFFFEB3B)
val CascadeGold = Color(0xFFFFC107)

// ==================== RETRO FUTURE ====================

// Deep purple tones
val RetroFuturePurpleDark = Color(0xFF0D0221)
val RetroFuturePurpleMedium = Color(0xFF2D1B4E)
val RetroFuturePurpleLight = Color(0xFF4A2C7A)

// Neon pink
val RetroFutureNeonPink = Color(0xFFFF00FF)
val RetroFutureNeonPinkLight = Color(0xFFFF66FF)
val RetroFutureNeonPinkDark = Color(0xFFCC00CC)

// Cyan
val RetroFutureCyan = Color(0xFF00FFFF)
val RetroFutureCyanBright = Color(0xFF66FFFF)

// Data bar
val RetroFutureDataBar = Color(0xFF1A0A2E)

// Grid cells
val RetroFutureGridCell = Color(0xFF2D1B4E)
/**
 * The grid cell value equals RetroFuturePurpleMedium. The Zombie, CodeFall, Winter and CodeRed
 * grid cells likewise equal their theme's Medium color.
 */
val RetroFutureGridBorder = Color(0xFF6B3FA0)

// Weather Condition Colors (Retro Future)
val PurpleSunny = Color(0xFFFFE135)
/**
 * Retro Future, Zombie, Code Fall, Winter and Code Red each define the same seven conditions:
 * Sunny, Cloudy, Rain, Storm, Snow, Tornado and Moon. The default set above uses different names.
 */
val PurpleCloudy = Color(0xFFB388FF)
val PurpleRain = Color(0xFF18FFFF)
val PurpleStorm = Color(0xFFE040FB)
val PurpleSnow = Color(0xFFEA80FC)
val PurpleTornado = Color(0xFF00E5FF)
val PurpleMoon = Color(0xFFFF4081)

// ==================== INVERTED (Light) ====================

// Backgrounds - Light, warm tones
val InvertedBackgroundLight = Color(0xFFF5E9D7) // Cream
val InvertedBackgroundMedium = Color(0xFFE5C9A3) // Tan
val InvertedBackgroundDark = Color(0xFFD4A574) // Darker tan

// Blue accent
val InvertedAccent = Color(0xFF0094FF)
val InvertedAccentLight = Color(0xFF33AAFF)
val InvertedAccentDark = Color(0xFF0073CC)

// Deep blue highlight
val InvertedHighlight = Color(0xFF0033FF)
val InvertedHighlightBright = Color(0xFF0055FF)

// Data bar - Light
val InvertedDataBar = Color(0xFFF2DEC8)

// Grid cells
val InvertedGridCell = Color(0xFFE5C5A3)
val InvertedGridBorder = Color(0xFFD4A573)

// Dark text for light backgrounds
val InvertedTextPrimary = Color(0xFF1A1A1A) // Near black
/**
 * The backgrounds here are light, so text takes these near-black values instead of WeatherWhite.
 */
val InvertedTextSecondary = Color(0xFF4A4A4A) // Medium gray


// ==================== ZOMBIE (Dark Green) ====================

// Dark green tones
val ZombieDark = Color(0xFF0A1A0A)         // Very dark green-black
val ZombieMedium = Color(0xFF1A2E1A)       // Dark green
val ZombieLight = Color(0xFF2A4A2A)        // Medium dark green

// Neon green (#00FF00)
val ZombieNeonGreen = Color(0xFF00FF00)
val ZombieNeonGreenLight = Color(0xFF66FF66)
val ZombieNeonGreenDark = Color(0xFF00CC00)

// Aqua
val ZombieCyan = Color(0xFF00FFAA)
val ZombieCyanBright = Color(0xFF66FFCC)

// Data bar - Very dark green
val ZombieDataBar = Color(0xFF0A1F0A)

// Grid cells - Dark green
val ZombieGridCell = Color(0xFF1A2E1A)
val ZombieGridBorder = Color(0xFF3A6B3A)

// Weather Condition Colors (Zombie)
val ZombieSunny = Color(0xFFAAFF00)        // Lime yellow
val ZombieCloudy = Color(0xFF88CC88)       // Greenish-cloud
val ZombieRain = Color(0xFF00FA9A)         // Spring green
val ZombieStorm = Color(0xFF228B22)        // Forest green
val ZombieSnow = Color(0xFF98FB98)         // Pale green
val ZombieTornado = Color(0xFF32CD32)      // Lime green
val ZombieMoon = Color(0xFF2E8B57)         // Sea green


// ==================== CODE FALL THEME (Extra Dark Green/Black) ====================

// Backgrounds - Very dark, almost black with green tint
val CodeFallDark = Color(0xFF0A0F0A)        // Almost pure black with green hint
val CodeFallMedium = Color(0xFF0D1A0D)      // Very dark green-black
val CodeFallLight = Color(0xFF142814)       // Dark green

// Neon green (#00FF00)
val CodeFallNeonGreen = Color(0xFF00FF00)
val CodeFallNeonGreenLight = Color(0xFF66FF66)
val CodeFallNeonGreenDark = Color(0xFF00CC00)

// Green-cyan
val CodeFallCyan = Color(0xFF00FF66)
val CodeFallCyanBright = Color(0xFF66FFAA)

// Data bar - Almost black
val CodeFallDataBar = Color(0xFF0A140A)

// Grid cells - Dark green-black
val CodeFallGridCell = Color(0xFF0D1A0D)
val CodeFallGridBorder = Color(0xFF00AA00)

// Weather Condition Colors - All green scale
val CodeFallSunny = Color(0xFF00FF00)      // Full green - brightest
/**
 * Sunny, Rain and Tornado all equal CodeFallNeonGreen, Storm equals CodeFallGridBorder, and Moon
 * equals CodeFallNeonGreenDark. Those conditions cannot be told apart by color alone in this
 * theme.
 */
val CodeFallCloudy = Color(0xFF00DD00)     // Medium green
val CodeFallRain = Color(0xFF00FF00)       // Same neon for rain
val CodeFallStorm = Color(0xFF00AA00)      // Darker green
val CodeFallSnow = Color(0xFF88FF88)       // Pale green
val CodeFallTornado = Color(0xFF00FF00)    // Full green
val CodeFallMoon = Color(0xFF00CC00)       // Dim green


// ==================== WINTER (Ice Blue) ====================

// Icy, cold tones
val WinterDark = Color(0xFF0A1628)         // Deep ice blue
/**
 * WinterDark, WinterMedium and WinterLight repeat WeatherBlueDark, WeatherGridCell and
 * WeatherGridBorder. WinterGridCell repeats WinterMedium again.
 */
val WinterMedium = Color(0xFF1A3A5C)       // Mid ice blue
val WinterLight = Color(0xFF2A5A8C)       // Brighter ice blue

// Ice blue (#00BFFF)
val WinterIcyBlue = Color(0xFF00BFFF)      // Bright ice blue
val WinterIcyBlueLight = Color(0xFF87CEEB)  // Lighter ice
val WinterIcyBlueDark = Color(0xFF0099CC)  // Darker ice

// Aurora/Green
val WinterAurora = Color(0xFF98FB98)       // Northern lights green
val WinterAuroraBright = Color(0xFFB0FFB0) // Brighter aurora

// Data bar - Deep icy blue
val WinterDataBar = Color(0xFF0D2244)      // Deep ice blue

// Grid cells - Icy palette
val WinterGridCell = Color(0xFF1A3A5C)    // Frozen blue
val WinterGridBorder = Color(0xFF4A8AB0)   // Light frost border

// Weather Condition Colors (Winter) - Frost/Cold theme
val WinterSunny = Color(0xFFFFFFE0)       // Pale sunshine
val WinterCloudy = Color(0xFFB0C4DE)       // Light blue clouds
val WinterRain = Color(0xFF87CEEB)         // Icy rain (matches ice blue)
val WinterStorm = Color(0xFF6495ED)         // Cornflower blue storm
val WinterSnow = Color(0xFFFFFFFF)         // Pure white snow
val WinterTornado = Color(0xFF00CED1)      // Turquoise tornado
val WinterMoon = Color(0xFFE6E6FA)         // Lavender moon

// ==================== CODE RED THEME (Red/Orange Emergency / Panic) ====================

// Backgrounds - Dark red tones
val CodeRedDark = Color(0xFF0F0A0A)         // Deep dark red
val CodeRedMedium = Color(0xFF1A0D0D)       // Dark blood red
val CodeRedLight = Color(0xFF281414)      // Crimson gray

// Red Neon - Main accent (#FF0000 - pure emergency red)
val CodeRedNeonRed = Color(0xFFFF0000)
val CodeRedNeonRedLight = Color(0xFFFF6666)
val CodeRedNeonRedDark = Color(0xFFCC0000)

// Orange - Secondary accent (warning orange)
val CodeRedOrange = Color(0xFFFF3300)
val CodeRedOrangeBright = Color(0xFFFF6633)

// Data bar - Dark burgundy
val CodeRedDataBar = Color(0xFF140A0A)      // Almost black red

// Grid cells - Dark red palette
val CodeRedGridCell = Color(0xFF1A0D0D)    // Dark blood red
val CodeRedGridBorder = Color(0xFFAA0000)   // Dark red border

// Weather Condition Colors (Code Red) - Emergency/Alert theme
val CodeRedSunny = Color(0xFFFF0000)       // Pure red sun
/**
 * Sunny, Rain and Tornado all equal CodeRedNeonRed, Storm equals CodeRedGridBorder, and Moon
 * equals CodeRedNeonRedDark. Those conditions share a color here, just as in Code Fall.
 */
val CodeRedCloudy = Color(0xFFDD0000)     // Deep red clouds
val CodeRedRain = Color(0xFFFF0000)       // Red rain
val CodeRedStorm = Color(0xFFAA0000)      // Dark red storm
val CodeRedSnow = Color(0xFFFF8888)       // Light red snow
val CodeRedTornado = Color(0xFFFF0000)    // Pure red tornado
val CodeRedMoon = Color(0xFFCC0000)       // Dark red moon
