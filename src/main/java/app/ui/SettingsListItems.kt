package app.ui

import kotlin.jvm.internal.Lambda

/** Compose content for the settings list rows; [index] selects which row is drawn. */
class SettingsListItems(val state: x.T_2, val index: Int) : Lambda<Unit>(3), Function3<Any?, x.p_2, Int, Unit> {

    /**
     * Draws one settings row per call, chosen by index. Indexes 0 to 27 each have their own row,
     * and any other value, negative ones included, falls through to the "Add website" card. The
     * scope argument is never read.
     */
    override fun invoke(scope: Any?, composer: x.p_2, changed: Int): Unit {
        // Stands in for a missing address in row 17. Row 17 then drops it with the other empty
        // strings, so it never shows on screen.
        val emptyText = ""
        val modifier = J.i_2.b
        // Marker that composer.Q() is compared with. Only when Q() returns exactly this value is a
        // new callback built and stored. Any other result is cast and used as is.
        val empty = x.l_2.a
        when (index) {
            0 -> {
                // Worked mask: 0x51 is binary 1010001, and a result of 16 (binary 0010000) means
                // bit 4 is set while bits 0 and 6 are clear. Only in that case, and only when
                // composer.G() also returns true, is the row not drawn and composer.V() called
                // instead. Every row except 14 starts with this same test.
                if ((changed and 0x51) == 16 && composer.G()) {
                    composer.V()
                } else {
                    // state.value must be a String here. Any other type, or null, makes the cast
                    // throw.
                    val value = state.value as String
                    // Each row passes its own distinct constant to b0. The matching t(false) comes
                    // after the cached lookup and before the row is drawn, so nothing is emitted
                    // between the two.
                    composer.b0(-1930569359)
                    var cached: Any? = composer.Q()
                    // The setter is built and handed to m0 only on the first pass, when Q() yields
                    // the marker. Later calls reuse what Q() returns, so the value-change callback
                    // is not rebuilt each time.
                    if (cached == empty) {
                        cached = StateSetterLambda(state, 11)
                        composer.m0(cached)
                    }
                    val onValueChange = cached as Function1<String, Unit>
                    composer.t(false)
                    GuideParser2.q(value, onValueChange, "Name, for example Front door",
                        androidx.compose.foundation.layout.a_2.g(modifier, 1.0F), false, 0, null, composer, 3504, 112)
                }
            }
            1 -> {
                if ((changed and 0x51) == 16 && composer.G()) {
                    composer.V()
                } else {
                    val value = state.value as String
                    composer.b0(-1930545062)
                    var cached: Any? = composer.Q()
                    if (cached == empty) {
                        cached = StateSetterLambda(state, 15)
                        composer.m0(cached)
                    }
                    val onValueChange = cached as Function1<String, Unit>
                    composer.t(false)
                    // Unlike row 0, this field passes 7 and different trailing flags. Keep these
                    // in step with the arguments if the call changes.
                    GuideParser2.q(value, onValueChange, "Video address (only if it isn't found): rtsp://...",
                        androidx.compose.foundation.layout.a_2.g(modifier, 1.0F), false, 7, null, composer, 200112, 80)
                }
            }
            2 -> {
                if ((changed and 0x51) == 16 && composer.G()) {
                    composer.V()
                } else {
                    val itemStyle = GuideParser2.K(androidx.compose.foundation.layout.a_2.g(modifier, 1.0F), composer)
                    composer.b0(1729683314)
                    var cached: Any? = composer.Q()
                    if (cached == empty) {
                        cached = StateSetter2(state, 2)
                        composer.m0(cached)
                    }
                    val onClick = cached as Function0<Unit>
                    composer.t(false)
                    GuideParser2.n("\ud83d\udd0d  Find cameras on the network", null, itemStyle, false, onClick, composer, 24630, 8)
                }
            }
            3 -> {
                if ((changed and 0x51) == 16 && composer.G()) {
                    composer.V()
                } else {
                    val itemStyle = androidx.compose.foundation.layout.a_2.g(modifier, 1.0F)
                    composer.b0(1729687094)
                    var cached: Any? = composer.Q()
                    if (cached == empty) {
                        cached = StateSetter2(state, 3)
                        composer.m0(cached)
                    }
                    val onClick = cached as Function0<Unit>
                    composer.t(false)
                    GuideParser2.n("\uff0b  Add a camera by its address", null, itemStyle, false, onClick, composer, 25014, 8)
                }
            }
            4 -> {
                if ((changed and 0x51) == 16 && composer.G()) {
                    composer.V()
                } else {
                    // state.value must be a non-null String; a null here throws at the cast.
                    n2.G_2.a(state.value as String, null, P.p_2.c, v.b_2.f(15), null, null, null,
                        0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3456, 0, 131058)
                }
            }
            5 -> {
                if ((changed and 0x51) == 16 && composer.G()) {
                    composer.V()
                } else {
                    // state.value must be a List. Only its size is used, passed into the "Crash
                    // logs (" ... ")" label.
                    n2.G_2.a(x.m_2.a((state.value as List<*>).size, "Crash logs (", ")"), null, P.p_2.c,
                        v.b_2.f(22), null, o0.k_2.d, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer,
                        200064, 0, 131026)
                }
            }
            6 -> {
                if ((changed and 0x51) == 16 && composer.G()) {
                    composer.V()
                } else {
                    // A null value is shown as an empty line rather than failing the cast, unlike
                    // rows 0, 1 and 4.
                    val value = state.value as String?
                    n2.G_2.a(if (value == null) "" else value, null, P.I_2.e(4294937226L), v.b_2.f(15), null, null, null,
                        0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3456, 0, 131058)
                }
            }
            7 -> {
                if ((changed and 0x51) == 16 && composer.G()) {
                    composer.V()
                } else {
                    val extensions = imageExtensions
                    n2.G_2.a(A0.a_2.n("/", state.value as String), null, SettingsStore.currentItem().h, v.b_2.f(15), null, null, null,
                        0L, null, null, 0L, 0, false, 1, 0, null, null, composer, 3072, 3072, 122866)
                }
            }
            8 -> {
                if ((changed and 0x51) == 16 && composer.G()) {
                    composer.V()
                } else {
                    composer.b0(1855569465)
                    var cached: Any? = composer.Q()
                    if (cached == empty) {
                        cached = StateSetter2(state, 27)
                        composer.m0(cached)
                    }
                    val onClick = cached as Function0<Unit>
                    composer.t(false)
                    DeviceRow("Up", "\u2b06\ufe0f", null, null, null, onClick, composer, 196662, 28)
                }
            }
            9 -> {
                if ((changed and 0x51) == 16 && composer.G()) {
                    composer.V()
                } else {
                    // Rows 9 to 13 and 20 to 27 size their item with a_2.s. Row 9 passes 560 where
                    // the others pass 620.
                    val itemStyle = androidx.compose.foundation.layout.a_2.s(modifier, 560)
                    composer.b0(1721468218)
                    var cached: Any? = composer.Q()
                    if (cached == empty) {
                        cached = StateResetAction2(state, 25)
                        composer.m0(cached)
                    }
                    val onClick = cached as Function0<Unit>
                    composer.t(false)
                    GuideParser2.n("Cancel", null, itemStyle, false, onClick, composer, 25014, 8)
                }
            }
            10 -> {
                if ((changed and 0x51) == 16 && composer.G()) {
                    composer.V()
                } else {
                    val itemStyle = androidx.compose.foundation.layout.a_2.s(modifier, 620)
                    composer.b0(1704786684)
                    var cached: Any? = composer.Q()
                    if (cached == empty) {
                        cached = StateUpdateAction(state, 2)
                        composer.m0(cached)
                    }
                    val onClick = cached as Function0<Unit>
                    composer.t(false)
                    GuideParser2.n("Controller setup help", "See what the TV receives from a pad", itemStyle, false, onClick,
                        composer, 25014, 8)
                }
            }
            11 -> {
                if ((changed and 0x51) == 16 && composer.G()) {
                    composer.V()
                } else {
                    val itemStyle = androidx.compose.foundation.layout.a_2.s(modifier, 620)
                    composer.b0(1704868961)
                    var cached: Any? = composer.Q()
                    if (cached == empty) {
                        cached = StateUpdateAction(state, 4)
                        composer.m0(cached)
                    }
                    val onClick = cached as Function0<Unit>
                    composer.t(false)
                    GuideParser2.n("System files (BIOS)", "What each console needs", itemStyle, false, onClick, composer, 25014, 8)
                }
            }
            12 -> {
                if ((changed and 0x51) == 16 && composer.G()) {
                    composer.V()
                } else {
                    val itemStyle = androidx.compose.foundation.layout.a_2.s(modifier, 620)
                    composer.b0(1704892886)
                    var cached: Any? = composer.Q()
                    if (cached == empty) {
                        cached = StateUpdateAction(state, 9)
                        composer.m0(cached)
                    }
                    val onClick = cached as Function0<Unit>
                    composer.t(false)
                    GuideParser2.n("Look for games again", null, itemStyle, false, onClick, composer, 25014, 8)
                }
            }
            13 -> {
                if ((changed and 0x51) == 16 && composer.G()) {
                    composer.V()
                } else {
                    val itemStyle = GuideParser2.K(androidx.compose.foundation.layout.a_2.s(modifier, 620), composer)
                    composer.b0(1704712315)
                    var cached: Any? = composer.Q()
                    if (cached == empty) {
                        cached = StateUpdateAction(state, 8)
                        composer.m0(cached)
                    }
                    val onClick = cached as Function0<Unit>
                    composer.t(false)
                    GuideParser2.n("Back", null, itemStyle, false, onClick, composer, 24630, 8)
                }
            }
            14 -> {
                // Unlike the other rows, this one never takes the skip path, so it runs on every
                // call. When state.value is null it draws nothing at all.
                val value = state.value as LabeledText?
                if (value != null) {
                    // The border colour below depends on value.enabled: one colour when true,
                    // another when false. The same 16f corner radius is used for both the
                    // background and the border so their outlines match.
                    val itemStyle = androidx.compose.foundation.layout.a_2.l(modifier, 32)
                    val backgroundColor = SettingsStore.currentItem().f
                    val cornerRadius = 16f
                    val boxModifier = androidx.compose.foundation.layout.a_2.m(
                        n3.a_2.m(androidx.compose.foundation.a_2.b(itemStyle, backgroundColor, t.f_2.b(cornerRadius)), 2,
                            P.I_2.e(if (value.enabled) 4286309007L else 4294937226L), t.f_2.b(cornerRadius)), 22, 14)
                    // Two b0 calls are opened here with fixed keys. The a_2.A call at the end of
                    // this branch runs with false, true, false, false after the text is drawn.
                    composer.b0(733328855)
                    val measurePolicy = q.l_2.c(J.a_2.a, false, composer)
                    composer.b0(-1323940314)
                    val compositeKeyHash = composer.P
                    val locals = composer.p()
                    c0.g_2.N.javaClass
                    val factory = c0.f_2.b
                    val content = a0.T_2.i(boxModifier)
                    // If composer.a is not an x.d_2, x.q_2.I() is called and a
                    // NullPointerException is thrown. The box is never drawn in that case.
                    if (!(composer.a is x.d_2)) {
                        x.q_2.I()
                        throw NullPointerException()
                    }
                    composer.e0()
                    // When composer.O is true the node is created through factory. Otherwise p0()
                    // is called instead.
                    if (composer.O) {
                        composer.o(factory)
                    } else {
                        composer.p0()
                    }
                    x.q_2.X(measurePolicy, c0.f_2.e, composer)
                    x.q_2.X(locals, c0.f_2.d, composer)
                    val keyHashSetter = c0.f_2.f
                    // The key hash is written only when composer.O is true or the stored value
                    // differs from compositeKeyHash. An unchanged hash is not written again.
                    if (composer.O || composer.Q() != compositeKeyHash) {
                        com.anthropic.services.async.beta.d_2.t(compositeKeyHash, composer, compositeKeyHash, keyHashSetter)
                    }
                    com.anthropic.services.async.beta.d_2.r(0, content, x.t0_2(composer), composer, 2058660585)
                    val textColor = P.p_2.c
                    val textSize = v.b_2.f(18)
                    val textWeight = o0.k_2.d
                    // The label is passed 2 where most rows pass 0, along with bold weight and
                    // size 18.
                    n2.G_2.a(value.text, null, textColor, textSize, null, textWeight, null, 0L, null, null, 0L, 0, false, 2, 0, null, null,
                        composer, 200064, 3072, 122834)
                    org.bouncycastle.jcajce.provider.digest.a_2.A(composer, false, true, false, false)
                }
            }
            15 -> {
                if ((changed and 0x51) == 16 && composer.G()) {
                    composer.V()
                } else {
                    val modifier2 = J.i_2.b
                    composer.b0(-429216176)
                    var cached: Any? = composer.Q()
                    if (cached == empty) {
                        cached = ResetStateAction2(state, 24)
                        composer.m0(cached)
                    }
                    val onClick = cached as Function0<Unit>
                    composer.t(false)
                    VoiceRemoteUtils.c("\u2699 Plex settings", false, modifier2, onClick, composer, 3510)
                }
            }
            16 -> {
                if ((changed and 0x51) == 16 && composer.G()) {
                    composer.V()
                } else {
                    val avatarEmojis = ProfileScreens.avatarEmojis
                    // A null value is only safe as long as t_2.c0 accepts it. When c0 returns true
                    // the heading reads "this profile" instead of the value.
                    val value = state.value as String?
                    n2.G_2.a("Apps for " + (if (u3.t_2.c0(value)) "this profile" else value), null, P.p_2.c,
                        v.b_2.f(20), null, o0.k_2.d, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer,
                        200064, 0, 131026)
                }
            }
            17 -> {
                if ((changed and 0x51) == 16 && composer.G()) {
                    composer.V()
                } else {
                    // A null value falls back to TrackMetadata.getTitle(). Both strings below are
                    // then filtered, so an empty title or address leaves no stray separator.
                    var value = state.value as String?
                    if (value == null) {
                        val metadata = TrackMetadata.instance
                        value = TrackMetadata.getTitle()
                    }
                    val metadata = TrackMetadata.instance
                    val address = TrackMetadata.getArtist()
                    val iterable = V2.q_2.f0(arrayOf(value,
                        if (address.length > 0) "This home's internet address: ".plus(address) else emptyText))
                    val list = ArrayList<String>()
                    for (item in iterable) {
                        val text = item as String
                        if (text.length > 0) {
                            list.add(text)
                        }
                    }
                    GuideParser2.k(V2.p_2.K0(list, "  ", null, null, null, 62), composer, 0)
                }
            }
            18 -> {
                if ((changed and 0x51) == 16 && composer.G()) {
                    composer.V()
                } else {
                    val status: String
                    // When GuideParser2.e(state) is false, upnpStatus is not read at all.
                    if (!GuideParser2.e(state)) {
                        status = "Router port (UPnP): off"
                    } else {
                        val metadata = TrackMetadata.instance
                        val upnpStatus = TrackMetadata.upnpStatus
                        val detail: String
                        val prefix: String
                        // upnpStatus.value is treated as three cases. True gives "working" and
                        // false gives "failed", both followed by getAlbum(). Null, or any
                        // non-Boolean, gives "not tried yet".
                        if (upnpStatus.value == true) {
                            detail = TrackMetadata.getAlbum()
                            prefix = "Router port (UPnP): \u2714 working. "
                            status = A0.a_2.n(prefix, detail)
                        } else if (!(upnpStatus.value == false)) {
                            status = "Router port (UPnP): not tried yet. Press Test now."
                        } else {
                            detail = TrackMetadata.getAlbum()
                            prefix = "Router port (UPnP): \u2716 failed. "
                            status = A0.a_2.n(prefix, detail)
                        }
                    }
                    GuideParser2.k(status, composer, 0)
                }
            }
            19 -> {
                if ((changed and 0x51) == 16 && composer.G()) {
                    composer.V()
                } else {
                    val value = state.value as String?
                    val metadata = TrackMetadata.instance
                    val resolved = TrackMetadata.getGenre()
                    // An empty result from getGenre() is shown as "not found" rather than left
                    // blank.
                    GuideParser2.k("The hostname " + value + " points at: " +
                            (if (resolved.length == 0) "not found" else resolved), composer, 0)
                }
            }
            20 -> {
                if ((changed and 0x51) == 16 && composer.G()) {
                    composer.V()
                } else {
                    // state.value may be null here. It is passed to GuideParser2.I as a nullable
                    // Boolean, not cast to a non-null one.
                    val summary = GuideParser2.I(state.value as Boolean?)
                    val itemStyle = GuideParser2.K(androidx.compose.foundation.layout.a_2.s(modifier, 620), composer)
                    composer.b0(-861791057)
                    var cached: Any? = composer.Q()
                    if (cached == empty) {
                        cached = SettingToggleAction(state, 28)
                        composer.m0(cached)
                    }
                    val onClick = cached as Function0<Unit>
                    composer.t(false)
                    // Rows 20 to 22 all take their summary from GuideParser2.I. Row 20 reads
                    // state.value directly, row 21 uses GuideParser2.e(state) and row 22 uses
                    // GuideParser2.f(state).
                    GuideParser2.n("Keep the hostname up to date", summary, itemStyle, false, onClick, composer, 24582, 8)
                }
            }
            21 -> {
                if ((changed and 0x51) == 16 && composer.G()) {
                    composer.V()
                } else {
                    val summary = GuideParser2.I(GuideParser2.e(state))
                    val itemStyle = androidx.compose.foundation.layout.a_2.s(modifier, 620)
                    composer.b0(-861786679)
                    var cached: Any? = composer.Q()
                    if (cached == empty) {
                        cached = SettingToggleAction(state, 29)
                        composer.m0(cached)
                    }
                    val onClick = cached as Function0<Unit>
                    composer.t(false)
                    GuideParser2.n("Open the router port automatically (UPnP)", summary, itemStyle, false, onClick, composer, 24966, 8)
                }
            }
            22 -> {
                if ((changed and 0x51) == 16 && composer.G()) {
                    composer.V()
                } else {
                    val summary = GuideParser2.I(GuideParser2.f(state))
                    val itemStyle = androidx.compose.foundation.layout.a_2.s(modifier, 620)
                    composer.b0(-861782675)
                    var cached: Any? = composer.Q()
                    if (cached == empty) {
                        cached = SettingAction(state, 0)
                        composer.m0(cached)
                    }
                    val onClick = cached as Function0<Unit>
                    composer.t(false)
                    GuideParser2.n("Secure with https (Let's Encrypt)", summary, itemStyle, false, onClick, composer, 24966, 8)
                }
            }
            23 -> {
                if ((changed and 0x51) == 16 && composer.G()) {
                    composer.V()
                } else {
                    val itemStyle = androidx.compose.foundation.layout.a_2.s(modifier, 620)
                    composer.b0(1658033)
                    var cached: Any? = composer.Q()
                    if (cached == empty) {
                        cached = SettingAction(state, 10)
                        composer.m0(cached)
                    }
                    val onClick = cached as Function0<Unit>
                    composer.t(false)
                    GuideParser2.n("Pair a phone", "Show the code", itemStyle, false, onClick, composer, 25014, 8)
                }
            }
            24 -> {
                if ((changed and 0x51) == 16 && composer.G()) {
                    composer.V()
                } else {
                    composer.b0(2270676)
                    var cached: Any? = composer.Q()
                    if (cached == empty) {
                        cached = SettingAction(state, 20)
                        composer.m0(cached)
                    }
                    val onClick = cached as Function0<Unit>
                    composer.t(false)
                    // No itemStyle is passed here, and the last flag is 12 rather than 8. This row
                    // keeps the default modifier instead of the 620 width used by its neighbours.
                    GuideParser2.n("Weekly report for parents", "Screen time, what was watched and stars for each child",
                        null, false, onClick, composer, 24630, 12)
                }
            }
            25 -> {
                if ((changed and 0x51) == 16 && composer.G()) {
                    composer.V()
                } else {
                    val itemStyle = androidx.compose.foundation.layout.a_2.s(modifier, 620)
                    composer.b0(2302935)
                    var cached: Any? = composer.Q()
                    if (cached == empty) {
                        cached = SettingAction(state, 21)
                        composer.m0(cached)
                    }
                    val onClick = cached as Function0<Unit>
                    composer.t(false)
                    GuideParser2.n("Setup guide", "Walk through setting this TV up", itemStyle, false, onClick, composer, 25014, 8)
                }
            }
            26 -> {
                if ((changed and 0x51) == 16 && composer.G()) {
                    composer.V()
                } else {
                    val itemStyle = androidx.compose.foundation.layout.a_2.s(modifier, 620)
                    composer.b0(2369428)
                    var cached: Any? = composer.Q()
                    if (cached == empty) {
                        cached = SettingAction(state, 22)
                        composer.m0(cached)
                    }
                    val onClick = cached as Function0<Unit>
                    composer.t(false)
                    GuideParser2.n("Send a problem report", "Shows exactly what is sent first", itemStyle, false, onClick, composer, 25014, 8)
                }
            }
            27 -> {
                if ((changed and 0x51) == 16 && composer.G()) {
                    composer.V()
                } else {
                    val itemStyle = androidx.compose.foundation.layout.a_2.s(modifier, 620)
                    composer.b0(2389078)
                    var cached: Any? = composer.Q()
                    if (cached == empty) {
                        cached = SettingAction(state, 24)
                        composer.m0(cached)
                    }
                    val onClick = cached as Function0<Unit>
                    composer.t(false)
                    GuideParser2.n("Read the full licence texts", "Press OK", itemStyle, false, onClick, composer, 25014, 8)
                }
            }
            else -> {
                if ((changed and 0x51) == 16 && composer.G()) {
                    composer.V()
                } else {
                    // Fallback for every index not matched above. The card's callback is built
                    // once with ResetStateAction(state, 15) and reused after that.
                    composer.b0(-1213875960)
                    var cached: Any? = composer.Q()
                    if (cached == empty) {
                        cached = ResetStateAction(state, 15)
                        composer.m0(cached)
                    }
                    val onClick = cached as Function0<Unit>
                    composer.t(false)
                    WebsiteScreens.showSiteCard("Add website", "+", null, onClick, null, null, composer, 3510, 48)
                }
            }
        }
    }
}
