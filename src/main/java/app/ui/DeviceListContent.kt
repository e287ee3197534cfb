/*
 * Adapts two section composables to the (Composer, Int) lambda shape, so a section can be invoked
 * with an explicit composer. The constructor that is called picks the section and fixes the list's
 * element type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/**
 * The changed argument of invoke is ignored; the stored flags, with bit 1 set, are passed on
 * instead.
 */
class DeviceListContent private constructor(val kind: Int, val repository: ContentRepository, val items: List<Any>, val onClick: Function1<Any, Unit>, val flags: Int) : (Composer, Int) -> Unit {

    /**
     * Repository first gives kind 1, which renders ContinueSection and casts items to ContinueItem
     * values.
     */
    constructor(repository: ContentRepository, items: List<Any>, onClick: Function1<Any, Unit>, flags: Int) :
        this(1, repository, items, onClick, flags)

    /**
     * Items first gives kind 0, which renders OnNowSection.
     */
    constructor(items: List<Any>, repository: ContentRepository, onClick: Function1<Any, Unit>, flags: Int) :
        this(0, repository, items, onClick, flags)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            0 -> {
                // items must hold only IptvFavourite values for this cast to succeed.
                OnNowSection(items as List<IptvFavourite>, repository, onClick, composer, updateChangedFlags(flags or 1))
            }
            else -> { ContinueSection(repository, items as List<ContinueItem>, onClick, composer, updateChangedFlags(flags or 1))}
        }
    }
}
