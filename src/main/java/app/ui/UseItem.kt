package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState

/**
 * The "Use" row of the search-and-pick list (ScreenEventLambda mode 0, kind 3), as a
 * TvLazyListScope item body: it takes the typed [query] as it is, handing it to [onResult], then
 * closes the list through [onDone].
 */
class UseItem(
    private val onResult: (Any?) -> Any?,
    private val onDone: () -> Unit,
    private val query: MutableState<Any?>,
    private val kind: Int,
) : Function3<Any?, Any?, Any?, Unit> {
    override fun invoke(scope: Any?, c: Any?, changed: Any?) {
        val composer = c as Composer
        when (kind) {
            3 -> composer.call {
                val text = query.value as String
                GuideParser2.optionCard("Use \"$text\"", null, enabled = text.isNotBlank(), onClick = {
                    onResult(text)
                    onDone()
                })
            }
            else -> throw IllegalArgumentException("UseItem: no kind $kind")
        }
    }
}
