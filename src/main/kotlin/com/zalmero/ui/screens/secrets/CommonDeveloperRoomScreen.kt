/*
 * Full-screen room composable. On entry it records an unlock through the optional secrets manager,
 * then shows a heading, a large terminal panel and a back button. The terminal's pressed flag is
 * local remembered state: a press helper updates it and the background reads it, so the panel
 * changes colour while a pointer is down. A completed tap calls the Memory Match callback and the
 * back button calls onBack; the screen holds no navigation of its own.
 */
package com.zalmero.ui.screens.secrets

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalmero.data.SecretsManager
import com.zalmero.ui.theme.LocalAppColors

/**
 * Developer Room: its terminal opens Memory Match. Visiting grants the "dev_room_track" unlock
 * ("Visit Developer Room" in the secret menu).
 */
@Composable
fun CommonDeveloperRoomScreen(
    onBack: () -> Unit,
    secretsManager: SecretsManager? = null,
    onNavigateToSecretMemoryMatch: () -> Unit
) {
    val colors = LocalAppColors.current
    // remember keeps the flag across recompositions. It starts false and returns to false if the
    // screen leaves composition and comes back.
    val isTerminalPressed = remember { mutableStateOf(false) }

    // Keyed on Unit, the effect runs once each time the screen enters composition, not on
    // recomposition, so every new visit calls the unlock again. With a null manager the safe call
    // skips it.
    LaunchedEffect(Unit) {
        secretsManager?.unlockThirdLayer("dev_room_track")
    }

    // The gradient runs from backgroundDark at the top to backgroundMedium at the bottom, behind
    // everything else.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(colors.backgroundDark, colors.backgroundMedium)))
    ) {
        // The 16dp padding applies on all sides. The terminal's weight(1f) inside this Column lets
        // it take whatever height the fixed header, spacers and back button leave.
        Column(
            modifier = Modifier.fillMaxSize().padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(24.dp))
            Text(
                text = "[ RESTRICTED ACCESS ]",
                style = MaterialTheme.typography.labelSmall,
                color = colors.accent.copy(alpha = 0.7f),
                letterSpacing = 4.sp
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = "DEVELOPER ROOM",
                style = MaterialTheme.typography.headlineMedium,
                color = colors.highlight,
                fontWeight = FontWeight.Black,
                letterSpacing = 2.sp
            )

            Spacer(modifier = Modifier.height(16.dp))

            // Terminal: lit while pressed, a tap runs Memory Match
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .background(if (isTerminalPressed.value) colors.gridCell else colors.dataBar)
                    .border(2.dp, colors.accent.copy(alpha = 0.5f), RoundedCornerShape(8.dp))
                    .pointerInput(onNavigateToSecretMemoryMatch) {
                        // pointerInput is keyed on the navigation callback, so gesture handling
                        // restarts with the new lambda if the caller passes a different one.
                        // onPress runs as soon as the pointer goes down; onTap runs only after a
                        // release that counts as a tap.
                        detectTapGestures(
                            onPress = { terminalPress(it, isTerminalPressed) },
                            onTap = { onNavigateToSecretMemoryMatch() }
                        )
                    },
                contentAlignment = Alignment.Center
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("> MEMORY MATCH", style = MaterialTheme.typography.titleMedium, color = colors.accent, fontWeight = FontWeight.Bold)
                    Spacer(modifier = Modifier.height(8.dp))
                    Text("TAP TERMINAL TO RUN", style = MaterialTheme.typography.bodySmall, color = colors.textSecondary)
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            // Modifier order matters here. clip comes before clickable, so the ripple stays inside
            // the rounded corners. clickable sits outside padding, so the 12dp vertical padding is
            // part of the tap area.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .background(colors.dataBar)
                    .border(1.dp, colors.gridBorder, RoundedCornerShape(8.dp))
                    .clickable { onBack() }
                    .padding(vertical = 12.dp),
                contentAlignment = Alignment.Center
            ) {
                Text("BACK", style = MaterialTheme.typography.titleSmall, color = colors.textSecondary, fontWeight = FontWeight.Medium)
            }

            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}
