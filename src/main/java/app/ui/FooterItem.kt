package app.ui

import androidx.compose.runtime.Composer

/** A list's last row, as a TvLazyListScope item body. Kind 2: "Cancel", which closes the list through [onDone]. */
class FooterItem(private val kind: Int, private val onDone: () -> Unit) : Function3<Any?, Any?, Any?, Unit> {
    override fun invoke(scope: Any?, c: Any?, changed: Any?) {
        val composer = c as Composer
        when (kind) {
            2 -> composer.call { GuideParser2.optionCard("Cancel", null, onClick = onDone) }
            else -> throw IllegalArgumentException("FooterItem: no kind $kind")
        }
    }
}
