package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ErrorMessageLoader(
  private val onAction: () -> String,
  private val target: MutableState<String>,
) : suspend (CoroutineScope) -> Unit {
  /**
   * onAction runs on the IO dispatcher. An HaException's message, or "" when it has none,
   * becomes the value. Any other exception propagates and leaves target unchanged.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    var targetValue: String
    try {
      targetValue = (withContext(Dispatchers.IO) {
        onAction.invoke()
      })
    } catch (exception: HaException) {
      targetValue = exception.message ?: ""
    }
    target.value = targetValue
  }
}
