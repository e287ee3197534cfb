package app.ui

import androidx.compose.runtime.Composer

/** A list's message row (kind 0: the search-and-pick list's status), as a TvLazyListScope item body. */
class MessageItem(private val message: String, private val kind: Int) : Function3<Any?, Any?, Any?, Unit> {
    override fun invoke(scope: Any?, c: Any?, changed: Any?) {
        val composer = c as Composer
        when (kind) {
            0 -> composer.call { GuideParser2.showText(message) }
            else -> throw IllegalArgumentException("MessageItem: no kind $kind")
        }
    }
}
