/*
 * Defines the closed set of desktop screens; each is a singleton data object whose toString is its
 * plain name.
 */
package com.zalmero

/**
 * Sealed, so adding a screen makes every exhaustive when over DesktopScreen fail to compile until
 * it handles the new case.
 */
sealed class DesktopScreen {
    data object Start : DesktopScreen()

    data object Game : DesktopScreen()

    data object GameOver : DesktopScreen()

    data object SecretMenu : DesktopScreen()

    data object SecretSnake : DesktopScreen()

    data object SecretPong : DesktopScreen()

    data object SecretBreakout : DesktopScreen()

    data object DeveloperRoom : DesktopScreen()

    data object SecretVirus : DesktopScreen()

    data object SecretMemoryMatch : DesktopScreen()

    data object SecretUpperAtmosphere : DesktopScreen()
}
