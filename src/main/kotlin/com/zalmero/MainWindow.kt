package com.zalmero

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.FrameWindowScope
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.rememberWindowState

/**
 * Window content that renders ZalmeRoDesktopApp inside the frame window; applicationContent
 * passes it as the content of the single 480 by 854 dp window.
 */
internal val mainWindowContent: @Composable FrameWindowScope.() -> Unit = {
    ZalmeRoDesktopApp()
}

// Application content: a single window that closes the application when dismissed.
internal val applicationContent: @Composable ApplicationScope.() -> Unit = {
    Window(
        onCloseRequest = ::exitApplication,
        state = rememberWindowState(width = 480.dp, height = 854.dp),
        title = "ZalmeRo - Matching on the 8s",
        content = mainWindowContent,
    )
}
