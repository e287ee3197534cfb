/*
 * Draws a sign-out warning card with a minutes:seconds countdown, a progress bar and an OK button.
 * The card keeps no timer of its own. It shows whatever secondsLeft it is given, so the caller
 * must pass new values for the countdown to move.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.GuideParser2.withFocusGroup

@Composable
fun SessionTimeoutContent(secondsLeft: Int, onDismiss: () -> Unit) {
        Column(Modifier.width(580.dp).background(AppTheme.colors().surface, RoundedCornerShape(24.dp)).border(2.dp, AppTheme.colors().accent, RoundedCornerShape(24.dp)).padding(30.dp), verticalArrangement = Arrangement.spacedBy(14.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text("Still there?", color = Color.White, fontSize = 30.sp, fontWeight = FontWeight.SemiBold)
            Text("You will be signed out in", color = AppTheme.colors().secondaryText, fontSize = 18.sp)
            // Splits the seconds into minutes and zero-padded seconds, so 125 gives 2:05 and 9
            // gives 0:09.
            Text(String.format("%d:%02d", secondsLeft / 60, secondsLeft % 60), color = AppTheme.colors().accent, fontSize = 68.sp, fontWeight = FontWeight.SemiBold)
            // The grey track is always full width. For example, 30 seconds left draws the accent
            // bar at half width, and a negative value draws none.
            Box(Modifier.fillMaxWidth().height(8.dp).background(Color.White.copy(alpha = 0.15f), CircleShape)) {
                // The bar stays full until the last minute, then shrinks with the seconds left
                Box(Modifier.fillMaxWidth((secondsLeft / 60f).coerceIn(0f, 1f)).height(8.dp).background(AppTheme.colors().accent, CircleShape))
            }
            Text("Press OK to stay signed in", color = AppTheme.colors().secondaryText, fontSize = 16.sp)
            // The button is the only clickable element, so onDismiss is the only way this card
            // reports back.
            ActionButton("OK, stay signed in", Modifier.withFocusGroup(), onDismiss)
        }
}
