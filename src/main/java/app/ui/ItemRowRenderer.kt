/*
 * Composes one list row, picking the card by id: 0 folder paths, 1 IPTV favourites, 2 sharer
 * hosts, 3 toggle chips, anything else home buttons. Each branch casts items[index] to the type
 * that id expects, and ids 1, 2 and the default give index 0 the focus group.
 */
package app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.clicks.ItemClick
import app.longpress.ItemLongClick
import app.ui.GuideParser2.optionCard
import app.ui.GuideParser2.withFocusGroup

class ItemRowRenderer(private val items: List<Any?>, private val state: MutableState<*>, private val id: Int) {
    // Renders the row at index; the first row gets the focus group.
    @Composable
    operator fun invoke(scope: Any, index: Int) { when (id) {
            // The title falls back to the host when the label is empty. The subtitle counts
            // folders: null or 0 gives "sign in to see", 1 gives "1 folder" and 3 gives "3
            // folders". It is prefixed by the host when a label exists.
            2 -> { val info=items[index] as SharerInfo; val count = info.folders?.size; val title=if (info.label.isEmpty()) info.host else info.label; val sub=(if (info.label.isEmpty()) "" else "${info.host} \u00B7 ")+(if (count==null||count==0) "sign in to see" else if (count==1) "1 folder" else "$count folders"); optionCard("\uD83D\uDDA5\uFE0F  $title", sub, if (index == 0) Modifier.fillMaxWidth(1.0f).withFocusGroup() else Modifier.fillMaxWidth(1.0f), onClick=ItemStateAction(14, info, state)) }
            // The chip is checked when the state value equals the pair's first element, and its
            // label is the second.
            3 -> { val p=items[index] as Pair<String,String>; renderToggleChip(label=p.second, checked=state.value==p.first, modifier=Modifier, onToggle=ChipClick(index, items as ArrayList<*>, state)) }
            // The meta text shows the usage count from FavouritesStore keyed by f.key(), or 0 when
            // there is none.
            1 -> { val f=items[index] as IptvFavourite; val title=f.name; val a=if (index==0) Modifier.withFocusGroup() else Modifier; val label=FavouritesStore.usageCounts[f.key()]; val meta=if (label==null) "\uD83D\uDC4D 0" else "\uD83D\uDC4D $label"; val onClick=remember(f) { ItemClick(f, 10) }; val onLongClick=remember(f) { ItemLongClick(24, f, state) }; showTitledCard(title=title, cover=f.logo, badge="\uD83C\uDFAC", isFavorite=false, modifier=a, typeLabel=meta, onPlay=onClick, onDetails=onLongClick) }
            0 -> { val path=items[index] as String; val onClick=remember(path) { PathStateAction(path, state, 2) }; DeviceRow(path=path, emoji="\uD83D\uDCC1", onClick=onClick) }
            else -> { val tv=items[index] as HomeButton; val t="${tv.icon}  ${tv.title}"; val a=if (index==0) Modifier.width(620.dp).withFocusGroup() else Modifier.width(620.dp); val onClick=remember(tv) { ItemStateAction(20, tv, state) }; optionCard(t, tv.subtitle, a, onClick=onClick) }
        } }
}
