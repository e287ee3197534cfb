package app.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Marks the remembered item of a list (the one focus returns to) with an accent border. */
@Composable
fun Modifier.highlighted(): Modifier = border(2.dp, AppTheme.colors().accent, RoundedCornerShape(8.dp))
