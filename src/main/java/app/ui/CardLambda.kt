package app.ui

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.ui.unit.LayoutDirection
import kotlin.jvm.internal.Lambda

/**
 * Kind 0 draws a channel card; any other kind returns the result of the call on the scroll state.
 */
class CardLambda : Lambda<Any?>, (Any?, Any?, Any?) -> Any? {
    val kind: Int
    /**
     * For kind 0 this holds the FreeChannel and extra holds the current programme. For kind 1 it
     * holds the scroll state and extra holds the interaction source.
     */
    val programme: Any?
    val enabled: Boolean
    val extra: Any?

    constructor(
        scrollState: u.l0_2,
        enabled: Boolean,
        interactionSource: p.j_2
    ) : super(3) {
        kind = 1
        this.programme = scrollState
        this.enabled = enabled
        this.extra = interactionSource
    }

    constructor(
        enabled: Boolean,
        channel: FreeChannel,
        programme: IptvProgramme?
    ) : super(3) {
        kind = 0
        this.enabled = enabled
        this.programme = channel
        this.extra = programme
    }

    override fun invoke(
        o1: Any?,
        o2: Any?,
        o3: Any?
    ): Any? {
        when (kind) {
            0 -> {
                // Card body: optional star, channel logo, channel name and the programme on air.
                val composer = o2 as x.p_2
                val changed = (o3 as Number).toInt()
                if ((changed and 0x51) == 16 && composer.G()) {
                    composer.V()
                } else {
                    val base = J.i_2.b
                    val modifier = androidx.compose.foundation.layout.a_2.l(
                        androidx.compose.foundation.a_2.b(
                            androidx.compose.foundation.layout.a_2.c,
                            P.p_2.b(appColors().cardBackground, 0.85f, 0.0f, 0.0f, 14),
                            P.I_2.a
                        ),
                        8f
                    )
                    val horizontal = J.a_2.n
                    val vertical = q.g_2.d
                    composer.b0(-483455358)
                    val measurePolicy = q.q_2.a(vertical, horizontal, composer)
                    composer.b0(-1323940314)
                    val keyHash = composer.P
                    val locals = composer.p()
                    val factory = c0.f_2.b
                    val content = a0.T_2.i(modifier)
                    if (composer.a !is x.d_2<*>) {
                        x.q_2.I()
                        throw NullPointerException()
                    }
                    composer.e0()
                    if (composer.O) {
                        composer.o(factory)
                    } else {
                        composer.p0()
                    }
                    x.q_2.X(measurePolicy, c0.f_2.e, composer)
                    x.q_2.X(locals, c0.f_2.d, composer)
                    val setKeyHash = c0.f_2.f
                    if (composer.O || composer.Q() != keyHash) {
                        com.anthropic.services.async.beta.d_2.t(keyHash, composer, keyHash, setKeyHash)
                    }
                    com.anthropic.services.async.beta.d_2.r(0, content, x.t0_2(composer), composer, 2058660585)
                    composer.b0(-1346045496)
                    // The star is drawn only when enabled is true.
                    if (enabled) {
                        val starSize = v.b_2.f(11)
                        n2.G_2.a(
                            "\u2b50", null, 0L, starSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                            null, null, composer, 3078, 0, 131062
                        )
                    }
                    composer.t(false)
                    val channel = programme as FreeChannel
                    val logoUrl = channel.logoUrl
                    // With no programme the logo is 52 and the name may take 2 lines. With a
                    // programme the logo is 40 and the name takes 1 line, leaving room below.
                    val current = extra as IptvProgramme?
                    ChannelLogo(
                        logoUrl,
                        if (current == null) 52 else 40,
                        androidx.compose.foundation.layout.a_2.n(base, 0.0f, 2f, 1),
                        composer,
                        384,
                        0
                    )
                    val nameColor = P.p_2.c
                    val nameSize = v.b_2.f(13)
                    val nameWeight = o0.k_2.d
                    val maxLines = if (current == null) 2 else 1
                    val centred = u0.g_2(3)
                    n2.G_2.a(
                        channel.name, null, nameColor, nameSize, null, nameWeight, null, 0L, null, centred, 0L, 2,
                        false, maxLines, 0, null, null, composer, 200064, 48, 120274
                    )
                    composer.b0(-1346033510)
                    // The programme line is the start time followed by the title, wrapped to at
                    // most two lines.
                    if (current != null) {
                        n2.G_2.a(
                            formatClock(current.start) + " " + current.title, null, appColors().secondaryText,
                            v.b_2.f(11), null, null, null, 0L, null, u0.g_2(3), 0L, 2, false, 2, 0, null, null,
                            composer, 3072, 3120, 120306
                        )
                    }
                    org.bouncycastle.jcajce.provider.digest.a_2.A(composer, false, false, true, false)
                    composer.t(false)
                }
                return Unit
            }
            else -> {
                val composer = o2 as x.p_2
                composer.b0(805428266)
                val rtl = composer.m(androidx.compose.ui.platform.f0_2.k) == LayoutDirection.Rtl
                val state = programme as u.l0_2
                // Only a horizontal layout in right-to-left is not reversed. Horizontal with Rtl
                // gives false; horizontal with Ltr, or any vertical layout, gives true.
                val reverse = (state.e.value as Orientation) == Orientation.Vertical || !rtl
                composer.b0(753734506)
                val stateChanged = composer.g(state)
                var onDelta = composer.Q()
                val empty = x.l_2.a
                // The handler is rebuilt when the state changes or nothing has been remembered
                // yet.
                if (stateChanged || onDelta == empty) {
                    onDelta = m2.x_2(state, 11)
                    composer.m0(onDelta)
                }
                composer.t(false)
                composer.b0(-180460798)
                val latestOnDelta = x.q_2.T(onDelta, composer)
                composer.b0(-492369756)
                var scrollable = composer.Q()
                // This is created on first use only and, unlike the handler, is not keyed on the
                // state.
                if (scrollable == empty) {
                    val delta = ScrollDeltaLambda(latestOnDelta, 5)
                    val created = o.u_2(delta)
                    composer.m0(created)
                    scrollable = created
                }
                composer.t(false)
                val scrollableState = scrollable as o.v0_2
                composer.t(false)
                composer.b0(511388516)
                val dependenciesChanged = composer.g(scrollableState) or composer.g(state)
                var connection = composer.Q()
                // The connection is rebuilt when either the scrollable state or the scroll state
                // changes.
                if (dependenciesChanged || connection == empty) {
                    connection = u.j0_2(scrollableState, state)
                    composer.m0(connection)
                }
                composer.t(false)
                val result = androidx.compose.foundation.gestures.a_2.b(
                    connection as u.j0_2,
                    state.e.value as Orientation,
                    null,
                    enabled && state.b.j() != 0.0f,
                    reverse,
                    null,
                    extra as p.j_2,
                    null,
                    128
                )
                composer.t(false)
                return result
            }
        }
    }
}
