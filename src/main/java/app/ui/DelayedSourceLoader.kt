/*
 * Reads the selected entry before a 250 ms pause, then refreshes its streams; it returns at once
 * when nothing is selected.
 */
package app.ui

import androidx.compose.runtime.State
import kotlinx.coroutines.delay

suspend fun loadDelayedSource(
  repository: ContentRepository,
  category: MediaKind,
  sourceState: State<IptvCategory?>,
) {
  val movie = sourceState.value ?: return
  delay(250)
  repository.refreshStreams(category, movie.id)
}
