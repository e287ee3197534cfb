package app.ui

import androidx.compose.foundation.gestures.detectTapGestures

// Hands the scope to the two-handler detector, one handler bound to each state.
internal class ParallelFetchCollector(
    private val firstSource: androidx.compose.runtime.MutableState<*>,
    private val secondSource: androidx.compose.runtime.MutableState<*>,
) {
    suspend fun collect(scope: androidx.compose.ui.input.pointer.PointerInputScope) {
        // Each callback gets its source and a fixed index: 0 for the first source, 1 for the
        // second.
        val firstCallback = StateCallback(firstSource, 0)
        val secondCallback = StateCallback(secondSource, 1)

        scope.detectTapGestures(
            onLongPress = firstCallback,
            onTap = secondCallback,
        )
    }
}
