package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState

/**
 * One result row of a list, as a TvLazyListScope items body (scope, index, composer, changed).
 * Kind 0 (the search-and-pick list of ScreenEventLambda mode 0): the result at the index, a channel
 * by its number and name, anything else as its text; a click puts it in [query].
 */
class ResultItem(
    private val items: List<*>,
    private val query: MutableState<Any?>,
    private val kind: Int,
) : Function4<Any?, Any?, Any?, Any?, Unit> {
    override fun invoke(scope: Any?, index: Any?, c: Any?, changed: Any?) {
        val composer = c as Composer
        when (kind) {
            0 -> composer.call {
                val item = items[(index as Number).toInt()]
                val text = if (item is IptvChannel) item.name else item.toString()
                GuideParser2.optionCard(if (item is IptvChannel) item.label else text, null, onClick = { query.value = text })
            }
            else -> throw IllegalArgumentException("ResultItem: no kind $kind")
        }
    }
}
