package app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** One action's label (ActionLabelLambda): the text in the theme's text colour. */
@Composable
fun ActionLabel(text: String) {
    Text(text, color = AppTheme.colors().text, fontSize = 16.sp, fontWeight = FontWeight.Medium)
}
