/*
 * Draws one row of a selection screen inside a TV lazy list or grid. Kind 0 expects a list scope
 * and shows an HaEntity as an option card with a box prefix; any other kind expects a grid scope
 * and shows a File as a picture tile. Tick state comes from selection.value: a Set of entity ids
 * for kind 0, a List of file names otherwise. The first element of selected gets withFocusGroup.
 * Clicks are handed to objects that receive selection.
 */
package app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.tv.foundation.lazy.grid.TvLazyGridItemScope
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import app.actions.ClickAction
import java.io.File
import app.ui.GuideParser2.withFocusGroup
import androidx.compose.runtime.Composable

/** Rows of a tick-able list: each row shows whether it is in the selection,
 *  and the first row of [selected] gets the focus group. */
class SelectableListItems(
    private val items: List<Any?>,
    private val selected: List<Any?>,
    private val selection: androidx.compose.runtime.MutableState<*>,
    private val kind: Int,
) : Function4<Any?, Any?, Any?, Any?, Unit> {

    /**
     * Arguments arrive in item-lambda order: scope, index, Composer, changed flags. A wrong type
     * throws ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
        val modifier: Modifier = Modifier
        val selected = selected
        val selection = selection
        val items = items
        when (kind) {
            0 -> {
                val scope = p1 as TvLazyListItemScope
                val index = p2 as Int
                val composer = p3 as Composer
                var changed = p4 as Int
                // If bits 6 are still unset, they are filled with 4 or 2 depending on
                // composer.changed(scope). The next line does the same for the index with bits 48, using
                // 32 or 16.
                changed = if (((changed) and 6) == 0) { (changed) or (if (composer.changed(scope)) 4 else 2) } else { (changed) }
                // Worked example: changed 0, with the scope changed and the index unchanged,
                // becomes 0 or 4 = 4, then 4 or 16 = 20. Since 20 and 147 gives 16, which is not
                // 146, the row is built.
                changed = if (((changed) and 48) == 0) { (changed) or (if (composer.changed(index)) 32 else 16) } else { (changed) }
                // The row is built unless the flags masked with 147 equal 146 and composer.skipping
                // holds. In that case composer.skipToGroupEnd() runs instead.
                if (((changed) and 147) != 146 || !composer.skipping) {
                    // The index must be within items, or the lookup throws.
                    val entity = items[index] as HaEntity
                    composer.startReplaceableGroup(15303434)
                    // The marked or empty box prefix depends only on whether entity.id is in the
                    // Set held by selection.
                    val e = if (entity.id in (selection.value as Set<*>)) "\u2611  " else "\u2610  "
                    val s = e + entity.getIcon() + "  " + entity.name
                    val name = StringCache.labelFor(entity.domain)
                    composer.startReplaceableGroup(2078709581)
                    // Rows are matched by id here, not by identity. An empty selected list throws
                    // NoSuchElementException on first().
                    val rowModifier = if ((entity.id == (selected.first() as HaEntity).id)) {
                        ((@Composable { modifier.fillMaxWidth(1.0f).withFocusGroup() } as (Composer, Int) -> Modifier)(composer, 0))
                    } else {
                        (modifier.fillMaxWidth(1.0f))
                    }
                    composer.endReplaceableGroup()
                    composer.startReplaceableGroup(2078713530)
                    // The ClickAction is rebuilt only when selection or entity changed, or when
                    // nothing is remembered yet (Composer.Empty). Otherwise the remembered one is reused.
                    val y = composer.changed(selection) or composer.changed(entity)
                    var remembered = composer.rememberedValue()
                    if (y || remembered === Composer.Empty) {
                        remembered = ClickAction(22, entity, selection)
                        composer.updateRememberedValue(remembered)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val onClick = remembered as Function0<Unit>
                    composer.endReplaceableGroup()
                    composer.call { GuideParser2.optionCard(s, name, rowModifier, onClick = onClick) }
                    // Closes the group opened before the entity lookup. Every start must be
                    // matched by an end, or the composer's group structure is corrupted.
                    composer.endReplaceableGroup()
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                val scope = p1 as TvLazyGridItemScope
                val index = p2 as Int
                val composer = p3 as Composer
                var changed = p4 as Int
                changed = if (((changed) and 6) == 0) { (changed) or (if (composer.changed(scope)) 4 else 2) } else { (changed) }
                changed = if (((changed) and 48) == 0) { (changed) or (if (composer.changed(index)) 32 else 16) } else { (changed) }
                if (((changed) and 147) != 146 || !composer.skipping) {
                    val f = items[index] as File
                    composer.startReplaceableGroup(-1682882890)
                    // Ticks are matched by file name, so two files with the same name in different
                    // folders are both shown as ticked.
                    val contains = (selection.value as List<*>).contains(f.name)
                    val name = f.name
                    composer.startReplaceableGroup(2023925684)
                    // Unlike kind 0, the focus row is found by reference identity, so only the
                    // very File object at the head of selected matches.
                    val modifier = if ((f === selected.first())) { ((@Composable { modifier.withFocusGroup() } as (Composer, Int) -> Modifier)(composer, 0)) } else { (modifier) }
                    composer.endReplaceableGroup()
                    // Unlike kind 0's ClickAction, this handler is not remembered, so a new one is
                    // built each time the tile is composed.
                    val onToggle = DispatchLambda3(contains, f, selection, 4)
                    composer.call { ProfileScreens.pictureTile(name, contains, modifier, onToggle as () -> Unit) }
                    composer.endReplaceableGroup()
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
