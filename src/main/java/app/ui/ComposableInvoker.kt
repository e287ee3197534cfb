/*
 * Captures text, a section config and flags so Sections.titledSection can run later as a
 * (Composer, Int) lambda, with the lowest bit of the captured flags set and the incoming changed
 * value unused.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class ComposableInvoker(
    private val text: String,
    private val config: SectionContent,
    private val changedFlags: Int,
    private val variant: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        val flags = updateChangedFlags(changedFlags or 1)
        when (variant) {
            0 -> Sections.titledSection(text, config, composer, flags)
            else -> Sections.titledSection(text, config, composer, flags)
        }
    }
}
