/*
 * Builds the secret-archive menu from one SecretsManager: a list of secret games, then fixed
 * tables of third-layer unlocks and achievements, each drawn as a locked or unlocked row. Each
 * secret row gets its unlocked flag from getAllSecrets() and its best score from getHighScore().
 * Unlock and achievement rows take their names and texts from the two private maps, and their
 * unlocked state from the id lists the manager returns. A tap on an unlocked secret passes that
 * secret's id to onSelectSecret, and the bottom button calls onBack. The caller decides what
 * either callback does.
 */
package com.zalmero.ui.screens.secrets

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalmero.data.SecretsManager
import com.zalmero.ui.theme.LocalAppColors

// Unlock id -> (display name, how to unlock)
private val thirdLayerUnlockInfo = mapOf(
    "breakout_theme" to ("Purple Theme" to "Beat Breakout level 1"),
    "snake_tracks" to ("Overcast Overpass I" to "Reach snake length 10"),
    "pong_track_select" to ("Overcast Overpass II" to "7-point lead in Pong"),
    "dev_room_track" to ("Neon Forecast" to "Visit Developer Room"),
    "purple_remix" to ("Purple Remix" to "Enable purple theme"),
    "zombie_theme" to ("Zombie Theme" to "Score 1000+ in Virus"),
    "codefall_theme" to ("Code Fall Theme" to "Visit Virus game"),
    "winter_theme" to ("Winter Theme" to "Winter Night combo"),
    "codered_theme" to ("Code Red Theme" to "Score 666 in Survival"),
    "virus_track" to ("Virus Track" to "Play Virus game"),
    "winter_track" to ("Winter Track" to "Winter Night combo"),
    "codered_track" to ("Code Red Track" to "Score 666 in Survival"),
    "memory_match_master" to ("Memory Master" to "Complete Memory Match in 16 turns or less"),
    "upper_atmosphere_perfect" to ("Meteor Shield" to "Survive Upper Atmosphere without using shields")
)

// Achievement id -> (display name, description)
private val achievementInfo = mapOf(
    "score_8888" to ("Lucky Score" to "Score exactly 8888"),
    "play_at_808" to ("Perfect Timing" to "Play at 8:08"),
    "match_8_row" to ("Full Row" to "Match entire 8-cell row"),
    "title_tap_8" to ("Persistent" to "Tap title 8 times")
)

/**
 * Every value is read from the manager during composition and none is wrapped in remember, so
 * these calls run again on each recomposition of the screen.
 */
@Composable
fun CommonSecretMenuScreen(
    secretsManager: SecretsManager,
    onBack: () -> Unit,
    onSelectSecret: (String) -> Unit
) {
    val colors = LocalAppColors.current
    val allSecrets = secretsManager.getAllSecrets()
    // The counter text comes straight from the manager, for example "3 / 10 DISCOVERED" when
    // getUnlockedCount() is 3 and getTotalSecrets() is 10. It is not computed from allSecrets or
    // from the two maps, so the unlock and achievement rows do not enter it unless the manager
    // counts them.
    val unlockedCount = secretsManager.getUnlockedCount()
    val totalSecrets = secretsManager.getTotalSecrets()
    // Both lists are used only for id membership tests against the keys of the private maps.
    val thirdLayerUnlocks = secretsManager.getThirdLayerUnlocks()
    val achievements = secretsManager.getAchievements()
    
    // The vertical gradient runs dark, medium, dark, so the top and bottom edges match and the
    // middle is lighter.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    colors = listOf(
                        colors.backgroundDark,
                        colors.backgroundMedium,
                        colors.backgroundDark
                    )
                )
            )
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The 32dp top gap keeps the header clear of the screen edge before the small label
            // line.
            Spacer(modifier = Modifier.height(32.dp))
            
            Text(
                text = "[ CLASSIFIED ]",
                style = MaterialTheme.typography.labelSmall,
                color = colors.accent.copy(alpha = 0.7f),
                letterSpacing = 4.sp
            )
            
            Spacer(modifier = Modifier.height(8.dp))
            
            Text(
                text = "SECRET ARCHIVES",
                style = MaterialTheme.typography.headlineMedium,
                color = colors.highlight,
                fontWeight = FontWeight.Black,
                letterSpacing = 2.sp
            )
            
            Spacer(modifier = Modifier.height(8.dp))
            
            Text(
                text = "$unlockedCount / $totalSecrets DISCOVERED",
                style = MaterialTheme.typography.bodyMedium,
                color = colors.textSecondary
            )
            
            Spacer(modifier = Modifier.height(24.dp))
            
            // weight(1f) gives the list only the height left over once the header, spacers and
            // back button are measured. This keeps the button on screen however many rows there
            // are. Without it the list could take all the remaining height.
            LazyColumn(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Secret Games Section
                items(allSecrets) { (secret, isUnlocked) ->
                    SecretItem(
                        secret = secret,
                        isUnlocked = isUnlocked,
                        highScore = secretsManager.getHighScore(secret.id),
                        onClick = { onSelectSecret(secret.id) }
                    )
                }
                
                // Third Layer Unlocks Section
                item {
                    // This spacer adds to the list's 12dp item spacing, so the heading sits about
                    // 28dp below the last secret row.
                    Spacer(modifier = Modifier.height(16.dp))
                    SectionHeader(title = "Third Layer Unlocks")
                }
                
                // mapOf keeps insertion order, so rows appear in the order the map declares them.
                // Only ids in the map are shown, even if the manager reports others. A map id
                // missing from the manager's list is drawn as locked.
                items(thirdLayerUnlockInfo.entries.toList()) { (id, info) ->
                    val (name, description) = info
                    // The unlock state is a plain membership check. For example, "snake_tracks"
                    // shows as unlocked only if that exact string is in thirdLayerUnlocks.
                    val isUnlocked = id in thirdLayerUnlocks
                    ThirdLayerItem(name, description, isUnlocked)
                }
                
                // Achievements Section
                item {
                    // The extra 16dp again stacks with the 12dp item spacing, separating the
                    // achievements heading from the unlock rows.
                    Spacer(modifier = Modifier.height(16.dp))
                    SectionHeader(title = "Achievements")
                }
                
                items(achievementInfo.entries.toList()) { (id, info) ->
                    val (name, description) = info
                    // Achievement ids are matched the same way, so a key such as "title_tap_8"
                    // must match the manager's id exactly.
                    val isUnlocked = id in achievements
                    AchievementItem(name, description, isUnlocked)
                }
            }
            
            // The back button below is always clickable and calls onBack without checking any
            // state.
            Spacer(modifier = Modifier.height(16.dp))
            
            // Back button
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(colors.dataBar)
                    .border(1.dp, colors.gridBorder, RoundedCornerShape(8.dp))
                    .clickable { onBack() },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "RETURN TO SURFACE",
                    style = MaterialTheme.typography.titleSmall,
                    color = colors.textSecondary,
                    fontWeight = FontWeight.Medium
                )
            }
            
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

/**
 * A styled heading text that is internal, so other files in the module can reuse it.
 */
@Composable
internal fun SectionHeader(title: String) {
    val colors = LocalAppColors.current
    Text(
        text = title,
        style = MaterialTheme.typography.titleSmall,
        color = colors.textSecondary,
        letterSpacing = 2.sp
    )
}

/**
 * A locked row hides both the name and the description behind placeholder text, so the unlock
 * condition stays hidden until it has been met.
 */
@Composable
private fun ThirdLayerItem(name: String, description: String, isUnlocked: Boolean) {
    val colors = LocalAppColors.current
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(if (isUnlocked) colors.gridCell.copy(alpha = 0.5f) else colors.dataBar)
            .border(
                1.dp,
                if (isUnlocked) colors.accent.copy(alpha = 0.5f) else colors.gridBorder,
                RoundedCornerShape(8.dp)
            )
            .padding(12.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(if (isUnlocked) colors.accent.copy(alpha = 0.3f) else colors.backgroundDark),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = if (isUnlocked) "✓" else "🔒",
                    fontSize = 16.sp
                )
            }
            
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 10.dp)
            ) {
                Text(
                    text = if (isUnlocked) name else "???",
                    style = MaterialTheme.typography.bodyMedium,
                    color = if (isUnlocked) colors.highlight else colors.textSecondary,
                    fontWeight = FontWeight.Medium
                )
                Text(
                    text = if (isUnlocked) description else "Unlock to reveal...",
                    style = MaterialTheme.typography.bodySmall,
                    color = colors.textSecondary.copy(alpha = 0.7f)
                )
            }
        }
    }
}

/**
 * Works like ThirdLayerItem, but uses the highlight colour and a star in place of accent and a
 * check mark.
 */
@Composable
private fun AchievementItem(name: String, description: String, isUnlocked: Boolean) {
    val colors = LocalAppColors.current
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(if (isUnlocked) colors.gridCell.copy(alpha = 0.5f) else colors.dataBar)
            .border(
                1.dp,
                if (isUnlocked) colors.highlight.copy(alpha = 0.5f) else colors.gridBorder,
                RoundedCornerShape(8.dp)
            )
            .padding(12.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(if (isUnlocked) colors.highlight.copy(alpha = 0.3f) else colors.backgroundDark),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = if (isUnlocked) "⭐" else "🔒",
                    fontSize = 16.sp
                )
            }
            
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 10.dp)
            ) {
                Text(
                    text = if (isUnlocked) name else "???",
                    style = MaterialTheme.typography.bodyMedium,
                    color = if (isUnlocked) colors.highlight else colors.textSecondary,
                    fontWeight = FontWeight.Medium
                )
                // Unlike the unlock rows, the description is shown even while locked, so only the
                // name is hidden. A locked "Lucky Score" row still reads "Score exactly 8888".
                Text(
                    text = description,
                    style = MaterialTheme.typography.bodySmall,
                    color = colors.textSecondary.copy(alpha = 0.7f)
                )
            }
        }
    }
}

/**
 * The only row type that reacts to taps. Its border and fill are gradients when unlocked and flat
 * colours when locked.
 */
@Composable
private fun SecretItem(
    secret: SecretsManager.Secret,
    isUnlocked: Boolean,
    highScore: Int?,
    onClick: () -> Unit
) {
    val colors = LocalAppColors.current
    // Clip comes before background and border so both follow the 12dp corners. clickable comes
    // before padding, so the touch area includes the 16dp inner padding. With enabled tied to
    // isUnlocked, a locked row ignores taps and onClick never fires for it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(
                brush = if (isUnlocked) {
                    Brush.horizontalGradient(
                        colors = listOf(colors.gridCell, colors.backgroundMedium)
                    )
                } else {
                    // A gradient whose two stops share one colour gives a solid fill. This keeps
                    // both branches of the background and border arguments as Brush values.
                    Brush.horizontalGradient(
                        colors = listOf(colors.dataBar, colors.dataBar)
                    )
                }
            )
            .border(
                2.dp,
                if (isUnlocked) 
                    Brush.horizontalGradient(
                        colors = listOf(colors.accent, colors.highlight)
                    )
                else 
                    Brush.horizontalGradient(
                        colors = listOf(colors.gridBorder, colors.gridBorder)
                    ),
                RoundedCornerShape(12.dp)
            )
            .clickable(enabled = isUnlocked, onClick = onClick)
            .padding(16.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Lock / unlocked status icon
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(
                        if (isUnlocked) colors.accent.copy(alpha = 0.3f) else colors.backgroundDark
                    ),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = if (isUnlocked) "✓" else "🔒",
                    fontSize = 20.sp
                )
            }
            
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 12.dp)
            ) {
                // A locked secret shows "???" and a generic prompt in place of its name and hint,
                // so neither field is shown until unlocked.
                Text(
                    text = if (isUnlocked) secret.name else "???",
                    style = MaterialTheme.typography.titleMedium,
                    color = if (isUnlocked) colors.highlight else colors.textSecondary,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = if (isUnlocked) secret.hint else "Enter the correct combination...",
                    style = MaterialTheme.typography.bodySmall,
                    color = colors.textSecondary.copy(alpha = 0.7f)
                )
            }
            
            // The BEST column appears only when the secret is unlocked and the manager returns a
            // non-null score. A null score leaves the column out rather than showing 0.
            if (isUnlocked && highScore != null) {
                Column(
                    horizontalAlignment = Alignment.End,
                    modifier = Modifier.padding(end = 8.dp)
                ) {
                    Text(
                        text = "BEST",
                        style = MaterialTheme.typography.labelSmall,
                        color = colors.textSecondary
                    )
                    Text(
                        text = "$highScore",
                        style = MaterialTheme.typography.titleMedium,
                        color = colors.accent,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
            
            // The arrow is drawn only on unlocked rows, which are the only rows whose tap reaches
            // onClick.
            if (isUnlocked) {
                Text(
                    text = "→",
                    fontSize = 24.sp,
                    color = colors.accent
                )
            }
        }
    }
}
