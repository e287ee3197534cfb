/*
 * Shows the favourites screen: an options dialog, a row of filter chips with counts, and a
 * six-column grid of favourite tiles that opens, plays or offers options by each item's kind.
 * Opening a series writes the caller's shared state, and the grid is then replaced by that series'
 * detail until Back clears it. Back also records the closed series so its tile can ask for the
 * focus again. Tiles combine a remote-friendly clickable with a touch gesture detector through
 * withClickAndLongPress.
 */
package app.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

/**
 * The title appears only when item is non-null. The extra button needs both extraLabel and
 * onExtra, and Info needs both showInfo and onInfo. Every button runs its action first and then
 * onDismiss, so any choice also closes the dialog.
 */
@Composable
fun showOptionsDialog(
    item: IptvFavourite?,
    isFavourite: Boolean,
    onToggle: () -> Unit,
    onDismiss: () -> Unit,
    extraLabel: String?,
    onExtra: (() -> Unit)?,
    showInfo: Boolean,
    onInfo: (() -> Unit)?
) {
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .background(AppTheme.colors().background, RoundedCornerShape(16.dp))
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            item?.let { Text(text = it.name, color = Color.White, fontSize = 20.sp) }
            DialogButton(if (isFavourite) "Remove from favourites" else "Add to favourites") {
                onToggle()
                onDismiss()
            }
            if (extraLabel != null && onExtra != null) {
                DialogButton(extraLabel) {
                    onExtra()
                    onDismiss()
                }
            }
            if (showInfo && onInfo != null) {
                DialogButton("Info") {
                    onInfo()
                    onDismiss()
                }
            }
        }
    }
}

@Composable
private fun filterChip(label: String, selected: Boolean, onClick: () -> Unit) {
    // Focus is tracked per chip. The background uses focused first, then selected, then a faint
    // white.
    var focused by remember { mutableStateOf(false) }
    val color = if (focused) {
        Color.White
    } else if (selected) {
        AppTheme.colors().accent.copy(alpha = 0.75f)
    } else {
        Color.White.copy(alpha = 0.1f)
    }
    Box(
        modifier = Modifier
            .onFocusChanged { focused = it.isFocused }
            .background(color, CircleShape)
            .clickable(onClick = onClick)
            .padding(20.dp, 9.dp)
    ) {
        // Focused text takes the theme background colour so it stays readable on the white chip;
        // the selected chip is marked by bold weight.
        Text(
            text = label,
            color = if (focused) AppTheme.colors().background else Color.White,
            fontSize = 16.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
        )
    }
}

@Composable
fun favouritesList(
    favourites: List<IptvFavourite>,
    browser: ContentRepository,
    onPlay: (IptvChannel) -> Unit,
    onPlayVod: (IptvFavourite) -> Unit,
    // An episode of an opened series plays by its stream URL, as SeriesDetail gives it.
    onPlayEpisode: (String) -> Unit,
    onOptions: (IptvFavourite) -> Unit,
    // The series open in place of the list (the Live TV tab hands it over).
    opened: MutableState<IptvFavourite?>,
    emptyText: String = "No favourites yet. Hold OK on a channel, film or series and choose Add to favourites."
) {
    // Delegating to the caller's MutableState means assigning selected writes opened, so the
    // caller sees which series is open.
    var selected by opened
    // The series closed last: its tile asks for the focus again as the list comes back (nothing had it, so it fell to the bar's Home).
    var closed by remember { mutableStateOf<IptvFavourite?>(null) }
    // Back is intercepted only while a series is open. It stores that series in closed before
    // clearing selected, so the list that comes back knows which tile to refocus.
    BackHandler(enabled = selected != null) { closed = selected; selected = null }
    // Copying the state into a local val gives a stable non-null value for the branch below.
    val shown = selected
    if (shown != null) {
        // An opened favourite replaces the list with its detail screen
        val series = IptvItem(shown.id, shown.name)
        // Keyed on the id, the episode load runs again only when a different series is opened, not
        // on every recomposition.
        LaunchedEffect(shown.id) { browser.loadSeriesEpisodes(shown.id) }
        Column(modifier = Modifier.fillMaxSize().padding(top = 20.dp)) {
            ScreenTitle(shown.name)
            SeriesDetail(series, browser, onPlayEpisode)
        }
        // Returning here composes nothing else, so the filters and grid are absent while the
        // detail is shown.
        return
    }
    if (favourites.isEmpty()) {
        Text(
            text = emptyText,
            modifier = Modifier.padding(top = 28.dp),
            color = AppTheme.colors().secondaryText,
            fontSize = 18.sp
        )
        return
    }
    // Favourite channels numbered in list order
    val mapped = favourites.filter { it.kind == MediaKind.Live }
        .mapIndexed { index, it -> IptvChannel(it.id, index + 1, it.name, it.logo) }
    // "All" is always first, and a chip is added only for a kind that has at least one favourite.
    // Example: two channels and one film give All, Channels and Films.
    val options = buildList<Pair<String, MediaKind?>> {
        add("All" to null)
        if (favourites.any { it.kind == MediaKind.Live }) add("Channels" to MediaKind.Live)
        if (favourites.any { it.kind == MediaKind.Movies }) add("Films" to MediaKind.Movies)
        if (favourites.any { it.kind == MediaKind.Series }) add("Series" to MediaKind.Series)
    }
    var filter by remember { mutableStateOf<MediaKind?>(null) }
    var filterChanged by remember { mutableStateOf(false) }
    // A filter whose category no longer exists falls back to showing everything
    val activeFilter = if (options.any { it.second == filter }) filter else null
    val visible = if (activeFilter != null) favourites.filter { it.kind == activeFilter } else favourites
    Column(modifier = Modifier.fillMaxSize()) {
        // More than two options means at least two kinds are present. With a single kind, its chip
        // would list the same items as All.
        if (options.size > 2) Row(
            modifier = Modifier.padding(top = 0xC.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            for ((label, kind) in options) {
                // "All" counts every favourite and other chips count their kind, giving labels
                // such as "Films  3" with two spaces.
                val count = if (kind == null) favourites.size else favourites.count { it.kind == kind }
                // This local selected shadows the delegated one and only marks the chip for the
                // active filter.
                val selected = kind == activeFilter
                filterChip(buildString { append(label); append("  "); append(count) }, selected) {
                    filter = kind
                    filterChanged = true
                }
            }
        }
        LazyVerticalGrid(
            columns = GridCells.Fixed(6),
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(top = 12.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            items(visible) { item ->
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .then(if (item == closed) with(GuideParser2) { Modifier.withFocusGroup() } else Modifier)
                        .onLongPress { onOptions(item) }
                        .withClickAndLongPress(
                            onClick = {
                                when (item.kind) {
                                    // A series opens in place through the shared state, and a film
                                    // goes to onPlayVod as the favourite itself. Any other kind is
                                    // looked up by id among the numbered live channels. If nothing
                                    // matches, the click does nothing.
                                    MediaKind.Series -> selected = item
                                    MediaKind.Movies -> onPlayVod(item)
                                    else -> mapped.firstOrNull { it.id == item.id }?.let(onPlay)
                                }
                            },
                            onLongPress = { onOptions(item) }
                        )
                        .padding(12.dp)
                ) {
                    Text(text = item.name, color = Color.White)
                }
            }
        }
    }
}

/**
 * A full-width dialog row that turns white with dark text while focused, so remote navigation
 * shows which button OK will press.
 */
@Composable
fun DialogButton(label: String, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    val color = if (focused) Color.White else Color.White.copy(alpha = 0.1f)
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .onFocusChanged { focused = it.isFocused }
            .background(color, RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(16.dp, 12.dp)
    ) {
        Text(
            text = label,
            color = if (focused) AppTheme.colors().background else Color.White,
            fontSize = 17.sp
        )
    }
}

/**
 * The click is wired twice, through clickable and through the tap detector, so both a remote's OK
 * and a finger's tap reach onClick. Long press comes only from the detector.
 */
@Composable
fun Modifier.withClickAndLongPress(onClick: () -> Unit, onLongPress: (() -> Unit)?): Modifier {
    // pointerInput is keyed on Unit and never restarts. Reading through rememberUpdatedState lets
    // its gesture lambdas call the newest onClick and onLongPress, not the ones from the first
    // composition.
    val currentOnClick by rememberUpdatedState(onClick)
    val currentOnLongPress by rememberUpdatedState(onLongPress)
    // The clickable is the remote's: it takes the focus and OK; a touch's tap is the detector's.
    return this.clickable { currentOnClick() }.pointerInput(Unit) {
        detectTapGestures(
            onLongPress = { currentOnLongPress?.invoke() },
            onTap = { currentOnClick() }
        )
    }
}

