package app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.ui.GuideParser2.optionCard
import app.ui.GuideParser2.withFocusGroup

/**
 * The Home Assistant entity picker's list (kind 0): one row per entity, ☑ when its id is in the
 * ticked set held by [ticked], ☐ when not, with the entity's domain at the end. OK ticks or unticks
 * the row; Save (GuideActionLambda 5) keeps the ticked ones. The first row takes the focus.
 */
class EntityListContent(
    val entities: List<*>,
    val ticked: MutableState<*>,
    val kind: Int,
) : (LazyListScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(list: LazyListScope) {
        val selection = ticked as MutableState<Set<String>>
        list.items(entities.size) { i ->
            val entity = entities[i] as HaEntity
            val on = entity.id in selection.value
            optionCard(
                (if (on) "\u2611  " else "\u2610  ") + entity.name,
                entity.domain,
                if (i == 0) Modifier.fillMaxWidth().withFocusGroup() else Modifier.fillMaxWidth(),
            ) {
                selection.value = if (entity.id in selection.value) selection.value - entity.id else selection.value + entity.id
            }
        }
    }
}
