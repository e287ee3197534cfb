package app.ui

import androidx.compose.runtime.Composer

/**
 * A list's header row, as a TvLazyListScope item body (scope, composer, changed). Kind 2 (the
 * search-and-pick list of ScreenEventLambda mode 0) draws the [model]'s title as a section header.
 */
class HeaderItem(private val model: ListModel, private val kind: Int) : Function3<Any?, Any?, Any?, Unit> {
    override fun invoke(scope: Any?, c: Any?, changed: Any?) {
        val composer = c as Composer
        when (kind) {
            2 -> composer.call { GuideParser2.sectionHeader(model.title) }
            else -> throw IllegalArgumentException("HeaderItem: no kind $kind")
        }
    }
}
