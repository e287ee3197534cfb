@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import kotlin.jvm.internal.Lambda

/**
 * Recomposes one of five chip composables with the same captured arguments. variant picks which
 * one, and any value outside 0..3 falls through to StoryChip.
 */
internal class DispatchLambda2(
  private val label: String,
  private val enabled: Boolean,
  private val modifier: Modifier,
  private val onAction: () -> Unit,
  private val ignore: Int,
  private val variant: Int,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

  override fun invoke(composer: Composer, changed: Int) {
    // The incoming changed value is unused. Setting bit 1 on ignore forces the target to recompose
    // rather than skip.
    val newChanged = updateChangedFlags(ignore or 1)
    when (variant) {
      0 -> chip(label, enabled, modifier, onAction, composer, newChanged)
      1 -> showNumberChip(label, enabled, modifier, onAction, composer, newChanged)
      // Precondition: for variant 2, onAction must be a TileAction, or this cast throws
      // ClassCastException.
      2 -> selectableTile(label, enabled, modifier, onAction as TileAction, composer, newChanged)
      3 -> renderToggleChip(label, enabled, modifier, onAction, composer, newChanged)
      else -> StoryChip(label, enabled, modifier, onAction, composer, newChanged)
    }
  }
}
