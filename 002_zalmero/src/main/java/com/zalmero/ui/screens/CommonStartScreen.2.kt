package com.zalmero.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zalmero.ui.theme.LocalAppColors

// A clickable, bordered box holding two lines of text that resumes a saved game.
@Composable
private fun ContinueButton(onClick: () -> Unit) {
    val c = LocalAppColors.current
    // Modifier order matters: background, border and clickable come before padding, so the fill,
    // border and touch target cover the padded area too. The testTag lets UI tests find this
    // button.
    Box(
        Modifier
            .fillMaxWidth()
            .background(c.accent)
            .border(3.dp, c.highlight)
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 16.dp)
            .semantics { testTag = "continueButton" },
        contentAlignment = Alignment.Center
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                "CONTINUE",
                color = c.backgroundDark,
                fontWeight = FontWeight.Black,
                style = MaterialTheme.typography.titleLarge
            )
            // Same colour as the title at 70% alpha, so the subtitle reads as secondary.
            Text(
                "Resume saved game",
                color = c.backgroundDark.copy(alpha = 0.7f),
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
