package app.ui

import androidx.compose.foundation.layout.FillElement
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One Function3 serves several lambdas, chosen by caseId. Each case casts captured to its own
 * type, so pairing a caseId with the wrong captured value throws ClassCastException.
 */
class UiLambda(
    val captured: Any?,
    val caseId: Int,
) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Most cases ignore p1 and read p2 as the composer and p3 as the changed flags. Case 10
     * instead takes a measure scope, a measurable and constraints. Any caseId outside 0 to 11
     * falls to the last branch, which reads p1 as a modifier.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = when (caseId) {
        0 -> run {
            val composer = p2 as x.p_2
            val changed = (p3 as Number).toInt()
            // Skip when the inputs are unchanged and the composer allows skipping.
            if ((changed and 0x51) == 16 && composer.G()) {
                composer.V()
            } else {
                val timestampHolder = captured as TimestampHolder
                // Locale.UK keeps month abbreviations in English on every device. The clock is
                // 24-hour, in the default time zone.
                val stamp = SimpleDateFormat("d MMM HH:mm:ss", Locale.UK)
                    .format(Date(timestampHolder.millis))
                n2.G_2.a(
                    stamp, null, AppTheme.colors().secondaryText, v.b_2.f(15), null, null, null, 0L, null, null,
                    0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058
                )
            }
            Unit
        }

        1 -> run {
            val composer = p2 as x.p_2
            val changed = (p3 as Number).toInt()
            if ((changed and 0x51) == 16 && composer.G()) {
                composer.V()
            } else {
                val launcher = captured as c.g_2
                SettingRow(
                    "Allow access to USB files", "\ud83d\udd13", null, null, null, G.b_2(launcher, 8),
                    composer, 54, 28
                )
            }
            Unit
        }

        2 -> run {
            val composer = p2 as x.p_2
            val changed = (p3 as Number).toInt()
            if ((changed and 0x51) == 16 && composer.G()) {
                composer.V()
            } else {
                val folder = captured as StorageLocation
                n2.G_2.a(
                    "Choose a folder in ${folder.label}", null, P.p_2.c, v.b_2.f(20), null, o0.k_2.d, null,
                    0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 200064, 0, 131026
                )
            }
            Unit
        }

        3 -> run {
            val composer = p2 as x.p_2
            val changed = (p3 as Number).toInt()
            if ((changed and 0x51) == 16 && composer.G()) {
                composer.V()
            } else {
                val shortcut = captured as Shortcut
                val label = "${shortcut.icon}  ${shortcut.title}"
                SectionHeader(label, null, composer, 0)
            }
            Unit
        }

        4 -> run {
            val composer = p2 as x.p_2
            val changed = (p3 as Number).toInt()
            if ((changed and 0x51) == 16 && composer.G()) {
                composer.V()
            } else {
                // Locale.ROOT keeps the header the same on every device, so locale casing rules
                // such as the Turkish dotted i do not change it.
                val categoryName = (captured as Category).name.uppercase(Locale.ROOT)
                n2.G_2.a(
                    categoryName, androidx.compose.foundation.layout.a_2.p(J.i_2.b, 0.0F, 12.0F, 0.0F, 0.0F, 13),
                    AppTheme.colors().secondaryText, v.b_2.f(15), null, null, null, v.b_2.e(1.5), null, null,
                    0L, 0, false, 0, 0, null, null, composer, 12586032, 0, 130928
                )
            }
            Unit
        }

        5 -> run {
            val composer = p2 as x.p_2
            val changed = (p3 as Number).toInt()
            if ((changed and 0x51) == 16 && composer.G()) {
                composer.V()
            } else {
                val fill: FillElement = androidx.compose.foundation.layout.a_2.c
                // Box layout with the full-size image and an optional lock badge.
                composer.b0(733328855)
                val measurePolicy = q.l_2.c(J.a_2.a, false, composer)
                composer.b0(-1323940314)
                val keyHash = composer.P
                val localMap = composer.p()
                val constructor = c0.f_2.b
                val content = a0.T_2.i(fill)
                // Emitting the box needs an applier of type x.d_2. With any other applier,
                // composition stops here.
                if (composer.a !is x.d_2) {
                    x.q_2.I()
                    throw NullPointerException()
                }
                composer.e0()
                if (composer.O) {
                    composer.o(constructor)
                } else {
                    composer.p0()
                }
                x.q_2.X(measurePolicy, c0.f_2.e, composer)
                x.q_2.X(localMap, c0.f_2.d, composer)
                val setKeyHash = c0.f_2.f
                // keyHash is written only when composer.O is set or the stored value differs, so
                // an unchanged key causes no write.
                if (composer.O || composer.Q() != keyHash) {
                    com.anthropic.services.async.beta.d_2.t(keyHash, composer, keyHash, setKeyHash)
                }
                com.anthropic.services.async.beta.d_2.r(0, content, x.t0_2(composer), composer, 2058660585)
                val boxScope = androidx.compose.foundation.layout.b_2.a
                val appInfo = captured as AppInfo
                val painter = P.e_2(appInfo.icon)
                android.support.v4.media.session.b_2.b(painter, appInfo.name, fill, a0.i_2.a, composer, 24968, 232)
                composer.b0(101996726)
                // The badge appears only when appInfo.id is in the set from Locals.lockedIds. An
                // empty set shows no badge on any icon.
                if ((composer.m(Locals.lockedIds) as Set<*>).contains(appInfo.id)) {
                    n2.G_2.a(
                        "\ud83d\udd12",
                        androidx.compose.foundation.layout.a_2.m(
                            androidx.compose.foundation.a_2.b(
                                androidx.compose.foundation.layout.a_2.l(boxScope.a(J.a_2.c), 4.0F),
                                P.p_2.b(P.p_2.b, 0.55F, 0.0F, 0.0F, 14), t.f_2.a()
                            ), 5.0F, 2.0F
                        ),
                        0L, v.b_2.f(14), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 3078, 0, 131060
                    )
                }
                org.bouncycastle.jcajce.provider.digest.a_2.A(composer, false, false, true, false)
                composer.t(false)
            }
            Unit
        }

        6 -> run {
            val composer = p2 as x.p_2
            val changed = (p3 as Number).toInt()
            if ((changed and 0x51) == 16 && composer.G()) {
                composer.V()
            } else {
                val provider = captured as AccountProvider
                InfoText("Make a free account at " + provider.site + ", then fill in the details below.", composer, 0)
            }
            Unit
        }

        7 -> run {
            val composer = p2 as x.p_2
            val changed = (p3 as Number).toInt()
            if ((changed and 0x51) == 16 && composer.G()) {
                composer.V()
            } else {
                val status = captured as DdnsStatus
                InfoText("Last address sent to the hostname service: " + status.lastAddress, composer, 0)
            }
            Unit
        }

        8 -> run {
            val page = (p1 as Number).toInt()
            val composer = p2 as x.p_2
            val changed = (p3 as Number).toInt()
            // When bits 0xe of changed are clear, the page argument's state is filled in from
            // composer.e(page): 4 if true, 2 if false. For example, changed = 16 with e false
            // gives 18 and may skip. With e true it gives 20, and 20 and 0x5b = 16 forces
            // recomposition.
            val dirty = if ((changed and 0xe) == 0) changed or (if (composer.e(page)) 4 else 2) else changed
            if ((dirty and 0x5b) == 18 && composer.G()) {
                composer.V()
            } else {
                // getOrNull draws nothing for a page past the end of the list instead of throwing.
                // A null entry also draws nothing.
                val item = (captured as List<*>).getOrNull(page) as GalleryItem?
                if (item != null) {
                    val fill: FillElement = androidx.compose.foundation.layout.a_2.c
                    GalleryPage(item.content, fill, false, composer, 56, 4)
                }
            }
            Unit
        }

        9 -> run {
            val nodeComposer = (p1 as x.t0_2).a
            val composer = p2 as x.p_2
            val keyHash = composer.P
            val modifier = android.support.v4.media.session.b_2.F(captured as J.l_2, composer)
            nodeComposer.b0(509942095)
            x.q_2.X(modifier, c0.f_2.c, nodeComposer)
            val setKeyHash = c0.f_2.f
            if (nodeComposer.O || nodeComposer.Q() != keyHash) {
                com.anthropic.services.async.beta.d_2.t(keyHash, nodeComposer, keyHash, setKeyHash)
            }
            nodeComposer.t(false)
            Unit
        }

        10 -> run {
            val measureScope = p1 as a0.G_2
            val measurable = p2 as a0.D_2
            val constraints = (p3 as v0.b_2).a
            val packed = (captured as u.m0_2).f

            // Raise the minimum width and height to the stored size, kept within the incoming bounds.
            val minWidth = (packed shr 32).toInt().coerceIn(v0.b_2.j(constraints), v0.b_2.h(constraints))
            val minHeight = (packed and 0xffffffffL).toInt().coerceIn(v0.b_2.i(constraints), v0.b_2.g(constraints))

            val placeable = measurable.o(v0.b_2.a(constraints, minWidth, 0, minHeight, 0, 10))
            val width = placeable.a
            val height = placeable.b
            val placement = M.j_2(placeable, 7)
            // The reported size is the placeable's own size, with no alignment lines.
            measureScope.T(width, height, emptyMap(), placement)
        }

        11 -> run {
            val composer = p2 as x.p_2
            composer.b0(1582736677)
            val density = composer.m(androidx.compose.ui.platform.f0_2.e) as v0.d_2
            val fontResolver = composer.m(androidx.compose.ui.platform.f0_2.h) as o0.d_2
            val layoutDirection = composer.m(androidx.compose.ui.platform.f0_2.k) as v0.r_2
            composer.b0(511388516)
            val style = captured as j0.y_2
            val styleChanged = composer.g(style) or composer.g(layoutDirection)
            var resolved = composer.Q()
            // The resolved style is rebuilt when style or layoutDirection changed, or when the
            // slot still holds x.l_2.a.
            if (styleChanged || resolved === x.l_2.a) {
                resolved = N3.l_2.C(style, layoutDirection)
                composer.m0(resolved)
            }
            composer.t(false)
            val resolvedStyle = resolved as j0.y_2
            composer.b0(511388516)
            val fontChanged = composer.g(fontResolver) or composer.g(resolvedStyle)
            var font = composer.Q()
            if (fontChanged || font === x.l_2.a) {
                val spanStyle = resolvedStyle.a_3
                // Unset span values fall back to o0.k_2.c for weight, 0 for style and 1 for
                // synthesis.
                val weight = spanStyle.c ?: o0.k_2.c
                val fontStyle = spanStyle.d?.a ?: 0
                val fontSynthesis = spanStyle.e?.a ?: 1
                font = (fontResolver as o0.e_2).b(spanStyle.f, weight, fontStyle, fontSynthesis)
                composer.m0(font)
            }
            composer.t(false)
            val fontState = font as x.N0_2
            composer.b0(-492369756)
            var holder = composer.Q()
            // The holder is created once per composition slot. Later passes only update its fields
            // below.
            if (holder === x.l_2.a) {
                val typeface = fontState.value
                val newHolder = u.m0_2()
                holder = newHolder
                newHolder.a = layoutDirection
                newHolder.b = density
                newHolder.c = fontResolver
                newHolder.d = style
                newHolder.e = typeface
                newHolder.f = u.b0_2.b(style, density, fontResolver)
                composer.m0(holder)
            }
            composer.t(false)
            val minSize = holder as u.m0_2
            val typeface = fontState.value
            // Recompute the default text size when any of its inputs changed.
            if (layoutDirection !== minSize.a || density != minSize.b || fontResolver != minSize.c ||
                resolvedStyle != minSize.d || typeface != minSize.e
            ) {
                minSize.a = layoutDirection
                minSize.b = density
                minSize.c = fontResolver
                minSize.d = resolvedStyle
                minSize.e = typeface
                minSize.f = u.b0_2.b(resolvedStyle, density, fontResolver)
            }
            // Case 10 reads minSize.f each time it measures, so a refreshed size here applies
            // without changing the holder.
            val finalModifier = androidx.compose.ui.layout.a_2.a(J.i_2.b, UiLambda(minSize, 10))
            composer.t(false)
            finalModifier
        }

        else -> run {
            val modifier = p1 as J.l_2
            val composer = p2 as x.p_2
            composer.b0(1980580247)
            val density = composer.m(androidx.compose.ui.platform.f0_2.e) as v0.d_2
            composer.b0(-492369756)
            var remembered = composer.Q()
            // The size state is created once, starting at v0.p_2(0L), and is kept across
            // recompositions.
            if (remembered === x.l_2.a) {
                remembered = x.q_2.N(v0.p_2(0L), x.O_2.e)
                composer.m0(remembered)
            }
            composer.t(false)
            val sizeState = remembered as x.T_2
            val manager = captured as w.H_2
            val center = SelectionLambda(14, manager, sizeState)
            composer.b0(-753410549)
            val changed = composer.g(sizeState) or composer.g(density)
            var sizeCallback = composer.Q()
            // The callback is rebuilt only when sizeState or density changes, so unrelated
            // recompositions reuse it.
            if (changed || sizeCallback === x.l_2.a) {
                sizeCallback = w.L_2(density, sizeState, 1)
                composer.m0(sizeCallback)
            }
            val onSizeChanged = sizeCallback as Function1<*, *>
            composer.t(false)
            val factory = ModifierLambda(12, center, onSizeChanged)
            val composed = android.support.v4.media.session.b_2.i(modifier, androidx.compose.ui.platform.q_2.e, factory)
            composer.t(false)
            composed
        }
    }
}
