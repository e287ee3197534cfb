/*
 * Returns a composable that shows the character as a label, forwarding active.
 */
package app.ui

import androidx.compose.runtime.Composable

fun CharLabelComposable(onAction: Char): @Composable (Boolean) -> Unit = { active ->
  val char = onAction
  showLabel(char.toString(), active)
}
