/*
 * Builds the radio screen directly on the Composer API. stationListScreen shows either a grid of
 * category tiles or, once a key is chosen, that category's station list, with a now-playing card
 * above while a station plays. It remembers a Preferences store, the selected key, the query text
 * and the loaded list in that order. It hands the last three states to FeedLoader through a
 * LaunchedEffect that restarts whenever its keys change. Two further states steer focus: last
 * receives the open key after each composition and marks the tile to focus, and held records the
 * index of the station held last. favouriteOptions draws one station as a focusable Card and is
 * called once per grid cell.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalComposeApi::class, ExperimentalComposeUiApi::class)

package app.ui

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FillElement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rememberBoxMeasurePolicy
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.materializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.runtime.currentComposer
import androidx.tv.foundation.lazy.grid.TvLazyVerticalGrid
import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.Text
import kotlinx.coroutines.CoroutineScope
import app.ui.GuideParser2.withFocusGroup

object StationBrowser {
    /**
     * There are twelve tiles, in this order, and the first value of each entry is the key stored
     * in selected. The screen compares the keys "search" and "favourites" as plain strings, so
     * those two must keep their exact text. At six per row the tiles form two rows.
     */
    @JvmField
    val categories = listOf(
        GenreTag("popular", "🔥", "Popular"),
        GenreTag("favourites", "⭐", "Favourites"),
        GenreTag("search", "🔍", "Search"),
        GenreTag("tag:pop", "🎤", "Pop"),
        GenreTag("tag:rock", "🎸", "Rock"),
        GenreTag("tag:dance", "🪩", "Dance"),
        GenreTag("tag:classical", "🎻", "Classical"),
        GenreTag("tag:jazz", "🎷", "Jazz"),
        GenreTag("tag:news", "📰", "News"),
        GenreTag("tag:talk", "🎙️", "Talk"),
        GenreTag("tag:country", "🤠", "Country"),
        GenreTag("tag:kids", "🧸", "Kids")
    )

    /**
     * Renders the category tiles while nothing is selected. Once a key is selected, it renders a
     * heading, a search field for "search" and a station grid. A now-playing card sits above both
     * while RadioPlayer.station holds a station.
     */
    fun stationListScreen(settings: LauncherSettings, active: Boolean, composer: Composer, changed: Int) {
        // A bare Modifier that several children below start from.
        val modifier = Modifier
        composer.startRestartGroup(-1747792523)
        // Each parameter has a 3-bit slot in changed: settings uses 0xe and active uses 0x70. A
        // slot is filled in here only when the caller left it 0. settings gets 4 or 2 and active
        // gets 32 or 16, depending on what composer.changed returns.
        var dirty = if ((changed and 0xe) == 0) (if (composer.changed(settings)) 4 else 2) or changed else changed
        if ((changed and 0x70) == 0) {
            dirty = dirty or (if (composer.changed(active)) 32 else 16)
        }
        // 18 is 2 | 16, the lower value in both slots. The body is skipped only when both
        // parameters report that value and composer.skipping is true.
        if ((dirty and 0x5b) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The Android Context of the current composition. It feeds the Preferences store and
            // each station's click and hold actions.
            val context = composer.consume(LocalContext) as Context
            composer.startReplaceableGroup(456157269)
            var storeCache = composer.rememberedValue()
            val empty = Composer.Empty
            // Created on first composition only, from the application context, and kept for as
            // long as this call site stays composed.
            if (storeCache === empty) {
                val applicationContext = context.applicationContext
                storeCache = Preferences(applicationContext)
                composer.updateRememberedValue(storeCache)
            }
            val settingsStore = storeCache as Preferences
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(456159529)
            var selectedCache = composer.rememberedValue()
            // Under structural equality, writing a value equal to the current one does not
            // invalidate readers.
            val policy = structuralEqualityPolicy<Any?>()
            if (selectedCache === empty) {
                // null means no category is open, which shows the tiles.
                selectedCache = mutableStateOf(null, policy)
                composer.updateRememberedValue(selectedCache)
            }
            val selected = selectedCache as MutableState<String?>
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(456161438)
            var queryCache = composer.rememberedValue()
            if (queryCache === empty) {
                queryCache = mutableStateOf("", policy)
                composer.updateRememberedValue(queryCache)
            }
            val query = queryCache as MutableState<String>
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(456163125)
            var stationsCache = composer.rememberedValue()
            if (stationsCache === empty) {
                // null means the list is still loading, while an empty list means nothing was
                // found. The two cases show different messages further down.
                stationsCache = mutableStateOf(null, policy)
                composer.updateRememberedValue(stationsCache)
            }
            // Typed as a list of unknown items. Each grid cell casts its item to RadioStation.
            val stations = stationsCache as MutableState<List<*>?>
            composer.endReplaceableGroup()

            // The Unit key starts this job once when the screen enters the composition.
            // Recomposition does not restart it.
            composer.call { LaunchedEffect(Unit, ServiceRefreshJob(settingsStore, null) as suspend CoroutineScope.() -> Unit) }

            // Back is intercepted only while the screen is active and a category is open.
            // Otherwise this handler stays disabled.
            val backEnabled = active && selected.value != null
            composer.startReplaceableGroup(456170670)
            var backCache = composer.rememberedValue()
            if (backCache === empty) {
                // Built once and bound to the selected state, so BackHandler gets the same action
                // object on every pass.
                backCache = SettingToggleAction(selected as MutableState<Any?>, 21)
                composer.updateRememberedValue(backCache)
            }
            val onBack = backCache as () -> Unit
            composer.endReplaceableGroup()
            composer.call { BackHandler(backEnabled, onBack) }
            // The tile opened last takes the focus again when the tiles come back after Back, and an opened list's first station
            // takes it (Search's box asks itself); it went to the bar's Home.
            lateinit var last: MutableState<String?>
            // remember without keys keeps this state across recompositions. The SideEffect in the
            // list branch writes the open key into it.
            composer.call { last = remember { mutableStateOf<String?>(null) } }
            // The station held last; when Favourites drops it from the end, the one before it takes the focus (it went to the bar's Home).
            lateinit var held: MutableState<Int>
            // Keyed on the selected value. Opening a different category creates a fresh state at
            // -1, so a held index never carries over between lists.
            composer.call { held = remember(selected.value) { mutableStateOf(-1) } }

            val selectedValue = selected.value
            val queryValue = query.value
            val favourites = RadioFavorites.getFavorites()
            // These four values are read fresh on every pass and handed over together with
            // StationLoader. They are the selection, the query text, settings.stationFilter and
            // the current favourites while Favourites is open (a star elsewhere reloaded the list, and the focus went to the bar's Home).
            val keys = arrayOf<Any?>(selectedValue, queryValue, settings.radioCountry, favourites.takeIf { selectedValue == "favourites" })
            // LaunchedEffect cancels the running FeedLoader and starts a new one whenever any key
            // differs from the previous pass. The loader receives the selection, station and query
            // states themselves, not their current values.
            composer.call { LaunchedEffect(*keys, block = { FeedLoader(selected as MutableState<Any?>, stations as MutableState<Any?>, query as MutableState<Any?>, settings).run() }) }

            // fillMax is shared by the outer column, the station grid and the tile box.
            val fillMax: Modifier = Modifier.fillMaxSize()
            val columnModifier = fillMax.padding(top = 6f.dp)
            val columnSpacing = Arrangement.spacedBy(10f.dp)
            // The outer column stacks the now-playing card, then either the tile box or the
            // heading and list. Its children sit 10dp apart, starting 6dp below the top.
            composer.startReplaceableGroup(-483455358)
            val start = Alignment.Start
            lateinit var columnPolicy: MeasurePolicy
            composer.call { columnPolicy = columnMeasurePolicy(columnSpacing, start) }
            composer.startReplaceableGroup(-1323940314)
            val columnHash = composer.compoundKeyHash
            val columnLocals = composer.currentCompositionLocalMap
            val constructor = ComposeUiNode.Constructor
            val columnContent = materializerOf(columnModifier)
            val applier = composer.applier
            val validApplier = applier is Applier<*>
            if (!validApplier) {
                invalidApplier()
            }
            composer.startReusableNode()
            // On the first composition at this position a new layout node is created. On later
            // passes the existing node is reused and only updated.
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
            // Updater.set writes the measure policy and locals into the node only on insertion or
            // when the value differs from the one it last received.
            Updater<ComposeUiNode>(composer).set(columnPolicy, setMeasurePolicy)
            val setLocals = ComposeUiNode.SetResolvedCompositionLocals
            Updater<ComposeUiNode>(composer).set(columnLocals, setLocals)
            val setHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash is kept in its own slot. It is pushed to the node only when inserting
            // or when the hash differs from the stored one.
            if (composer.inserting || composer.rememberedValue() != columnHash) {
                composer.updateRememberedValue(columnHash)
                composer.apply(columnHash, setHash)
            }
            // The materializer applies the column modifier, padding included, to the node.
            composer.call { columnContent(SkippableUpdater<ComposeUiNode>(composer)) }
            composer.startReplaceableGroup(2058660585)

            // Now-playing card
            val playing = RadioPlayer.station.value as RadioStation?
            composer.startReplaceableGroup(251233364)
            if (playing != null) {
                val cardModifier = modifier.fillMaxWidth(1.0f)
                val background = AppTheme.colors().surface.copy(alpha = 0.9f)
                // The value 14 serves both as the corner radius and as the gap between the logo,
                // the text and the Stop button.
                val radius = 14f
                val withBackground = cardModifier.background(background, RoundedCornerShape(radius.dp))
                val white = Color.White
                val rowModifier = withBackground.border(1f.dp, white.copy(alpha = 0.2f), RoundedCornerShape(radius.dp)).padding(
                    horizontal = 16f.dp, vertical = 8f.dp
                )
                val rowSpacing = Arrangement.spacedBy(radius.dp)
                val centerVertically = Alignment.CenterVertically
                composer.startReplaceableGroup(693286680)
                lateinit var rowPolicy: MeasurePolicy
                composer.call { rowPolicy = rowMeasurePolicy(rowSpacing, centerVertically) }
                composer.startReplaceableGroup(-1323940314)
                val rowHash = composer.compoundKeyHash
                val rowLocals = composer.currentCompositionLocalMap
                val rowContent = materializerOf(rowModifier)
                if (!validApplier) {
                    invalidApplier()
                }
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                Updater<ComposeUiNode>(composer).set(rowPolicy, setMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(rowLocals, setLocals)
                if (composer.inserting || composer.rememberedValue() != rowHash) {
                    composer.updateRememberedValue(rowHash)
                    composer.apply(rowHash, setHash)
                }
                composer.call { rowContent(SkippableUpdater<ComposeUiNode>(composer)) }
                composer.startReplaceableGroup(2058660585)
                composer.call { StationImages.logo(playing.favicon, 44f) }
                // weight(1f) gives the text column all the width left over after the 44 logo and
                // the Stop button.
                val textModifier = with(RowScopeInstance) { Modifier.weight(1f) }
                composer.startReplaceableGroup(-483455358)
                lateinit var textPolicy: MeasurePolicy
                composer.call { textPolicy = columnMeasurePolicy(Arrangement.Top, start) }
                composer.startReplaceableGroup(-1323940314)
                val textHash = composer.compoundKeyHash
                val textLocals = composer.currentCompositionLocalMap
                val textContent = materializerOf(textModifier)
                if (applier !is Applier<*>) {
                    invalidApplier()
                }
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                Updater<ComposeUiNode>(composer).set(textPolicy, setMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(textLocals, setLocals)
                if (composer.inserting || composer.rememberedValue() != textHash) {
                    composer.updateRememberedValue(textHash)
                    composer.apply(textHash, setHash)
                }
                composer.call { textContent(SkippableUpdater<ComposeUiNode>(composer)) }
                composer.startReplaceableGroup(2058660585)
                val title = "📻  " + playing.name
                val titleSize = 18.sp
                val titleWeight = FontWeight.Medium
                composer.call { Text(
                    title, color = white, fontSize = titleSize, fontWeight = titleWeight, maxLines = 1,
                ) }
                // The second line falls back in order: nowPlaying, then status, then the fixed
                // word Playing. Example: an empty nowPlaying with a non-empty status shows the
                // status, and if both are empty it shows Playing.
                var line = RadioPlayer.nowPlaying.value as String
                if (line.length == 0) {
                    line = RadioPlayer.status.value as String
                    if (line.length == 0) {
                        line = "Playing"
                    }
                }
                composer.call { Text(
                    line, color = AppTheme.colors().secondaryText, fontSize = 14.sp, maxLines = 1,
                ) }
                // These calls close the text column's groups and node, so the Stop button lands in
                // the row after the text.
                composer.endReplaceableGroup()
                composer.endNode()
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
                composer.call { DialogButton("■ Stop", RadioPlayer::stop) }
                // The card row's groups and node close here, before the outer card group ends.
                composer.endReplaceableGroup()
                composer.endNode()
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
            }
            composer.endReplaceableGroup()

            // Read again after the card. null picks the tile branch, and any key picks the list
            // branch.
            val current = selected.value
            val tags = categories
            if (current != null) {
                composer.startReplaceableGroup(-799988362)
                val found = tags.firstOrNull { it.key == current }
                // Example: tag:jazz shows its emoji, two spaces and Jazz. A key absent from
                // categories shows Radio.
                val heading = found?.let { it.emoji + "  " + it.label } ?: "Radio"
                // SideEffect runs after the composition is applied, so last holds the key only
                // once this list has actually been shown.
                composer.call { SideEffect { last.value = current } }
                composer.call { Text(
                    heading, color = AppTheme.colors().highlight, fontSize = 16.sp, letterSpacing = 1.5.sp,
                ) }
                composer.startReplaceableGroup(251292526)
                // Only the search category gets the text field, placed between the heading and the
                // results.
                if (current == "search") {
                    val queryText = query.value
                    composer.startReplaceableGroup(251293644)
                    var updateCache = composer.rememberedValue()
                    // The setter is remembered once, so the text field receives the same callback
                    // object on each pass.
                    if (updateCache === empty) {
                        updateCache = StateSetterLambda(query as MutableState<Any?>, 20)
                        composer.updateRememberedValue(updateCache)
                    }
                    val onQueryChange = updateCache as (String) -> Unit
                    composer.endReplaceableGroup()
                    lateinit var frame: Modifier
                    // The field carries its own focus group. This is why the first grid card does
                    // without that modifier while Search is open.
                    composer.call { frame = modifier.fillMaxWidth(1.0f).withFocusGroup() }
                    composer.call { GuideParser2.hintTextField(
                        queryText, onQueryChange, "Type a station name",
                        frame,
                        imeAction = ImeAction.Search,
                    ) }
                }
                composer.endReplaceableGroup()
                val list = stations.value
                // The grid appears only for a non-empty list. Both null and empty lead to the
                // message branch below.
                if (list != null && !list.isEmpty()) {
                    composer.startReplaceableGroup(-799154958)
                    // Six fixed columns, with 12dp gaps in both directions and 24dp of padding
                    // below the last row.
                    val cells = GridCells.Fixed(6)
                    val gap = 12f
                    val rowGap = Arrangement.spacedBy(gap.dp)
                    val columnGap = Arrangement.spacedBy(gap.dp)
                    // Each cell casts its item to RadioStation and passes favouriteOptions a
                    // changed value of 0, so that call compares every argument itself. The focus
                    // group goes to the last cell when held equals the list size, and otherwise to
                    // the first cell outside Search. Example: holding the fifth favourite sets
                    // held to 4. If the reload then returns four favourites, held equals the size
                    // and index 3, the new last card, takes the group. The hold action records the
                    // index before running TaskLambda.
                    composer.call { TvLazyVerticalGrid(
                        cells, fillMax, contentPadding = PaddingValues(bottom = 24f.dp),
                        verticalArrangement = columnGap, horizontalArrangement = rowGap, content = { items(list.size) { index -> val station = list[index] as RadioStation; favouriteOptions(station, RadioPlayer.station.value == station, RadioFavorites.isFavorite(station), if (held.value == list.size && index == list.size - 1) Modifier.withFocusGroup() else if (index == 0 && current != "search") Modifier.withFocusGroup() else Modifier, { DispatchTask(8, context, station).run() }, { held.value = index; TaskLambda(settingsStore, station, context, 0)() }, currentComposer, 0) } },
                    ) }
                } else {
                    val color: Color
                    val fontSize: TextUnit
                    val flags: Int
                    val message: String
                    // null means the loader has not delivered a list yet.
                    if (list == null) {
                        composer.startReplaceableGroup(251300738)
                        color = AppTheme.colors().secondaryText
                        fontSize = 17.sp
                        flags = 3078
                        message = "Looking for stations..."
                    } else {
                        composer.startReplaceableGroup(251304260)
                        // An empty list gets a message chosen by the open key. Every key other
                        // than favourites and search shares the last message.
                        message = when (current) {
                            "favourites" -> "No favourites yet. Hold OK on a station to star it."
                            "search" -> "Type at least two letters."
                            else -> "No stations found. Check the internet and try again."
                        }
                        color = AppTheme.colors().secondaryText
                        fontSize = 17.sp
                        flags = 3072
                    }
                    // After the last favourite is held off the list the message keeps the focus (it went to the bar's Home, and the release left the Radio tab).
                    composer.call { Text(
                        message, if (held.value >= 0) Modifier.withFocusGroup().focusable() else Modifier, color = color, fontSize = fontSize,
                    ) }
                }
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
            } else {
                // Tile branch: a Box that fills the space centers a column whose rows sit 20dp
                // apart.
                composer.startReplaceableGroup(-800803135)
                val center = Alignment.Center
                composer.startReplaceableGroup(733328855)
                lateinit var boxPolicy: MeasurePolicy
                composer.call { boxPolicy = rememberBoxMeasurePolicy(center, false) }
                composer.startReplaceableGroup(-1323940314)
                val boxHash = composer.compoundKeyHash
                val boxLocals = composer.currentCompositionLocalMap
                val boxContent = materializerOf(fillMax)
                if (applier !is Applier<*>) {
                    invalidApplier()
                }
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                Updater<ComposeUiNode>(composer).set(boxPolicy, setMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(boxLocals, setLocals)
                if (composer.inserting || composer.rememberedValue() != boxHash) {
                    composer.updateRememberedValue(boxHash)
                    composer.apply(boxHash, setHash)
                }
                composer.call { boxContent(SkippableUpdater<ComposeUiNode>(composer)) }
                composer.startReplaceableGroup(2058660585)
                val tileColumnSpacing = Arrangement.spacedBy(20f.dp)
                val centerHorizontally = Alignment.CenterHorizontally
                composer.startReplaceableGroup(-483455358)
                lateinit var tileColumnPolicy: MeasurePolicy
                composer.call { tileColumnPolicy = columnMeasurePolicy(tileColumnSpacing, centerHorizontally) }
                composer.startReplaceableGroup(-1323940314)
                val tileColumnHash = composer.compoundKeyHash
                val tileColumnLocals = composer.currentCompositionLocalMap
                val tileColumnContent = materializerOf(modifier)
                if (applier !is Applier<*>) {
                    invalidApplier()
                }
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                Updater<ComposeUiNode>(composer).set(tileColumnPolicy, setMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(tileColumnLocals, setLocals)
                if (composer.inserting || composer.rememberedValue() != tileColumnHash) {
                    composer.updateRememberedValue(tileColumnHash)
                    composer.apply(tileColumnHash, setHash)
                }
                composer.call { tileColumnContent(SkippableUpdater<ComposeUiNode>(composer)) }
                composer.startReplaceableGroup(2058660585)
                composer.startReplaceableGroup(-1029702763)
                // chunked(6) splits the twelve categories into two rows of six. Each row builds
                // its own row node, with tiles 8dp apart.
                tags.chunked(6).forEachIndexed { rowIndex, row ->
                    val tileSpacing = Arrangement.spacedBy(8f.dp)
                    composer.startReplaceableGroup(693286680)
                    lateinit var tileRowPolicy: MeasurePolicy
                    composer.call { tileRowPolicy = rowMeasurePolicy(tileSpacing, Alignment.Top) }
                    composer.startReplaceableGroup(-1323940314)
                    val tileRowHash = composer.compoundKeyHash
                    val tileRowLocals = composer.currentCompositionLocalMap
                    val tileRowConstructor = ComposeUiNode.Constructor
                    val tileRowContent = materializerOf(modifier)
                    if (applier !is Applier<*>) {
                        invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(tileRowConstructor)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(tileRowPolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(tileRowLocals, ComposeUiNode.SetResolvedCompositionLocals)
                    val tileRowSetHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != tileRowHash) {
                        composer.updateRememberedValue(tileRowHash)
                        composer.apply(tileRowHash, tileRowSetHash)
                    }
                    composer.call { tileRowContent(SkippableUpdater<ComposeUiNode>(composer)) }
                    composer.startReplaceableGroup(2058660585)
                    composer.startReplaceableGroup(-78457137)
                    row.forEachIndexed { columnIndex, tag ->
                        val emoji = tag.emoji
                        if (rowIndex == 0 && columnIndex == 0) {
                            RadioPlayer.station.value
                        }
                        composer.startReplaceableGroup(-678196915)
                        val tagChanged = composer.changed(tag)
                        var selectCache = composer.rememberedValue()
                        // The select action is cached per tile and rebuilt only when
                        // composer.changed(tag) reports a change or the slot is still empty.
                        if (tagChanged || selectCache === empty) {
                            selectCache = ActionLambda2(18, tag, selected)
                            composer.updateRememberedValue(selectCache)
                        }
                        val onSelect = selectCache as () -> Unit
                        composer.endReplaceableGroup()
                        // weight(1f) gives every tile in a row the same width. Only the tile whose
                        // key equals last.value gets the focus group modifier.
                        composer.call { GridTile(tag.label, emoji, with(RowScopeInstance) { modifier.weight(1f) }.then(if (tag.key == last.value) Modifier.withFocusGroup() else Modifier), onSelect) }
                    }
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                    composer.endNode()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                }
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
                composer.endNode()
                composer.endReplaceableGroup()
                // These calls close the tile column and then the centering box, in that order.
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
                composer.endNode()
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
            }
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
        }
        // On invalidation the runtime calls stationListScreen again with the same arguments and
        // with bit 0 of changed set.
        composer.endRestartGroup()?.updateScope { c, _ -> stationListScreen(settings, active, c, changed or 1) }
    }

    /**
     * Six parameters each have their own 3-bit slot in changed, from 0xe up to 0x70000. station,
     * isCurrent, isFavourite and modifier are compared with composer.changed, and the two lambdas
     * are compared by instance with changedInstance.
     */
    fun favouriteOptions(
        station: RadioStation, isCurrent: Boolean, isFavourite: Boolean,
        modifier: Modifier, onClick: () -> Unit, onHold: () -> Unit,
        composer: Composer, changed: Int
    ) {
        composer.startRestartGroup(655783133)
        var dirty = if ((changed and 0xe) == 0) (if (composer.changed(station)) 4 else 2) or changed else changed
        if ((changed and 0x70) == 0) {
            dirty = dirty or (if (composer.changed(isCurrent)) 32 else 16)
        }
        if ((changed and 0x380) == 0) {
            dirty = dirty or (if (composer.changed(isFavourite)) 256 else 128)
        }
        if ((changed and 0x1c00) == 0) {
            dirty = dirty or (if (composer.changed(modifier)) 2048 else 1024)
        }
        if ((changed and 0xe000) == 0) {
            dirty = dirty or (if (composer.changedInstance(onClick)) 16384 else 8192)
        }
        if ((changed and 0x70000) == 0) {
            dirty = dirty or (if (composer.changedInstance(onHold)) 131072 else 65536)
        }
        // 74898 is the sum of the lower value of all six slots (2, 16, 128, 1024, 8192, 65536).
        // Example: a changed isFavourite puts 256 instead of 128 into its slot. 256 falls outside
        // the mask, so the total drops to 74770 and the card is drawn again.
        if ((dirty and 0x5b6db) == 74898 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The same 16dp corner shapes both the card and its focused border.
            val corner = RoundedCornerShape(16f.dp)
            val shape = CardDefaults.shape(shape = corner)
            lateinit var border: androidx.tv.material3.CardBorder
            // The focused border is 4dp in the theme's accent color. The other border states keep
            // the CardDefaults values.
            composer.call { border = CardDefaults.border(focusedBorder = Border(BorderStroke(4f.dp, AppTheme.colors().accent), shape = corner)) }
            // The card grows to 1.06 times its size while focused.
            val scale = CardDefaults.scale(focusedScale = 1.06f)
            val transparent = Color.Transparent
            lateinit var colors: androidx.tv.material3.CardColors
            // The container stays transparent in the normal, focused and pressed states, so focus
            // shows only through the content, border and scale.
            composer.call { colors = CardDefaults.colors(containerColor = transparent, focusedContainerColor = transparent, pressedContainerColor = transparent) }
            // aspectRatio 0.95 makes the card slightly taller than it is wide, at the full width
            // of its grid cell.
            val cardModifier = modifier.fillMaxWidth(1.0f)
                .then(Modifier.aspectRatio(0.95f))
            // Shifting right by 9 moves onClick (0xe000) to 0x70 and onHold (0x70000) to 0x380.
            // These are the second and third slots of keyHandler. Shifting right by 12 moves
            // onClick's bits to 0xe, because onClick is the first argument of Card.
            val shifted = dirty shr 9
            lateinit var keyModifier: Modifier
            // onHold is given to onLongPress here and again as Card's third argument.
            composer.call { keyModifier = cardModifier.onLongPress(onHold) }
            composer.call { Card(
                onClick, keyModifier, onHold,
                shape, colors, scale, border,
                content = { DeviceCardContent(station, isCurrent, isFavourite) },
            ) }
        }
        // When invalidated, the runtime reruns favouriteOptions with the same arguments and with
        // bit 0 of changed set.
        composer.endRestartGroup()?.updateScope { c, _ -> favouriteOptions(station, isCurrent, isFavourite, modifier, onClick, onHold, c, changed or 1) }
    }
}
