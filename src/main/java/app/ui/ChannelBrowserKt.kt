/*
 * Draws a TV-style live channel guide: a strip of category tabs, a time-aligned grid of channel
 * rows and programme cells, an info bar about the focused item, and an optional video preview with
 * no controls. GuideScreen reads categories, channels and guide data from the GuideBrowser maps
 * and starts their loading through effects. Each GuideRow reports the focused channel or programme
 * through onFocus into shared state, and that state drives GuideInfoBar and LivePreview. GuideRow
 * sizes programme cells with guideWidth so they line up with TimeHeader. LivePreview keeps one
 * ExoPlayer for as long as it is composed, plays the TS URL first and falls back to HLS when
 * playback fails.
 */
package app.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView
import app.ui.GuideParser2.withFocusGroup

/**
 * Width of the channel tile at the start of each row; TimeHeader indents by this plus CELL_GAP so
 * the slot labels start where the programme cells do.
 */
val TILE_WIDTH = 200.dp
/**
 * Height shared by every guide row and every GuideCell.
 */
val ROW_HEIGHT = 44.dp
val HEADER_HEIGHT = 112.dp
/**
 * Subtracted from every GuideCell width and used as the Spacer after the channel tile.
 */
val CELL_GAP = 3.dp

@Composable
internal fun showChannelRow(
    list: ArrayList<IptvCategory>,
    item: IptvCategory?,
    selected: Boolean = false,
    focus: FocusRequester? = null,
    onSelect: (IptvCategory) -> Unit,
) {
    // Widening to a list of nullable items lets indexOf take the nullable item without a cast; a
    // null or absent item gives -1.
    val categories: List<IptvCategory?> = list
    // The -1 from indexOf is clamped to 0. The index is only read when the list state is first
    // created, so it sets where the strip starts and does not follow later changes of item.
    val strip = rememberLazyListState(maxOf(0, categories.indexOf(item)))
    LazyRow(
        state = strip,
        contentPadding = PaddingValues(bottom = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        items(list) { category ->
            val current = category == item
            // Only the tab equal to item can receive the requester or the initial focus request;
            // every other tab keeps a plain Modifier.
            var tabModifier: Modifier = Modifier
            if (current && focus != null) {
                tabModifier = tabModifier.focusRequester(focus)
            }
            if (current && selected) {
                // selected comes from GuideScreen's focusCategories flag, so the current tab asks
                // for focus only while the category strip should hold it.
                tabModifier = tabModifier.withFocusGroup()
            }
            // Selection is reported through onSelect only; this row keeps no selected state of its
            // own.
            CategoryTab(category.name, current, tabModifier) { onSelect(category) }
        }
    }
}

@Composable
fun LivePreview(source: StreamSource?, modifier: Modifier) {
    val context = LocalContext.current
    // Wrapped with rememberUpdatedState so the error listener, which is created once, reads the
    // newest source rather than the one from the first composition.
    val currentSource = rememberUpdatedState(source)
    // False while the TS URL is playing and true after the one HLS retry; the load effect resets
    // it for every new source.
    val usingHls = remember { mutableStateOf(false) }
    val lastUrl = remember { mutableStateOf("") }
    val error = remember { mutableStateOf("") }
    // Kept as its own remembered value so the load effect can change its user agent for later
    // requests after the player has been built.
    val httpFactory = remember { DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true) }
    val player: ExoPlayer = remember {
        ExoPlayer.Builder(context)
            .setMediaSourceFactory(DefaultMediaSourceFactory(httpFactory))
            .setLoadControl(
                DefaultLoadControl.Builder()
                    .setBufferDurationsMs(5000, 12000, 1000, 2000)
                    .build()
            )
            .build()
            .apply { prepare() }
    }
    // Keyed on Unit, so the listener is added once and the player is released only when
    // LivePreview leaves the composition.
    DisposableEffect(Unit) {
        val listener = object : Player.Listener {
            override fun onPlayerError(playbackError: PlaybackException) {
                // Errors after the source became null are ignored, because there is no stream left
                // to retry.
                val current = currentSource.value ?: return
                // The TS stream failed: retry once with the HLS variant before reporting.
                if (!usingHls.value) {
                    usingHls.value = true
                    lastUrl.value = current.hlsUrl
                    player.setMediaItem(MediaItem.fromUri(current.hlsUrl))
                    player.prepare()
                    player.play()
                } else {
                    // Reached only when the HLS retry also failed; the code name is shown as
                    // overlay text until the next source clears it.
                    error.value = playbackError.errorCodeName
                }
            }
        }
        player.addListener(listener)
        onDispose {
            player.removeListener(listener)
            // Release comes after removing the listener. The remembered player cannot be used
            // again afterwards.
            player.release()
        }
    }
    val screenOff = remember { mutableStateOf(false) }
    // Tracks the screen state through broadcasts so playback stops while the display is off.
    DisposableEffect(context) {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(receiverContext: Context, intent: Intent) {
                // Any action other than SCREEN_OFF, which with this filter means SCREEN_ON, sets
                // the flag back to false.
                screenOff.value = intent.action == Intent.ACTION_SCREEN_OFF
            }
        }
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_OFF)
            addAction(Intent.ACTION_SCREEN_ON)
        }
        context.registerReceiver(receiver, filter)
        onDispose { context.unregisterReceiver(receiver) }
    }
    // Restarts when the channel id changes or the screen turns on or off. When the screen comes
    // back on, the same channel restarts from its TS URL.
    LaunchedEffect(source?.id, screenOff.value) {
        if (source == null || screenOff.value) {
            // A null source or a dark screen only stops the player. It stays allocated so the next
            // source can reuse it.
            player.stop()
            return@LaunchedEffect
        }
        usingHls.value = false
        error.value = ""
        // Set before the new media item is prepared, so the data sources created for this stream
        // send the user agent of this source.
        httpFactory.setUserAgent(source.userAgent)
        player.setMediaItem(MediaItem.fromUri(source.tsUrl))
        player.prepare()
        player.play()
    }
    Box(
        modifier.clip(RoundedCornerShape(12.dp)).background(Color.Black),
        contentAlignment = Alignment.Center,
    ) {
        // PlayerView only attaches the shared player; useController false hides the on-screen
        // transport controls.
        AndroidView(
            factory = { viewContext ->
                PlayerView(viewContext).apply {
                    this.player = player
                    useController = false
                }
            },
            modifier = Modifier.fillMaxSize(),
        )
        // The placeholder appears only with no source; with a source, error text is drawn over the
        // video only when the error is non-empty.
        if (source == null) {
            Text("Live preview", color = AppTheme.colors().secondaryText, fontSize = 13.sp)
        } else if (error.value.length > 0) {
            Text(
                error.value,
                Modifier.padding(6.dp),
                color = Color(0xFFFF8A8A),
                fontSize = 10.sp,
            )
        }
    }
}

@Composable
fun GuideCell(
    width: Dp,
    title: String,
    modifier: Modifier = Modifier,
    leading: (@Composable () -> Unit)? = null,
    live: Boolean = false,
    recording: Boolean = false,
    reminder: Boolean = false,
    dim: Boolean = false,
    onFocus: () -> Unit,
    onLongPress: () -> Unit,
    onClick: () -> Unit,
) {
    // Local focus flag that lets the cell restyle itself; onFocus is called only when focus is
    // gained, not when it is lost.
    val focused = remember { mutableStateOf(false) }
    val cellModifier = modifier
        .width(width - CELL_GAP)
        .onLongPress(onLongPress)
        .height(ROW_HEIGHT)
        .onFocusChanged {
            focused.value = it.isFocused
            if (it.isFocused) {
                onFocus()
            }
        }
    val baseColor: Color
    val alpha: Float
    // The branches are checked in a fixed order: focus wins, then recording, then live, then dim,
    // then default. For example, a focused cell that is both recording and live is drawn white at
    // 0.95 alpha, and an unfocused one is red at 0.6.
    if (focused.value) {
        baseColor = Color.White
        alpha = 0.95f
    } else if (recording) {
        baseColor = Color(0xFFB3261E)
        alpha = 0.6f
    } else if (live) {
        baseColor = Color(0xFF3A5BD9)
        alpha = 0.55f
    } else if (dim) {
        baseColor = Color.White
        alpha = 0.05f
    } else {
        baseColor = Color.White
        alpha = 0.12f
    }
    val background = baseColor.copy(alpha = alpha)
    val inset = 8.dp
    Row(
        cellModifier
            .background(background, RoundedCornerShape(inset))
            .clickable(onClick = onClick)
            .padding(horizontal = inset),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (leading != null) {
            leading()
            Spacer(Modifier.width(inset))
        }
        // The recording and reminder markers are added before the title in that order; a long
        // title is cut to one ellipsized line.
        Text(
            "${if (recording) "\u25cf " else ""}${if (reminder) "\u23f0 " else ""}$title",
            color = if (focused.value) AppTheme.colors().accent else Color.White,
            fontSize = 14.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

@Composable
private fun GuideInfoBar(categoryName: String?, focus: GuideFocus?, modifier: Modifier) {
    val textColor = Color.White
    val spacing = 12.dp
    Row(
        modifier
            .background(textColor.copy(alpha = 0.08f), RoundedCornerShape(spacing))
            .padding(horizontal = spacing, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With nothing focused in the grid, the bar shows the category name, or nothing if it is
        // null, followed by navigation help.
        if (focus == null) {
            Text(
                (categoryName ?: "") + "  Move around the guide. OK watches the channel.",
                color = AppTheme.colors().secondaryText,
                fontSize = 15.sp,
            )
        } else {
            val channel = focus.channel
            StationImages.logo(channel.logo, 52f)
            Column(Modifier.padding(start = spacing)) {
                val name = channel.name
                val programme = focus.programme
                // With a programme focused, the heading is its title and its clock range, for
                // example "News  18:00–18:30" if formatClock gives hours and minutes; with only
                // the channel tile focused, it is the channel name.
                val heading = if (programme != null) {
                    val start = formatClock(programme.start)
                    val end = formatClock(programme.end)
                    "${programme.title}  $start\u2013$end"
                } else {
                    name
                }
                Text(
                    heading,
                    color = textColor,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                // The hint matches what a long press does on the focused cell: a programme cell
                // opens the record dialog, the channel tile favourites the channel.
                val hint = if (programme != null) "Hold OK to record this programme. " else "Hold OK to favourite the channel. "
                // A null, empty or whitespace-only description falls back to the channel name, so
                // the second line always has some text.
                val detail = programme?.description?.takeUnless { it.isBlank() } ?: name
                Text(
                    hint + detail,
                    color = AppTheme.colors().secondaryText,
                    fontSize = 13.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 3,
                )
            }
        }
    }
}

@Composable
fun GuideScreen(
    browser: ContentRepository,
    hidden: Set<String>,
    showPreview: Boolean,
    onPlay: (IptvChannel) -> Unit,
    onFavourite: (IptvChannel) -> Unit,
    active: Boolean,
) {
    LaunchedEffect(Unit) { browser.refreshCategories(MediaKind.Live) }
    // Null until the "Live" list is loaded, which the screen shows as a loading message.
    // Categories whose id is in hidden are dropped, so an empty result means all of them were
    // hidden or none exist.
    val categories = browser.categories["Live"]?.filterTo(ArrayList()) { it.id !in hidden }
    val selectedCategory = remember { mutableStateOf<IptvCategory?>(null) }
    val focusCategories = remember { mutableStateOf(true) }
    val focus = remember { mutableStateOf<GuideFocus?>(null) }
    val categoryFocus = remember { FocusRequester() }
    val channelListState = rememberLazyListState()
    val lastChannel = remember { mutableStateOf<String?>(null) }
    val restored = remember { mutableStateOf(false) }
    LaunchedEffect(categories) {
        // Chooses the first category only while none is selected, so a later change to the list
        // keeps the category the user picked.
        if (selectedCategory.value == null) {
            selectedCategory.value = categories?.firstOrNull()
        }
    }
    val category = selectedCategory.value
    // Keyed on the id, so picking the same category again does not reload its channels.
    LaunchedEffect(category?.id) {
        if (category != null) {
            browser.refreshStreams(MediaKind.Live, category.id)
        }
    }
    val channels = if (category != null) browser.channels[category.id] else null
    LaunchedEffect(active) {
        // When the screen becomes active with channels loaded, the list scrolls back to the last
        // focused channel; -1 from indexOfFirst skips the scroll.
        if (active && channels != null) {
            val index = channels.indexOfFirst { it.id == lastChannel.value }
            if (index >= 0) {
                channelListState.scrollToItem(index)
            }
            restored.value = true
        } else {
            restored.value = false
        }
        // Focus starts on the category strip only when the screen is active and no channel has
        // been focused yet; otherwise the matching GuideRow asks for focus.
        focusCategories.value = active && lastChannel.value == null
    }
    // The guide starts at the current half hour.
    val windowStart = remember { System.currentTimeMillis() / 1000 / 1800L * 1800L }
    Column(Modifier.fillMaxSize().padding(top = 6.dp)) {
        Row(
            Modifier
                .fillMaxWidth()
                .height(HEADER_HEIGHT)
                .padding(bottom = 8.dp)
        ) {
            if (showPreview) {
                val channel = focus.value?.channel
                // The preview follows the channel of the focused cell. Both the TS and the m3u8
                // URL come from the client, and a fixed user agent is passed along.
                val source = if (channel != null) {
                    val client = browser.remote
                    StreamSource(
                        channel.id,
                        client.liveStreamUrl(channel, "ts"),
                        client.liveStreamUrl(channel, "m3u8"),
                        "Mozilla/5.0 (Linux; Android 9) TVLauncher/0.1",
                        "",
                    )
                } else {
                    null
                }
                LivePreview(source, Modifier.width(184.dp).fillMaxHeight())
                Spacer(Modifier.width(10.dp))
            }
            GuideInfoBar(category?.name, focus.value, Modifier.weight(1f).fillMaxHeight())
        }
        if (categories == null) {
            InfoText(browser.lastError ?: "Loading...")
        } else if (!categories.isEmpty()) {
            // Picking a tab clears focusCategories, so the new strip does not take focus back, and
            // changes the category, which starts the channel load.
            showChannelRow(categories, category, focusCategories.value, categoryFocus, onSelect = { picked ->
                focusCategories.value = false
                selectedCategory.value = picked
            })
            if (channels == null) {
                InfoText(browser.lastError ?: "Loading...")
            } else if (!channels.isEmpty()) {
                TimeHeader(windowStart)
                LazyColumn(
                    Modifier.fillMaxSize(),
                    state = channelListState,
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    // Rows are built by index so GuideRow can read the channel from the current
                    // list when it is clicked.
                    items(channels.size) { index ->
                        GuideRow(
                            channels,
                            index,
                            browser,
                            windowStart,
                            requestFocus = channels[index].id == lastChannel.value,
                            categoryFocus = if (index == 0) categoryFocus else null,
                            onFocus = { target ->
                                focus.value = target
                                lastChannel.value = target.channel.id
                            },
                            onPlay = onPlay,
                            onFavourite = onFavourite,
                        )
                    }
                }
            } else {
                InfoText("No channels in this category.")
            }
        } else {
            InfoText("No categories to show. Some may be hidden on the web page.")
        }
    }
}

// Six half-hour slot labels aligned with the programme cells.
@Composable
private fun TimeHeader(windowStart: Long) {
    // Six slots of guideWidth(1800) = 30 × 3.5 = 105 dp add up to 630 dp, which equals
    // guideWidth(10800), the full width of a row.
    Row(Modifier.padding(start = TILE_WIDTH + CELL_GAP, bottom = 4.dp)) {
        for (slot in 0 until 6) {
            Box(Modifier.width(guideWidth(1800L))) {
                Text(
                    formatClock(slot * 1800L + windowStart),
                    color = AppTheme.colors().secondaryText,
                    fontSize = 13.sp,
                )
            }
        }
    }
}

@Composable
private fun GuideRow(
    channels: List<IptvChannel>,
    index: Int,
    browser: ContentRepository,
    windowStart: Long,
    requestFocus: Boolean,
    categoryFocus: FocusRequester?,
    onFocus: (GuideFocus) -> Unit,
    onPlay: (IptvChannel) -> Unit,
    onFavourite: (IptvChannel) -> Unit,
) {
    val context = LocalContext.current
    val channel = channels[index]
    // The row covers three hours from the window start.
    val windowEnd = windowStart + 10800L
    // Loading is started once per channel id; programmes stays null until browser.guide has an
    // entry for this channel.
    LaunchedEffect(channel.id) { browser.loadEpg(channel.id) }
    val programmes = browser.epg[channel.id]
    val onClick = { onPlay(channels[index]) }
    // Holds the programme whose dialog is open; null means no dialog is shown. Each action in the
    // dialog closes it.
    val dialogProgramme = remember { mutableStateOf<IptvProgramme?>(null) }
    val shown = dialogProgramme.value
    if (shown != null) {
        ProgrammeDialog(
            channel,
            shown,
            onRecord = {
                Recordings.toggle(context, channel, shown)
                dialogProgramme.value = null
            },
            onDismiss = { dialogProgramme.value = null },
            onRemind = {
                Reminders.toggle(context, channel, shown, programmes)
                dialogProgramme.value = null
            },
        )
    }
    val onLongPressChannel = { onFavourite(channel) }
    val rowModifier = Modifier.height(ROW_HEIGHT).then(
        if (categoryFocus != null) Modifier.focusProperties { up = categoryFocus } else Modifier
    )
    Row(rowModifier, verticalAlignment = Alignment.CenterVertically) {
        val title = channel.number.toString() + "  " + channel.name
        // The initial focus request goes on the channel tile, so focus comes back to the tile, not
        // to a programme cell.
        val tileModifier = if (requestFocus) Modifier.withFocusGroup() else Modifier
        GuideCell(
            TILE_WIDTH,
            title,
            tileModifier,
            leading = { StationImages.logo(channel.logo, 28f) },
            onFocus = { onFocus(GuideFocus(channel, null)) },
            onLongPress = onLongPressChannel,
            onClick = onClick,
        )
        Spacer(Modifier.width(CELL_GAP))
        // Keeps programmes that overlap the window: a programme from 3000 to 5400 overlaps a
        // window from 3600 to 14400 because 5400 > 3600 and 3000 < 14400.
        val visible = (programmes ?: emptyList()).filter { it.end > windowStart && it.start < windowEnd }
        // A single dimmed cell spans the three-hour width, showing "Loading..." while the guide is
        // null and a no-guide message when nothing overlaps.
        if (visible.isEmpty()) {
            GuideCell(
                guideWidth(10800L),
                if (programmes == null) "Loading..." else "No guide for this channel",
                dim = true,
                onFocus = { onFocus(GuideFocus(channel, null)) },
                onLongPress = onLongPressChannel,
                onClick = onClick,
            )
        } else {
            val now = System.currentTimeMillis() / 1000
            // Cells are clipped to the window; gaps between programmes become spacers.
            var cursor = windowStart
            for (programme in visible) {
                val start = maxOf(programme.start, windowStart)
                val end = minOf(programme.end, windowEnd)
                // A programme that ends at or before the cursor is already covered by earlier
                // cells and is skipped.
                if (end > cursor) {
                    if (start > cursor) {
                        Spacer(Modifier.width(guideWidth(start - cursor)))
                    }
                    // Width is measured from the later of the clipped start and the cursor, so
                    // overlapping programmes are trimmed. With a window starting at 3600, a
                    // programme from 3000 to 5400 gives guideWidth(1800) = 105 dp; a following gap
                    // from 5400 to 6000 gives 600 seconds, which is 35 dp and is raised to 36 dp.
                    val width = guideWidth(end - maxOf(start, cursor))
                    // Live means start ≤ now < end, compared with the unclipped programme times.
                    val live = now < programme.end && programme.start <= now
                    // Recordings and reminders are looked up by programme start time and channel
                    // id.
                    val recording = RecordingManager2.isScheduled(programme.start, channel.id)
                    val reminder = Reminders.hasReminder(programme.start, channel.id)
                    GuideCell(
                        width,
                        programme.title,
                        live = live,
                        recording = recording,
                        reminder = reminder,
                        onFocus = { onFocus(GuideFocus(channel, programme)) },
                        onLongPress = { dialogProgramme.value = programme },
                        onClick = onClick,
                    )
                    Spacer(Modifier.width(CELL_GAP))
                    // The cursor moves to the clipped end, so the next programme's spacer and
                    // width are measured from here.
                    cursor = end
                }
            }
        }
    }
}

// 3.5 dp per minute, never narrower than 36 dp.
fun guideWidth(seconds: Long): Dp = maxOf((seconds / 60f * 3.5f).dp, 36.dp)
