package app.ui

import kotlinx.coroutines.delay

/**
 * After 150 ms, unless [PlaybackCounters] has its flag set, calls `a()` on the entry of [headers]
 * for [retryClient] up to 15 times, 80 ms apart, stopping as soon as [enabled] is true.
 */
internal class RepeatedRequestTask(
    private val enabled: androidx.compose.runtime.MutableState<Boolean>,
    private val headers: Map<HomeSection, *>,
    private val retryClient: HomeSection,
) {
    suspend operator fun invoke() {
        delay(150)
        if (PlaybackCounters.`enabledFlag$delegate`.value == true) return

        repeat(15) { _ ->
            if (enabled.value) return
            runCatching { (headers.getValue(retryClient) as androidx.compose.ui.focus.FocusRequester).requestFocus() }
            delay(80)
        }
    }
}
