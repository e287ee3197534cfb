/*
 * Stores a label, an enabled flag, a modifier and a click action, and each invocation composes one
 * of five chips or tabs with them. The fixed variant picks which one, so all five share a single
 * (Composer, Int) function type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import kotlin.jvm.internal.Lambda

internal class DispatchLambda2(
  private val label: String,
  private val enabled: Boolean,
  private val modifier: Modifier,
  private val onAction: () -> Unit,
  private val ignore: Int,
  private val variant: Int,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

  override fun invoke(composer: Composer, changed: Int) {
    val newChanged = updateChangedFlags(ignore or 1)
    // Any variant outside 0 to 3, such as 7 or -1, falls through to StoryChip.
    when (variant) {
      0 -> composer.call { CategoryTab(label, enabled, modifier, onAction) }
      1 -> composer.call { showNumberChip(label, enabled, modifier, onAction) }
      // Precondition: for variant 2, onAction must be a DispatchLambda3, or this cast throws
      // ClassCastException.
      2 -> composer.call { ProfileScreens.pictureTile(label, enabled, modifier, onAction as DispatchLambda3 as () -> Unit) }
      3 -> composer.call { renderToggleChip(label, enabled, modifier, onAction) }
      else -> composer.call { StoryChip(label, enabled, modifier, onAction) }
    }
  }
}
