package com.zalmero.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalmero.model.WeatherType

/**
 * Retro-futuristic purple color palette.
 */
val PurpleRetroAppColors = AppColors(
    backgroundDark = RetroFuturePurpleDark,
    backgroundMedium = RetroFuturePurpleMedium,
    backgroundLight = RetroFuturePurpleLight,
    accent = RetroFutureNeonPink,
    accentLight = RetroFutureNeonPinkLight,
    accentDark = RetroFutureNeonPinkDark,
    highlight = RetroFutureCyan,
    highlightBright = RetroFutureCyanBright,
    dataBar = RetroFutureDataBar,
    gridCell = RetroFutureGridCell,
    gridBorder = RetroFutureGridBorder,
    
    // Purple retro-futuristic weather icon colors
    iconSunny = PurpleSunny,
    iconCloudy = PurpleCloudy,
    iconRain = PurpleRain,
    iconStorm = PurpleStorm,
    iconSnow = PurpleSnow,
    iconTornado = PurpleTornado,
    iconMoon = PurpleMoon,
    
    // Additional accent colors for purple theme
    textAccent = Color(0xFF00FFFF),              // Cyan
    textHighlight = Color(0xFFFF00FF),           // Magenta
    textDark = Color(0xFFE0FFFF),                // Light cyan
    textLight = Color(0xFFFFE0FF),               // Light magenta
    dataBarDynamic = Color(0xFF00FFFF),          // Cyan
    dataBarDynamicAlt = Color(0xFFFF00FF),       // Magenta
    
    // Marks the purple theme
    isPurpleTheme = true
)

/**
 * Default color palette (blue/orange style).
 */
val DefaultAppColors = AppColors(
    backgroundDark = WeatherBlueDark,
    backgroundMedium = WeatherBlueMedium,
    backgroundLight = WeatherBlueLight,
    accent = WeatherOrange,
    accentLight = WeatherOrangeLight,
    accentDark = WeatherOrangeDark,
    highlight = WeatherYellow,
    highlightBright = WeatherYellowBright,
    dataBar = WeatherDataBar,
    gridCell = WeatherGridCell,
    gridBorder = WeatherGridBorder
    // Leave other properties at their defaults
)

/**
 * Inverted color palette (light background with dark accents).
 */
val InvertedAppColors = AppColors(
    backgroundDark = InvertedBackgroundLight,
    backgroundMedium = InvertedBackgroundMedium,
    backgroundLight = InvertedBackgroundDark,
    accent = InvertedAccent,
    accentLight = InvertedAccentLight,
    accentDark = InvertedAccentDark,
    highlight = InvertedHighlight,
    highlightBright = InvertedHighlightBright,
    dataBar = InvertedDataBar,
    gridCell = InvertedGridCell,
    gridBorder = InvertedGridBorder,
    
    // Text colors for inverted theme
    textPrimary = InvertedTextPrimary,
    textSecondary = InvertedTextSecondary,

    // Additional accent colors for inverted theme
    textAccent = Color(0xFF0094FF),              // Blue
    textHighlight = Color(0xFF0094FF),           // Blue
    textDark = Color(0xFF0094FF),                // Blue
    textLight = Color(0xFF0094FF),               // Blue
    dataBarDynamic = Color(0xFF0033FF),          // Deep blue
    dataBarDynamicAlt = Color(0xFF0033FF),       // Deep blue
    
    // Marks the inverted theme
    isInvertedTheme = true
)

/**
 * Zombie color palette (green theme).
 */
val ZombieAppColors = AppColors(
    backgroundDark = ZombieDark,
    backgroundMedium = ZombieMedium,
    backgroundLight = ZombieLight,
    accent = ZombieNeonGreen,
    accentLight = ZombieNeonGreenLight,
    accentDark = ZombieNeonGreenDark,
    highlight = ZombieCyan,
    highlightBright = ZombieCyanBright,
    dataBar = ZombieDataBar,
    gridCell = ZombieGridCell,
    gridBorder = ZombieGridBorder,
    
    // Zombie theme weather icon colors
    iconSunny = ZombieSunny,
    iconCloudy = ZombieCloudy,
    iconRain = ZombieRain,
    iconStorm = ZombieStorm,
    iconSnow = ZombieSnow,
    iconTornado = ZombieTornado,
    iconMoon = ZombieMoon,

    // Additional accent colors using static values
    textAccent = Color(0xFFCC0000),              // Red
    textHighlight = Color(0xFFCC0000),           // Red
    textDark = Color(0xFFFFD700),                // Gold
    textLight = Color(0xFFFFD700),               // Gold
    dataBarDynamic = Color(0xFFFFFF00),          // Yellow
    dataBarDynamicAlt = Color(0xFFFFFF00),       // Yellow
    
    // Marks the zombie theme
    isZombieTheme = true
)

/**
 * CodeFall color palette (neon green theme).
 */
val CodeFallAppColors = AppColors(
    backgroundDark = CodeFallDark,
    backgroundMedium = CodeFallMedium,
    backgroundLight = CodeFallLight,
    accent = CodeFallNeonGreen,
    accentLight = CodeFallNeonGreenLight,
    accentDark = CodeFallNeonGreenDark,
    highlight = CodeFallCyan,
    highlightBright = CodeFallCyanBright,
    dataBar = CodeFallDataBar,
    gridCell = CodeFallGridCell,
    gridBorder = CodeFallGridBorder,
    
    // CodeFall theme weather icon colors
    iconSunny = CodeFallSunny,
    iconCloudy = CodeFallCloudy,
    iconRain = CodeFallRain,
    iconStorm = CodeFallStorm,
    iconSnow = CodeFallSnow,
    iconTornado = CodeFallTornado,
    iconMoon = CodeFallMoon,

    // Additional accent colors using static values for CodeFall theme
    textAccent = Color(0xFF00FF00),              // Green
    textHighlight = Color(0xFF00FF00),           // Green
    textDark = Color(0xFF00FF00),                // Green
    textLight = Color(0xFF00FF00),               // Green
    dataBarDynamic = Color(0xFF00AA00),          // Darker green
    dataBarDynamicAlt = Color(0xFF00AA00),       // Darker green
    
    // Marks the CodeFall theme
    isCodeFallTheme = true
)

/**
 * Winter color palette (cold and icy theme).
 */
val WinterAppColors = AppColors(
    backgroundDark = WinterDark,
    backgroundMedium = WinterMedium,
    backgroundLight = WinterLight,
    accent = WinterIcyBlue,
    accentLight = WinterIcyBlueLight,
    accentDark = WinterIcyBlueDark,
    highlight = WinterAurora,
    highlightBright = WinterAuroraBright,
    dataBar = WinterDataBar,
    gridCell = WinterGridCell,
    gridBorder = WinterGridBorder,
    
    // Winter theme weather icon colors
    iconSunny = WinterSunny,
    iconCloudy = WinterCloudy,
    iconRain = WinterRain,
    iconStorm = WinterStorm,
    iconSnow = WinterSnow,
    iconTornado = WinterTornado,
    iconMoon = WinterMoon,

    // Additional accent colors using static values for Winter theme
    textAccent = Color(0xFFB0E0E6),              // Powder blue
    textHighlight = Color(0xFFB0E0E6),           // Powder blue
    dataBarDynamic = Color(0xFF98FB98),          // Pale green
    dataBarDynamicAlt = Color(0xFF98FB98),       // Pale green
    
    // Marks the winter theme
    isWinterTheme = true
)

/**
 * CodeRed color palette (red theme).
 */
val CodeRedAppColors = AppColors(
    backgroundDark = CodeRedDark,
    backgroundMedium = CodeRedMedium,
    backgroundLight = CodeRedLight,
    accent = CodeRedNeonRed,
    accentLight = CodeRedNeonRedLight,
    accentDark = CodeRedNeonRedDark,
    highlight = CodeRedOrange,
    highlightBright = CodeRedOrangeBright,
    dataBar = CodeRedDataBar,
    gridCell = CodeRedGridCell,
    gridBorder = CodeRedGridBorder,
    
    // CodeRed theme weather icon colors
    iconSunny = CodeRedSunny,
    iconCloudy = CodeRedCloudy,
    iconRain = CodeRedRain,
    iconStorm = CodeRedStorm,
    iconSnow = CodeRedSnow,
    iconTornado = CodeRedTornado,
    iconMoon = CodeRedMoon,

    // Additional accent colors using static values for CodeRed theme
    textAccent = Color(0xFFFF0000),              // Red
    textHighlight = Color(0xFFFF0000),           // Red
    textDark = Color(0xFFFF0000),                // Red
    textLight = Color(0xFFFF0000),               // Red
    dataBarDynamic = Color(0xFFAA0000),          // Dark red
    dataBarDynamicAlt = Color(0xFFAA0000),       // Dark red
    
    // Marks the CodeRed theme
    isCodeRedTheme = true
)

/**
 * CompositionLocal for providing the current app colors to the composition.
 */
val LocalAppColors = staticCompositionLocalOf { DefaultAppColors }

/**
 * Material color scheme mapping our custom colors to Material color slots.
 */
val WeatherColorScheme = darkColorScheme(
    // Primary colors (bright orange accents)
    primary = WeatherOrange,
    onPrimary = WeatherWhite,
    primaryContainer = WeatherOrangeDark,
    onPrimaryContainer = WeatherWhite,
    
    // Secondary colors
    secondary = WeatherYellow,
    onSecondary = WeatherBlueDark,
    secondaryContainer = WeatherBlueMedium,
    onSecondaryContainer = WeatherWhite,
    
    // Tertiary colors (brighter blue accents)
    tertiary = WeatherBlueLight,
    onTertiary = WeatherWhite,
    
    // Background colors
    background = WeatherBlueDark,
    onBackground = WeatherWhite,
    
    // Surface colors
    surface = WeatherBlueMedium,
    onSurface = WeatherWhite,
    surfaceVariant = WeatherGridCell,
    onSurfaceVariant = WeatherWhite,
    
    // Utility colors
    error = HotRed,
    onError = WeatherWhite
)

/**
 * Corner shapes: square for the smaller slots, 4dp rounded for large and extra large.
 */
val WeatherShapes = Shapes(
    extraSmall = RoundedCornerShape(0.dp),
    small = RoundedCornerShape(0.dp),
    medium = RoundedCornerShape(0.dp),
    large = RoundedCornerShape(4.dp),
    extraLarge = RoundedCornerShape(4.dp)
)

/**
 * Text styles: material3's default typography, with the display size the game header's title
 * fits into on one line (the header is at most 120.dp tall).
 */
val WeatherTypography = Typography().let { it.copy(displaySmall = it.displaySmall.copy(fontSize = 18.sp, lineHeight = 24.sp)) }

/**
 * Font family for emoji glyphs: the system's default family, where the machine's emoji font
 * supplies the glyphs.
 */
val emojiFont: FontFamily = FontFamily.Default

/**
 * Helper function to get a weather color for a given weather type.
 */
fun AppColors.getWeatherColor(weatherType: WeatherType): Color {
    // The when has no else branch, so adding a WeatherType constant stops this from compiling
    // until it gets a branch here. Palettes that set no icon colors, such as DefaultAppColors,
    // return whatever AppColors defaults to for these properties.
    return when (weatherType) {
        WeatherType.SUNNY -> iconSunny
        WeatherType.CLOUDY -> iconCloudy
        WeatherType.RAIN -> iconRain
        WeatherType.STORM -> iconStorm
        WeatherType.SNOW -> iconSnow
        WeatherType.TORNADO -> iconTornado
        WeatherType.MOON -> iconMoon
    }
}

/**
 * Resolve the AppColors for the current theme flags.
 * Priority order: Inverted > Purple > CodeFall > Zombie > Winter > CodeRed > Default
 */
fun resolveAppColors(
    usePurpleTheme: Boolean = false,
    useInvertedTheme: Boolean = false,
    useZombieTheme: Boolean = false,
    useCodeFallTheme: Boolean = false,
    useWinterTheme: Boolean = false,
    useCodeRedTheme: Boolean = false
): AppColors = when {
    // The first true flag wins and palettes are never mixed, so with useInvertedTheme set every
    // other flag is ignored. InvertedAppColors puts InvertedBackgroundLight into backgroundDark
    // and InvertedBackgroundDark into backgroundLight, so code reading backgroundDark gets the
    // light color in this theme.
    useInvertedTheme -> InvertedAppColors
    usePurpleTheme -> PurpleRetroAppColors
    useCodeFallTheme -> CodeFallAppColors
    // CodeRed is checked after Zombie and Winter, in the same order as resolveColorScheme, so the
    // palette and the Material scheme always come from one theme.
    useZombieTheme -> ZombieAppColors
    useWinterTheme -> WinterAppColors
    useCodeRedTheme -> CodeRedAppColors
    else -> DefaultAppColors
}

/**
 * Resolve the Material ColorScheme for the current theme flags.
 * Priority order: Inverted > Purple > CodeFall > Zombie > Winter > CodeRed > Default
 */
fun resolveColorScheme(
    usePurpleTheme: Boolean = false,
    useInvertedTheme: Boolean = false,
    useZombieTheme: Boolean = false,
    useCodeFallTheme: Boolean = false,
    useWinterTheme: Boolean = false,
    useCodeRedTheme: Boolean = false
): ColorScheme = when {
    // Each branch calls darkColorScheme, so every call builds a new ColorScheme. Slots not named
    // here, such as outline or inverseSurface, keep Material3's dark baseline values even in the
    // inverted theme. Its background slot takes InvertedBackgroundLight, matching the swapped
    // backgroundDark in InvertedAppColors.
    useInvertedTheme -> darkColorScheme(
        primary = InvertedAccent,
        onPrimary = InvertedTextPrimary,
        primaryContainer = InvertedAccentDark,
        onPrimaryContainer = InvertedTextPrimary,
        secondary = InvertedHighlight,
        onSecondary = InvertedBackgroundLight,
        secondaryContainer = InvertedBackgroundMedium,
        onSecondaryContainer = InvertedTextPrimary,
        tertiary = InvertedBackgroundDark,
        onTertiary = InvertedTextPrimary,
        background = InvertedBackgroundLight,
        onBackground = InvertedTextPrimary,
        surface = InvertedBackgroundMedium,
        onSurface = InvertedTextPrimary,
        surfaceVariant = InvertedGridCell,
        onSurfaceVariant = InvertedTextPrimary,
        error = HotRed,
        onError = WeatherWhite
    )
    // This mirrors PurpleRetroAppColors slot for slot: background from the dark shade, surface
    // from the medium shade and tertiary from the light shade. Keep the two in step when a purple
    // color changes.
    usePurpleTheme -> darkColorScheme(
        primary = RetroFutureNeonPink,
        onPrimary = WeatherWhite,
        primaryContainer = RetroFutureNeonPinkDark,
        onPrimaryContainer = WeatherWhite,
        secondary = RetroFutureCyan,
        onSecondary = RetroFuturePurpleDark,
        secondaryContainer = RetroFuturePurpleMedium,
        onSecondaryContainer = WeatherWhite,
        tertiary = RetroFuturePurpleLight,
        onTertiary = WeatherWhite,
        background = RetroFuturePurpleDark,
        onBackground = WeatherWhite,
        surface = RetroFuturePurpleMedium,
        onSurface = WeatherWhite,
        surfaceVariant = RetroFutureGridCell,
        onSurfaceVariant = WeatherWhite,
        error = HotRed,
        onError = WeatherWhite
    )
    useCodeFallTheme -> darkColorScheme(
        primary = CodeFallNeonGreen,
        onPrimary = WeatherWhite,
        primaryContainer = CodeFallNeonGreenDark,
        onPrimaryContainer = WeatherWhite,
        secondary = CodeFallCyan,
        onSecondary = CodeFallDark,
        secondaryContainer = CodeFallMedium,
        onSecondaryContainer = WeatherWhite,
        tertiary = CodeFallLight,
        onTertiary = WeatherWhite,
        background = CodeFallDark,
        onBackground = WeatherWhite,
        surface = CodeFallMedium,
        onSurface = WeatherWhite,
        surfaceVariant = CodeFallGridCell,
        onSurfaceVariant = WeatherWhite,
        error = HotRed,
        onError = WeatherWhite
    )
    // Zombie ranks below CodeFall but above Winter and CodeRed, as in resolveAppColors.
    useZombieTheme -> darkColorScheme(
        primary = ZombieNeonGreen,
        onPrimary = WeatherWhite,
        primaryContainer = ZombieNeonGreenDark,
        onPrimaryContainer = WeatherWhite,
        secondary = ZombieCyan,
        onSecondary = ZombieDark,
        secondaryContainer = ZombieMedium,
        onSecondaryContainer = WeatherWhite,
        tertiary = ZombieLight,
        onTertiary = WeatherWhite,
        background = ZombieDark,
        onBackground = WeatherWhite,
        surface = ZombieMedium,
        onSurface = WeatherWhite,
        surfaceVariant = ZombieGridCell,
        onSurfaceVariant = WeatherWhite,
        error = HotRed,
        onError = WeatherWhite
    )
    useWinterTheme -> darkColorScheme(
        primary = WinterIcyBlue,
        onPrimary = WeatherWhite,
        primaryContainer = WinterIcyBlueDark,
        onPrimaryContainer = WeatherWhite,
        secondary = WinterAurora,
        onSecondary = WinterDark,
        secondaryContainer = WinterMedium,
        onSecondaryContainer = WeatherWhite,
        tertiary = WinterLight,
        onTertiary = WeatherWhite,
        background = WinterDark,
        onBackground = WeatherWhite,
        surface = WinterMedium,
        onSurface = WeatherWhite,
        surfaceVariant = WinterGridCell,
        onSurfaceVariant = WeatherWhite,
        error = HotRed,
        onError = WeatherWhite
    )
    // CodeRed is the only branch that sets error to its own color, CodeRedNeonRed, instead of
    // HotRed. In this scheme, error and primary therefore share the same color.
    useCodeRedTheme -> darkColorScheme(
        primary = CodeRedNeonRed,
        onPrimary = WeatherWhite,
        primaryContainer = CodeRedNeonRedDark,
        onPrimaryContainer = WeatherWhite,
        secondary = CodeRedOrange,
        onSecondary = CodeRedDark,
        secondaryContainer = CodeRedMedium,
        onSecondaryContainer = WeatherWhite,
        tertiary = CodeRedLight,
        onTertiary = WeatherWhite,
        background = CodeRedDark,
        onBackground = WeatherWhite,
        surface = CodeRedMedium,
        onSurface = WeatherWhite,
        surfaceVariant = CodeRedGridCell,
        onSurfaceVariant = WeatherWhite,
        error = CodeRedNeonRed,
        onError = WeatherWhite
    )
    else -> WeatherColorScheme
}

/**
 * Main theme composable that provides the Material Design theme for the weather app.
 *
 * @param usePurpleTheme Whether to use the retro-futuristic purple color palette
 * @param useInvertedTheme Whether to use the inverted color palette
 * @param useZombieTheme Whether to use the zombie color palette
 * @param useCodeFallTheme Whether to use the CodeFall color palette
 * @param useWinterTheme Whether to use the cold and icy winter color palette
 * @param useCodeRedTheme Whether to use the CodeRed color palette
 * @param content The content to be themed
 */
@Composable
fun ZalmeRoThemeCore(
    usePurpleTheme: Boolean = false,
    useInvertedTheme: Boolean = false,
    useZombieTheme: Boolean = false,
    useCodeFallTheme: Boolean = false,
    useWinterTheme: Boolean = false,
    useCodeRedTheme: Boolean = false,
    content: @Composable () -> Unit
) {
    // Both resolvers take six Booleans by position in the order purple, inverted, zombie,
    // codeFall, winter, codeRed. Reordering a parameter in either signature still compiles but
    // silently swaps themes, so keep the two lists and these calls in the same order.
    val resolvedColors = resolveAppColors(
        usePurpleTheme, useInvertedTheme, useZombieTheme, useCodeFallTheme, useWinterTheme, useCodeRedTheme
    )
    // The scheme is resolved separately from the palette, in the same priority order, so the
    // MaterialTheme colors and LocalAppColors come from the same theme.
    val resolvedScheme = resolveColorScheme(
        usePurpleTheme, useInvertedTheme, useZombieTheme, useCodeFallTheme, useWinterTheme, useCodeRedTheme
    )

    // LocalAppColors is a staticCompositionLocalOf, so providing a different palette recomposes
    // the whole content subtree instead of only the places that read it. Outside this provider,
    // LocalAppColors.current falls back to DefaultAppColors.
    CompositionLocalProvider(
        LocalAppColors provides resolvedColors
    ) {
        // MaterialTheme is nested inside the provider, so content sees both the custom palette and
        // the Material scheme. Shapes and typography stay the same for every theme; only colors
        // change with the flags.
        MaterialTheme(
            colorScheme = resolvedScheme,
            shapes = WeatherShapes,
            typography = WeatherTypography,
            content = content
        )
    }
}
