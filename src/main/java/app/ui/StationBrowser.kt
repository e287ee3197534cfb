package app.ui

import android.content.Context
import androidx.compose.foundation.layout.FillElement

object StationBrowser {
    /**
     * Keys "favourites" and "search" are also compared as literal strings further down, so
     * renaming them changes the heading, the search field and the empty-list text. The list order
     * sets the tile order, six tiles per row.
     */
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
     * while PlaybackState.station holds a station.
     */
    fun stationListScreen(settings: AppSettings, active: Boolean, composer: x.p_2, changed: Int) {
        val modifier = J.i_2.b
        composer.c0(-1747792523)
        // Each parameter has a 3-bit slot in changed: settings uses 0xe and active uses 0x70. A
        // slot is filled in here only when the caller left it 0. settings gets 4 or 2 and active
        // gets 32 or 16, depending on what composer.g or composer.h returns.
        var dirty = if ((changed and 0xe) == 0) (if (composer.g(settings)) 4 else 2) or changed else changed
        if ((changed and 0x70) == 0) {
            dirty = dirty or (if (composer.h(active)) 32 else 16)
        }
        // 18 is 2 | 16, the lower value in both slots. The body is skipped only when both
        // parameters report that value and composer.G() is true.
        if ((dirty and 0x5b) == 18 && composer.G()) {
            composer.V()
        } else {
            val context = composer.m(androidx.compose.ui.platform.O_2.b) as Context
            composer.b0(456157269)
            var storeCache = composer.Q()
            val empty = x.l_2.a
            // The store is created only while the slot still holds the empty marker, and later
            // passes reuse it. It is built from context.applicationContext, so the cached store
            // keeps no reference to the screen's own Context.
            if (storeCache === empty) {
                val applicationContext = context.applicationContext
                storeCache = SettingsStore(applicationContext)
                composer.m0(storeCache)
            }
            val settingsStore = storeCache as SettingsStore
            var selectedCache = W0.h_2.z(composer, false, 456159529)
            val policy = x.O_2.e
            // selected starts as null, which is the state that shows the category tiles rather
            // than a station list.
            if (selectedCache === empty) {
                selectedCache = x.q_2.N(null, policy)
                composer.m0(selectedCache)
            }
            val selected = selectedCache as x.T_2<String?>
            var queryCache = W0.h_2.z(composer, false, 456161438)
            if (queryCache === empty) {
                queryCache = x.q_2.N("", policy)
                composer.m0(queryCache)
            }
            val query = queryCache as x.T_2<String>
            var stationsCache = W0.h_2.z(composer, false, 456163125)
            // stations starts as null rather than an empty list. The empty branch below treats
            // null as "Looking for stations..." and an empty list as a category-specific message.
            if (stationsCache === empty) {
                stationsCache = x.q_2.N(null, policy)
                composer.m0(stationsCache)
            }
            val stations = stationsCache as x.T_2<List<*>?>
            composer.t(false)

            x.q_2.g(Unit, SettingsStoreLoader(settingsStore, null), composer)

            // Back is handled only while this screen is active and a category is open. onBack is
            // built once and reused on every pass.
            val backEnabled = active && selected.value != null
            composer.b0(456170670)
            var backCache = composer.Q()
            if (backCache === empty) {
                backCache = StateAction(selected, 21)
                composer.m0(backCache)
            }
            val onBack = backCache as () -> Unit
            composer.t(false)
            X3.g_2.a(backEnabled, onBack, composer, 48, 0)

            val selectedValue = selected.value
            val queryValue = query.value
            val favourites = ChannelRepository.favourites()
            // These four values are read fresh on every pass and handed over together with
            // StationLoader. They are the selection, the query text, settings.stationFilter and
            // the current favourites.
            val keys = arrayOf<Any?>(selectedValue, queryValue, settings.stationFilter, favourites)
            x.q_2.h(keys, StationLoader(selected, stations, query, settings, null), composer)

            val fillMax: FillElement = androidx.compose.foundation.layout.a_2.c
            val columnModifier = androidx.compose.foundation.layout.a_2.p(fillMax, 0.0f, 6f, 0.0f, 0.0f, 13)
            val columnSpacing = q.g_2.g(10f)
            composer.b0(-483455358)
            val start = J.a_2.m
            val columnPolicy = q.q_2.a(columnSpacing, start, composer)
            composer.b0(-1323940314)
            val columnHash = composer.P
            val columnLocals = composer.p()
            val constructor = c0.f_2.b
            val columnContent = a0.T_2.i(columnModifier)
            val applier = composer.a
            val validApplier = applier is x.d_2<*>
            if (!validApplier) {
                x.q_2.I()
            }
            composer.e0()
            if (composer.O) {
                composer.o(constructor)
            } else {
                composer.p0()
            }
            val setMeasurePolicy = c0.f_2.e
            x.q_2.X(columnPolicy, setMeasurePolicy, composer)
            val setLocals = c0.f_2.d
            x.q_2.X(columnLocals, setLocals, composer)
            val setHash = c0.f_2.f
            if (composer.O || composer.Q() != columnHash) {
                com.anthropic.services.async.beta.d_2.t(columnHash, composer, columnHash, setHash)
            }
            com.anthropic.services.async.beta.d_2.r(0, columnContent, x.t0_2(composer), composer, 2058660585)

            // Now-playing card
            val playing = PlaybackState.station.value as Station?
            composer.b0(251233364)
            // The card is drawn only while a station is playing. Its radius of 14 sets both the
            // corner rounding and the gap between the logo, the text and the Stop button.
            if (playing != null) {
                val cardModifier = androidx.compose.foundation.layout.a_2.g(modifier, 1.0f)
                val background = P.p_2.b(AppTheme.colors().cardBackground, 0.9f, 0.0f, 0.0f, 14)
                val radius = 14f
                val withBackground = androidx.compose.foundation.a_2.b(cardModifier, background, t.f_2.b(radius))
                val white = P.p_2.c
                val rowModifier = androidx.compose.foundation.layout.a_2.m(
                    n3.a_2.m(withBackground, 1f, P.p_2.b(white, 0.2f, 0.0f, 0.0f, 14), t.f_2.b(radius)),
                    16f, 8f
                )
                val rowSpacing = q.g_2.g(radius)
                val centerVertically = J.a_2.k
                composer.b0(693286680)
                val rowPolicy = q.B_2.a(rowSpacing, centerVertically, composer)
                composer.b0(-1323940314)
                val rowHash = composer.P
                val rowLocals = composer.p()
                val rowContent = a0.T_2.i(rowModifier)
                if (!validApplier) {
                    x.q_2.I()
                }
                composer.e0()
                if (composer.O) {
                    composer.o(constructor)
                } else {
                    composer.p0()
                }
                x.q_2.X(rowPolicy, setMeasurePolicy, composer)
                x.q_2.X(rowLocals, setLocals, composer)
                if (composer.O || composer.Q() != rowHash) {
                    com.anthropic.services.async.beta.d_2.t(rowHash, composer, rowHash, setHash)
                }
                com.anthropic.services.async.beta.d_2.r(0, rowContent, x.t0_2(composer), composer, 2058660585)
                StationImages.logo(playing.image, 44f, null, composer, 48, 4)
                val textModifier = org.bouncycastle.jcajce.provider.digest.a_2.D()
                composer.b0(-483455358)
                val textPolicy = q.q_2.a(q.g_2.b, start, composer)
                composer.b0(-1323940314)
                val textHash = composer.P
                val textLocals = composer.p()
                val textContent = a0.T_2.i(textModifier)
                if (applier !is x.d_2<*>) {
                    x.q_2.I()
                }
                composer.e0()
                if (composer.O) {
                    composer.o(constructor)
                } else {
                    composer.p0()
                }
                x.q_2.X(textPolicy, setMeasurePolicy, composer)
                x.q_2.X(textLocals, setLocals, composer)
                if (composer.O || composer.Q() != textHash) {
                    com.anthropic.services.async.beta.d_2.t(textHash, composer, textHash, setHash)
                }
                textContent.invoke(x.t0_2(composer), composer, 0)
                composer.b0(2058660585)
                val title = "📻  " + playing.name
                val titleSize = v.b_2.f(18)
                val titleWeight = o0.k_2.d
                n2.G_2.a(
                    title, null, white, titleSize, null, titleWeight, null, 0L, null, null, 0L, 0, false, 1, 0,
                    null, null, composer, 200064, 3072, 122834
                )
                // The second line falls back from nowPlaying to status and then to "Playing", so
                // it is never shown empty.
                var line = PlaybackState.nowPlaying.value as String
                if (line.length == 0) {
                    line = PlaybackState.status.value as String
                    if (line.length == 0) {
                        line = "Playing"
                    }
                }
                n2.G_2.a(
                    line, null, AppTheme.colors().muted, v.b_2.f(14), null, null, null, 0L, null, null, 0L, 0,
                    false, 1, 0, null, null, composer, 3072, 3072, 122866
                )
                org.bouncycastle.jcajce.provider.digest.a_2.A(composer, false, true, false, false)
                Buttons.actionButton("■ Stop", PlayerActions.stop, composer, 54)
                org.bouncycastle.jcajce.provider.digest.a_2.A(composer, false, true, false, false)
            }
            composer.t(false)

            val current = selected.value
            val tags = categories
            // A non-null selection opens the list view; null shows the category tiles.
            if (current != null) {
                composer.b0(-799988362)
                // If current matches no key in categories, the heading falls back to "Radio".
                val found = tags.firstOrNull { it.key == current }
                val heading = found?.let { it.emoji + "  " + it.label } ?: "Radio"
                n2.G_2.a(
                    heading, null, AppTheme.colors().headline, v.b_2.f(16), null, null, null, v.b_2.e(1.5), null,
                    null, 0L, 0, false, 0, 0, null, null, composer, 12585984, 0, 130930
                )
                composer.b0(251292526)
                // The query text field appears only for the "search" category. Other categories
                // ignore query in this view.
                if (current == "search") {
                    val queryText = query.value
                    composer.b0(251293644)
                    var updateCache = composer.Q()
                    if (updateCache === empty) {
                        updateCache = StateUpdate(query, 20)
                        composer.m0(updateCache)
                    }
                    val onQueryChange = updateCache as (String) -> Unit
                    composer.t(false)
                    Inputs.textField(
                        queryText, onQueryChange, "Type a station name",
                        Inputs.focusFrame(androidx.compose.foundation.layout.a_2.g(modifier, 1.0f), composer),
                        false, 3, null, composer, 197040, 80
                    )
                }
                composer.t(false)
                val list = stations.value
                // The grid is drawn only for a non-empty list. A null list shows the loading text,
                // and an empty list shows a message chosen by category.
                if (list != null && !list.isEmpty()) {
                    composer.b0(-799154958)
                    // The grid uses 6 cells, the same width as the rows of category tiles below.
                    val cells = k2.x_2(6)
                    val gap = 12f
                    val rowGap = q.g_2.g(gap)
                    val columnGap = q.g_2.g(gap)
                    n3.a_2.c(
                        cells, fillMax, null, androidx.compose.foundation.layout.a_2.a(0.0f, 24f, 7), false,
                        columnGap, rowGap, false, null, ContentBlock(list, current, context, settingsStore, 9),
                        composer, 1772592, 404
                    )
                } else {
                    val color: Long
                    val fontSize: Long
                    val flags: Int
                    val message: String
                    if (list == null) {
                        composer.b0(251300738)
                        color = AppTheme.colors().muted
                        fontSize = v.b_2.f(17)
                        flags = 3078
                        message = "Looking for stations..."
                    } else {
                        composer.b0(251304260)
                        // Any key other than "favourites" and "search", including "popular" and
                        // every "tag:" key, gets the connectivity message.
                        message = when (current) {
                            "favourites" -> "No favourites yet. Hold OK on a station to star it."
                            "search" -> "Type at least two letters."
                            else -> "No stations found. Check the internet and try again."
                        }
                        color = AppTheme.colors().muted
                        fontSize = v.b_2.f(17)
                        flags = 3072
                    }
                    n2.G_2.a(
                        message, null, color, fontSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        null, composer, flags, 0, 131058
                    )
                }
                composer.t(false)
                composer.t(false)
            } else {
                composer.b0(-800803135)
                val center = J.a_2.e
                composer.b0(733328855)
                val boxPolicy = q.l_2.c(center, false, composer)
                composer.b0(-1323940314)
                val boxHash = composer.P
                val boxLocals = composer.p()
                val boxContent = a0.T_2.i(fillMax)
                if (applier !is x.d_2<*>) {
                    x.q_2.I()
                }
                composer.e0()
                if (composer.O) {
                    composer.o(constructor)
                } else {
                    composer.p0()
                }
                x.q_2.X(boxPolicy, setMeasurePolicy, composer)
                x.q_2.X(boxLocals, setLocals, composer)
                if (composer.O || composer.Q() != boxHash) {
                    com.anthropic.services.async.beta.d_2.t(boxHash, composer, boxHash, setHash)
                }
                com.anthropic.services.async.beta.d_2.r(0, boxContent, x.t0_2(composer), composer, 2058660585)
                val tileColumnSpacing = q.g_2.g(20f)
                val centerHorizontally = J.a_2.n
                composer.b0(-483455358)
                val tileColumnPolicy = q.q_2.a(tileColumnSpacing, centerHorizontally, composer)
                composer.b0(-1323940314)
                val tileColumnHash = composer.P
                val tileColumnLocals = composer.p()
                val tileColumnContent = a0.T_2.i(modifier)
                if (applier !is x.d_2<*>) {
                    x.q_2.I()
                }
                composer.e0()
                if (composer.O) {
                    composer.o(constructor)
                } else {
                    composer.p0()
                }
                x.q_2.X(tileColumnPolicy, setMeasurePolicy, composer)
                x.q_2.X(tileColumnLocals, setLocals, composer)
                if (composer.O || composer.Q() != tileColumnHash) {
                    com.anthropic.services.async.beta.d_2.t(tileColumnHash, composer, tileColumnHash, setHash)
                }
                com.anthropic.services.async.beta.d_2.r(0, tileColumnContent, x.t0_2(composer), composer, 2058660585)
                composer.b0(-1029702763)
                // chunked(6) turns the 12 categories into two rows of 6, and a 13th entry would
                // start a third row. rowIndex and columnIndex refer to positions inside these
                // rows.
                tags.chunked(6).forEachIndexed { rowIndex, row ->
                    val tileSpacing = q.g_2.g(8f)
                    composer.b0(693286680)
                    val tileRowPolicy = q.B_2.a(tileSpacing, J.a_2.j, composer)
                    composer.b0(-1323940314)
                    val tileRowHash = composer.P
                    val tileRowLocals = composer.p()
                    val tileRowConstructor = c0.f_2.b
                    val tileRowContent = a0.T_2.i(modifier)
                    if (applier !is x.d_2<*>) {
                        x.q_2.I()
                    }
                    composer.e0()
                    if (composer.O) {
                        composer.o(tileRowConstructor)
                    } else {
                        composer.p0()
                    }
                    x.q_2.X(tileRowPolicy, c0.f_2.e, composer)
                    x.q_2.X(tileRowLocals, c0.f_2.d, composer)
                    val tileRowSetHash = c0.f_2.f
                    if (composer.O || composer.Q() != tileRowHash) {
                        com.anthropic.services.async.beta.d_2.t(tileRowHash, composer, tileRowHash, tileRowSetHash)
                    }
                    com.anthropic.services.async.beta.d_2.r(
                        0, tileRowContent, x.t0_2(composer), composer, 2058660585
                    )
                    composer.b0(-78457137)
                    row.forEachIndexed { columnIndex, tag ->
                        val emoji = tag.emoji
                        if (rowIndex == 0 && columnIndex == 0) {
                            PlaybackState.station.value
                        }
                        composer.b0(-678196915)
                        val tagChanged = composer.g(tag)
                        var selectCache = composer.Q()
                        // The select action is cached per tile and rebuilt only when
                        // composer.g(tag) reports a change or the slot is still empty.
                        if (tagChanged || selectCache === empty) {
                            selectCache = PairAction(18, tag, selected)
                            composer.m0(selectCache)
                        }
                        val onSelect = selectCache as () -> Unit
                        composer.t(false)
                        Renderer.categoryTile(emoji, tag.label, modifier, null, onSelect, composer, 3072)
                    }
                    org.bouncycastle.jcajce.provider.digest.a_2.A(composer, false, false, true, false)
                    composer.t(false)
                }
                org.bouncycastle.jcajce.provider.digest.a_2.A(composer, false, false, true, false)
                org.bouncycastle.jcajce.provider.digest.a_2.A(composer, false, false, true, false)
                composer.t(false)
                composer.t(false)
            }
            org.bouncycastle.jcajce.provider.digest.a_2.A(composer, false, true, false, false)
        }
        // This runs after both the skipped branch and the full branch, and it passes the caller's
        // original changed rather than dirty.
        composer.x()?.d = ScreenRestart(active, settings, changed, 1)
    }

    /**
     * Draws one station card. Clicks and holds reach onClick and onHold both as direct arguments
     * and through RemoteKeys.keyHandler.
     */
    fun favouriteOptions(
        station: Station, isCurrent: Boolean, isFavourite: Boolean,
        modifier: J.l_2, onClick: OnStationClick, onHold: OnStationHold,
        composer: x.p_2, changed: Int
    ) {
        composer.c0(655783133)
        // Six parameters take six 3-bit slots, from 0xe up to 0x70000. Each slot is filled only
        // when the caller left it 0.
        var dirty = if ((changed and 0xe) == 0) (if (composer.g(station)) 4 else 2) or changed else changed
        if ((changed and 0x70) == 0) {
            dirty = dirty or (if (composer.h(isCurrent)) 32 else 16)
        }
        if ((changed and 0x380) == 0) {
            dirty = dirty or (if (composer.h(isFavourite)) 256 else 128)
        }
        if ((changed and 0x1c00) == 0) {
            dirty = dirty or (if (composer.g(modifier)) 2048 else 1024)
        }
        if ((changed and 0xe000) == 0) {
            dirty = dirty or (if (composer.i(onClick)) 16384 else 8192)
        }
        if ((changed and 0x70000) == 0) {
            dirty = dirty or (if (composer.i(onHold)) 131072 else 65536)
        }
        // 74898 is 2+16+128+1024+8192+65536, the lower value of every one of the six slots.
        if ((dirty and 0x5b6db) == 74898 && composer.G()) {
            composer.V()
        } else {
            val corner = t.f_2.b(16f)
            val shape = n2.e_2.d(corner, 6)
            val border = n2.e_2.a(n2.b_2(N3.d_2.a(4f, AppTheme.colors().focusBorder), corner), composer, 5)
            val scale = n2.e_2.c(1.06f, 5)
            val transparent = P.p_2.f
            val colors = n2.e_2.b(transparent, 0L, transparent, 0L, transparent, 0L, composer, 24966, 42)
            val cardModifier = androidx.compose.foundation.layout.a_2.g(modifier, 1.0f)
                .g(androidx.compose.foundation.layout.a_2.b(J.i_2.b, 0.95f))
            // Shifting right by 9 moves onClick (0xe000) to 0x70 and onHold (0x70000) to 0x380.
            // These are the second and third slots of keyHandler. Shifting right by 12 moves
            // onClick's bits to 0xe, because onClick is the first argument of N3.d_2.c.
            val shifted = dirty shr 9
            N3.d_2.c(
                onClick, RemoteKeys.keyHandler(cardModifier, onClick, onHold, composer, shifted and 0x3f0), onHold,
                shape, colors, scale, border, null, null,
                F.h_2.b(composer, -122911789, StationCardContent(station, isCurrent, isFavourite)), composer,
                ((dirty shr 12) and 0xe) or 0x30000000 or (shifted and 0x380), 384
            )
        }
        // This gets the caller's original changed, not dirty.
        composer.x()?.d = StationCardRestart(station, isCurrent, isFavourite, modifier, onClick, onHold, changed)
    }
}
