/*
 * Renders one row of a lazy list in whichever form the instance was built for. The integer variant
 * picks a branch of content, and that branch casts the untyped fields items, state and callback to
 * the types it needs. Each branch reads its item by index (variant 4 reads it from SystemCatalog
 * instead), derives a title and subtitle from the item and the shared state, and draws a card or
 * row whose click handlers close over callback. invoke is what the lazy list calls, and it passes
 * scope, index, composer and change flags straight to content. If the variant does not match the
 * runtime types of the fields, the casts throw ClassCastException when a row first composes.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.jvm.internal.Lambda
import app.ui.GuideParser2.optionCard
import app.ui.GuideParser2.withFocusGroup

/**
 * Implements Function4 directly, so one instance can be passed wherever lazy-item content of
 * (LazyItemScope, Int, Composer, Int) is expected; super(4) records that arity.
 */
class ItemContentLambda2 : Lambda<Unit>, Function4<LazyItemScope, Int, Composer, Int, Unit> {
    /**
     * Values 0 to 8 each have their own layout in content, and any other value falls through to
     * the story card branch.
     */
    val variant: Int
    /**
     * Most branches index into this as a list; in variant 4 it is instead the set of disabled ids,
     * and the row item comes from SystemCatalog.systems.
     */
    val items: Collection<*>
    /**
     * What this holds depends on the variant: for example a CameraSetup paired with a
     * (CameraChoice) -> Unit callback in variant 0, or a ListViewModel paired with a List in
     * variant 7.
     */
    val state: Any?
    val callback: Any?

    constructor(repository: ListViewModel?, sources: List<*>, accounts: List<*>) : super(4) {
        // This constructor always produces variant 7, so repository, sources and accounts become
        // state, items and callback for the status card branch.
        variant = 7
        state = repository
        items = sources
        callback = accounts
    }

    /**
     * Takes the same fields as the list constructor, but types callback as a function and items as
     * any Collection, which lets variant 4 pass a Set.
     */
    constructor(items: Collection<*>, callback: Function1<*, *>, state: Any?, variant: Int) : super(4) {
        this.variant = variant
        this.items = items
        this.callback = callback
        this.state = state
    }

    /**
     * General list constructor; the caller must choose a variant whose branch matches the runtime
     * types of state and callback.
     */
    constructor(items: List<*>, state: Any?, callback: Any?, variant: Int) : super(4) {
        this.variant = variant
        this.items = items
        this.state = state
        this.callback = callback
    }

    /**
     * Captures the fields, so every row drawn from one instance shares the same variant, list and
     * handlers and differs only by index.
     */
    @Suppress("UNCHECKED_CAST")
    private val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        when (variant) {
            0 -> {
                val albums = (state as CameraSetup).cameras
                val item = (items as List<*>)[index] as CameraChoice

                // A choice counts as added when any configured camera already has its id, which
                // changes the subtitle to "Added".
                val added = albums.any { it.cameraId == item.id }
                val title = if (item.name.isEmpty()) item.id else item.name
                // Example: name "Porch", id "c1", already added gives "c1 · Added". With an empty
                // name, the id becomes the title and the subtitle drops the id prefix; it ends in
                // "video port open" when host is empty, otherwise "camera".
                val subtitle = (if (item.name.isEmpty()) "" else item.id + " · ") +
                    if (added) "Added" else if (item.host.isEmpty()) "video port open" else "camera"
                val onAdd = callback as (CameraChoice) -> Unit
                // Only the row at index 0 adds withFocusGroup to its modifier; the later branches
                // that test index == 0 follow the same pattern.
                optionCard(
                    "📷  $title",
                    subtitle,
                    if (index == 0) Modifier.fillMaxWidth().withFocusGroup() else Modifier.fillMaxWidth(),
                    onClick = { onAdd(item) },
                )
            }
            1 -> {
                val item = (items as List<*>)[index] as PhoneItem
                val settings = state as MutableState<CinemaChoice>
                // Selection is read from the MutableState during composition, so replacing
                // settings.value recomposes the row with the new "Dims" or "Left alone" label.
                val selected = settings.value.lights.contains(item.id)
                val subtitle = if (selected) "Dims" else "Left alone"
                optionCard(
                    item.name,
                    subtitle,
                    Modifier.width(560.dp).then(if (index == 0) Modifier.withFocusGroup() else Modifier),
                    onClick = ToggleAction(selected, item, settings, callback as Preferences, 0),
                )
            }
            2 -> {
                val item = (items as List<*>)[index] as IptvChannel
                val guideState = state as GuideState
                // The remembered LoadGuide is the effect block, and the effect is keyed only on
                // the channel name, so the load restarts when the name changes rather than on
                // every recomposition; remember keeps one block per guideState and item.
                LaunchedEffect(item.name, remember(guideState, item) { LoadGuide(guideState, item, null) })
                // Takes the first value of the pair returned by nowAndNext, using an empty list
                // when no guide is stored under the name; a null result shows "Guide loading..."
                // and an empty progress bar.
                val current = nowAndNext(guideState.guides[item.name] ?: emptyList()).first as IptvProgramme?
                val focused = remember { mutableStateOf(false) }
                // Share of the current programme that has already run, from 0 to 1.
                val progress = if (current != null) {
                    // The millisecond clock is divided by 1000 so it can be compared with start
                    // and end in seconds. Example: now 1000, start 900, end 1300 gives 100 / 400 =
                    // 0.25. Before start the ratio is negative and clamps to 0, after end it
                    // clamps to 1, and an end equal to start divides by 1 instead of 0.
                    val now = System.currentTimeMillis() / 1000
                    val start = current.start
                    ((now - start).toFloat() / (current.end - start).coerceAtLeast(1L)).coerceIn(0f, 1f)
                } else {
                    0f
                }
                val onOpen = callback as (Int) -> Unit
                // The focused flag is kept in remembered state and updated by onFocusChanged; it
                // switches the background, border width and colour, and text colours between the
                // focused and idle looks.
                Row(
                    modifier = Modifier
                        .width(300.dp)
                        .height(88.dp)
                        .onFocusChanged { focused.value = it.isFocused }
                        .background(
                            if (focused.value) Color.White else Color.White.copy(alpha = 0.08f),
                            RoundedCornerShape(16.dp),
                        )
                        .border(
                            if (focused.value) 4.dp else 1.dp,
                            if (focused.value) AppTheme.colors().accent else Color.White.copy(alpha = 0.16f),
                            RoundedCornerShape(16.dp),
                        )
                        .clickable { onOpen(index) }
                        .padding(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Glyph(item.logo, 52)
                    Column(
                        Modifier.weight(1f).padding(start = 10.dp),
                        verticalArrangement = Arrangement.Center,
                    ) {
                        Text(
                            item.label,
                            color = if (focused.value) AppTheme.colors().background else AppTheme.colors().secondaryText,
                            fontSize = 13.sp,
                            maxLines = 1,
                        )
                        Text(
                            current?.title ?: "Guide loading...",
                            color = if (focused.value) AppTheme.colors().background else Color.White,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold,
                            maxLines = 2,
                        )
                        Box(
                            Modifier
                                .padding(top = 5.dp)
                                .fillMaxWidth()
                                .height(4.dp)
                                .background(Color.Black.copy(alpha = 0.25f), CircleShape),
                        ) {
                            // The inner bar fills the progress fraction of the 4 dp track, so a
                            // value of 0.25 covers a quarter of its width.
                            Box(
                                Modifier
                                    .fillMaxWidth(progress)
                                    .height(4.dp)
                                    .background(AppTheme.colors().accent, CircleShape),
                            )
                        }
                    }
                }
            }
            3 -> {
                val item = (items as List<*>)[index] as String
                val filter = state as FreeTvConfig
                // A channel name found in the hidden set shows "Hidden"; the toggle receives that
                // current flag together with the filter and the name.
                val active = filter.hidden.contains(item)
                val subtitle = if (active) "Hidden" else "Shown"
                optionCard(
                    item,
                    subtitle,
                    if (index == 0) Modifier.fillMaxWidth().withFocusGroup() else Modifier.fillMaxWidth(),
                    onClick = ToggleAction(active, filter, item, callback as Preferences, 3),
                )
            }
            4 -> {
                // Rows are looked up in SystemCatalog.systems by index, so the list's item count
                // must not exceed the catalog's size.
                val item = SystemCatalog.systems[index] as Channel
                val leading = "${item.group}  ${item.name}"
                // items holds the ids that are switched off; a channel whose id is in this set
                // shows "Off", otherwise "On".
                val disabled = items as Set<String>
                val selected = disabled.contains(item.id)
                optionCard(
                    leading,
                    if (selected) "Off" else "On",
                    Modifier.width(560.dp),
                    onClick = CategoryToggle(disabled, item, callback as Function1<*, *>, state as LauncherSettings, 7),
                )
            }
            5 -> {
                val entries = items as List<*>
                val entry = entries[index] as Entry
                // The row receives the entry, state as a two-argument function, and an EntryAction
                // built from the index, the whole list and the callback.
                EntryRow(entry, state as Function2<*, *, *>, EntryAction(index, 1, entries, callback as Function1<*, *>))
            }
            6 -> {
                val item = (items as List<*>)[index] as HomeRowKind
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White.copy(alpha = 0.05f), RoundedCornerShape(14.dp))
                        .padding(horizontal = 18.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(item.label, fontSize = 26.sp)
                    Column(Modifier.weight(1f)) {
                        Text(item.title, color = Color.White, fontSize = 20.sp)
                        Text(item.value, color = AppTheme.colors().secondaryText, fontSize = 14.sp)
                    }
                    PillButton(
                        "\uff0b Add",
                        onClick = AddOption(callback as Function1<*, *>, state as List<*>, item, 1),
                    )
                }
            }
            7 -> {
                // With a null repository no status card is drawn, and the item stays empty.
                val repo = state as ListViewModel?
                if (repo != null) {
                    val src = (items as List<*>)[index] as HaEntity
                    StatusCard(
                        repo,
                        src,
                        if (index == 0 && (callback as List<*>).isEmpty()) Modifier.withFocusGroup() else Modifier,
                    )
                }
            }
            8 -> {
                val item = (items as List<*>)[index] as PhoneItem; val selected = state as String?
                val selected2 = if (item.id == selected) "Chosen" else null
                val onChoose = callback as (PhoneItem) -> Unit
                optionCard(
                    item.name,
                    selected2,
                    Modifier.width(560.dp).then(if (index == 0) Modifier.withFocusGroup() else Modifier),
                    onClick = { onChoose(item) },
                )
            }
            else -> {
                val story = (items as List<*>)[index] as Story
                // Example: an unfinished story reporting 6 minutes reads "Still being written ·
                // about 6 min"; a complete story drops the prefix.
                val readM = (if (story.isComplete()) "" else "Still being written · ") + "about ${story.readingMinutes()} min"
                val title = (if (story.favourite) "⭐ " else "") + story.title
                // A story with no pages falls back to a fixed meadow-at-night scene with one bear,
                // so the card always has a scene to draw.
                val scene = story.pages.firstOrNull()?.scene
                    ?: Scene("meadow", "night", listOf("bear"), emptyList())
                val onOpen = callback as (Story) -> Unit
                val onDetails = state as (Story) -> Unit
                // The last two handlers call callback and the function held in state, each with
                // this story.
                StoryCard(title, readM, Modifier, scene, "", { onOpen(story) }, { onDetails(story) })
            }

        }
    }

    // Runs the composable content through its compiled (receiver, index, composer, changed) form.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        (content as ComposableLambda).invoke(scope, index, composer, changed)
    }

}
