package app.ui

import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState

/**
 * The query rows of the search-and-pick list (ScreenEventLambda mode 0), as TvLazyListScope item
 * bodies: kind 7 is the text field that edits [query]; kind 8 (shown while the query is not empty)
 * clears it.
 */
class QueryItem(private val query: MutableState<Any?>, private val kind: Int) : Function3<Any?, Any?, Any?, Unit> {
    override fun invoke(scope: Any?, c: Any?, changed: Any?) {
        val composer = c as Composer
        when (kind) {
            7 -> composer.call {
                OutlinedTextField(query.value as String, { query.value = it }, label = { Text("Search") }, singleLine = true)
            }
            8 -> composer.call { GuideParser2.optionCard("Clear", null, onClick = { query.value = "" }) }
            else -> throw IllegalArgumentException("QueryItem: no kind $kind")
        }
    }
}
