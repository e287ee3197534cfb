/*
 * Stores the text, modifier and click action for a GridTile and, each time it is invoked with a
 * Composer, composes GridTile again with those same stored arguments.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import kotlin.jvm.internal.Lambda

internal class ActionLambda4(
  private val first: String,
  private val second: String,
  private val modifier: Modifier,
  private val onAction: () -> Unit,
  private val ignore: Int,
  private val ignore2: Int,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

  override fun invoke(composer: Composer, changed: Int) {
    val newChanged = updateChangedFlags(ignore or 1)
    composer.call { GridTile(first, second, modifier, onAction) }
  }
}
