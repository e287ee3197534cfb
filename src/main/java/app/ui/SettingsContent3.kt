@file:Suppress("UNCHECKED_CAST")

package app.ui

import actions.SelectionModel
import app.actions.SwitchCallback
import android.content.Context
import androidx.compose.foundation.layout.FillElement
import grouping.UrlBuilder
import kotlin.jvm.internal.Lambda
import layouts.ColumnHelper
import app.render.RenderTask

/**
 * Several composable lambda bodies in one class; [caseIndex] picks the body that [invoke] runs.
 */
class SettingsContent3(
    @JvmField val valueD: Any?,
    @JvmField val valueB: Any?,
    @JvmField val valueC: Any?,
    @JvmField val valueE: Any?,
    @JvmField val caseIndex: Int
) : Lambda<Any?>(3), Function3<Any?, Any?, Any?, Any?> {

    /**
     * This stores state as valueB, preferences as valueC and context as valueE. Unlike the other
     * secondary constructors, caseIndex comes from the caller.
     */
    constructor(caseIndex: Int, preferences: Preferences, context: Context, valueD: Any?, state: x.T_2<*>) :
        this(valueD, state, preferences, context, caseIndex)

    /**
     * For case 11, modifier goes to valueD, prefetchState to valueB, measurePolicy to valueC and
     * itemsState to valueE.
     */
    constructor(prefetchState: i1.z_2?, modifier: J.l_2, measurePolicy: Function2<*, *, *>, itemsState: x.T_2<*>) :
        this(modifier, prefetchState, measurePolicy, itemsState, 11)

    /**
     * For case 7, title goes to valueD, state to valueB, subtitle to valueC and context to valueE.
     */
    constructor(title: String, subtitle: String, context: Context, state: x.T_2<*>) :
        this(title, state, subtitle, context, 7)

    /**
     * For case 3, items goes to valueD, closeState to valueB, selectionState to valueC and config
     * to valueE.
     */
    constructor(items: List<*>, config: ChannelConfig, closeState: x.T_2<*>, selectionState: x.T_2<*>) :
        this(items, closeState, selectionState, config, 3)

    /**
     * For case 2, preferences goes to valueD, dialogState to valueB, source to valueC and context
     * to valueE.
     */
    constructor(dialogState: x.T_2<*>, context: Context, preferences: Preferences, source: PlaylistSource) :
        this(preferences, dialogState, source, context, 2)

    override fun invoke(scope: Any?, composerArg: Any?, changed: Any?): Any? {
        val emptyValue: x.O_2 = x.l_2.a
        var baseModifier: J.l_2 = J.i_2.b
        val composer = composerArg as x.p_2
        // changed must be a Number; anything else throws ClassCastException before any branch
        // runs.
        val flags = (changed as Number).toInt()
        // Each branch casts valueB through valueE to the types its own constructor stored. Pairing
        // a caseIndex with fields laid out for another branch fails with ClassCastException on the
        // first mismatched cast.
        return when (caseIndex) {
            0 -> {
                // Skip when the inputs are unchanged and the composer may skip.
                if ((flags and 0x51) == 16 && composer.G()) {
                    composer.V()
                } else {
                    val confirmState = valueB as x.T_2<*>
                    // The label shows the "Press again" prompt while confirmState holds true, and
                    // "Clear all logs" otherwise.
                    val clearAllTitle = if (confirmState.value as Boolean) "Press again to clear all" else "Clear all logs"
                    composer.b0(1061815097)
                    val logsState = valueC as x.T_2<*>
                    val noLogs = (logsState.value as List<*>).isEmpty()
                    val modifier = valueD as J.l_2
                    // The focus group is applied only when the log list is empty; otherwise the
                    // button keeps the plain modifier.
                    val buttonModifier = if (noLogs) withFocusGroup(modifier, composer) else modifier
                    composer.t(false)
                    val context = valueE as Context
                    optionCard(clearAllTitle, null, buttonModifier, false, CacheCleanupAction(context, confirmState, logsState, 1), composer, 48, 8)
                }
                Unit
            }
            1 -> {
                if ((flags and 0x51) == 16 && composer.G()) {
                    composer.V()
                } else {
                    composer.b0(1898209416)
                    // The focus group applies only when valueB is true and both the valueC list
                    // and the valueD list are empty. Any one non-empty list leaves the plain
                    // modifier.
                    val modifier = if ((valueB as x.T_2<*>).value as Boolean &&
                        ((valueC as x.T_2<*>).value as List<*>).isEmpty() && (valueD as List<*>).isEmpty()
                    ) withFocusGroup(baseModifier, composer) else baseModifier
                    var onAdd: Any? = UrlBuilder.nextGroupValue(composer, false, 1898212163)
                    // A new StateAction is built only when the value read back is emptyValue;
                    // otherwise the earlier object is reused as the click handler.
                    if (onAdd === emptyValue) {
                        onAdd = StateAction(valueE as x.T_2<*>, 24)
                        composer.m0(onAdd)
                    }
                    composer.t(false)
                    Reserved.actionTile("Add network share", "\u2795", modifier, null, null, onAdd as Function0<Unit>, composer, 196662, 24)
                }
                Unit
            }
            2 -> {
                if ((flags and 0x51) == 16 && composer.G()) {
                    composer.V()
                } else {
                    // Only "Keep it" gets the focus group; "Remove it" uses the plain full-width
                    // modifier.
                    val keepModifier = withFocusGroup(androidx.compose.foundation.layout.a_2.g(baseModifier, 1.0f), composer)
                    composer.b0(-421450973)
                    var onKeep: Any? = composer.Q()
                    val dialogState = valueB as x.T_2<*>
                    if (onKeep === emptyValue) {
                        onKeep = StateResetAction2(dialogState, 17)
                        composer.m0(onKeep)
                    }
                    composer.t(false)
                    optionCard("Keep it", null, keepModifier, false, onKeep as Function0<Unit>, composer, 24630, 8)
                    val removeModifier = androidx.compose.foundation.layout.a_2.g(baseModifier, 1.0f)
                    val context = valueE as Context
                    val preferences = valueD as Preferences
                    val source = valueC as PlaylistSource
                    // The remove action is built anew on every pass, unlike onKeep, which is
                    // reused once stored.
                    optionCard("Remove it", null, removeModifier, false, ActionLambda8(5, preferences, context, source, dialogState), composer, 438, 8)
                }
                Unit
            }
            3 -> {
                if ((flags and 0x51) == 16 && composer.G()) {
                    composer.V()
                } else {
                    val listModifier = androidx.compose.foundation.layout.a_2.i(baseModifier, 320)
                    val spacing = q.g_2.g(6)
                    val selectionState = valueC as x.T_2<*>
                    val categoryList = valueD as List<*>
                    val config = valueE as ChannelConfig
                    val closeState = valueB as x.T_2<*>
                    V.c_2.c(listModifier, null, null, false, spacing, null, false, null,
                        TvContentBlock(categoryList, config, closeState, selectionState, 1), composer, 24582, 238)
                    val cancelModifier = androidx.compose.foundation.layout.a_2.g(baseModifier, 1.0f)
                    composer.b0(379181545)
                    var onCancel: Any? = composer.Q()
                    // The cancel action is built only when nothing is stored yet, so closeState is
                    // captured on that pass.
                    if (onCancel === emptyValue) {
                        onCancel = StateResetAction2(closeState, 19)
                        composer.m0(onCancel)
                    }
                    composer.t(false)
                    optionCard("Cancel", null, cancelModifier, false, onCancel as Function0<Unit>, composer, 25014, 8)
                }
                Unit
            }
            4 -> {
                if ((flags and 0x51) == 16 && composer.G()) {
                    composer.V()
                } else {
                    val source = valueD as GuideSource
                    ActionFactoryKt.message(15, 48, 4, 0L, source.displayName(), composer)
                    // As in case 2, only "Keep it" gets the focus group. Here source comes from
                    // valueD and preferences from valueC.
                    val keepModifier = withFocusGroup(androidx.compose.foundation.layout.a_2.g(baseModifier, 1.0f), composer)
                    composer.b0(-421384632)
                    var onKeep: Any? = composer.Q()
                    val dialogState = valueB as x.T_2<*>
                    if (onKeep === emptyValue) {
                        onKeep = StateResetAction2(dialogState, 23)
                        composer.m0(onKeep)
                    }
                    composer.t(false)
                    optionCard("Keep it", null, keepModifier, false, onKeep as Function0<Unit>, composer, 24630, 8)
                    val removeModifier = androidx.compose.foundation.layout.a_2.g(baseModifier, 1.0f)
                    val context = valueE as Context
                    val preferences = valueC as Preferences
                    // The remove action is built on every pass and receives the same source shown
                    // in the message above.
                    optionCard("Remove it", null, removeModifier, false, ActionLambda8(6, preferences, context, source, dialogState), composer, 438, 8)
                }
                Unit
            }
            5 -> {
                if ((flags and 0x51) == 16 && composer.G()) {
                    composer.V()
                } else {
                    val categories = (valueB as x.T_2<*>).value as List<*>?
                    if (categories == null) {
                        composer.b0(-1504665445)
                        ActionFactoryKt.message(16, 54, 4, 0L, "Getting the categories...", composer)
                    } else {
                        if (categories.isNotEmpty()) {
                            composer.b0(600214296)
                            ActionFactoryKt.message(15, 54, 4, 0L, "Press OK on a category to hide it or show it again.", composer)
                            val listModifier = androidx.compose.foundation.layout.a_2.i(baseModifier, 290)
                            val spacing = q.g_2.g(6)
                            val config = valueC as ChannelConfig
                            val preferences = valueE as Preferences
                            V.c_2.c(listModifier, null, null, false, spacing, null, false, null,
                                SwitchCallback(categories, config, preferences, 10), composer, 24582, 238)
                            val rowSpacing = q.g_2.g(8)
                            // Row with the three action buttons.
                            composer.b0(693286680)
                            val measurePolicy = q.B_2.a(rowSpacing, J.a_2.j, composer)
                            composer.b0(-1323940314)
                            val compositeKey = composer.P
                            val locals = composer.p()
                            val nodeConstructor = c0.f_2.b
                            val rowContent = a0.T_2.i(baseModifier)
                            // When composer.a is not an x.d_2, this branch never continues: it
                            // throws NullPointerException right after calling x.q_2.I().
                            if (composer.a !is x.d_2) {
                                x.q_2.I()
                                throw NullPointerException()
                            }
                            composer.e0()
                            if (composer.O) {
                                composer.o(nodeConstructor)
                            } else {
                                composer.p0()
                            }
                            x.q_2.X(measurePolicy, c0.f_2.e, composer)
                            x.q_2.X(locals, c0.f_2.d, composer)
                            val setCompositeKey = c0.f_2.f
                            if (composer.O || composer.Q() != compositeKey) {
                                com.anthropic.services.async.beta.d_2.t(compositeKey, composer, compositeKey, setCompositeKey)
                            }
                            rowContent.invoke(x.t0_2(composer), composer, 0)
                            composer.b0(2058660585)
                            ActionFactoryKt.dialogButton("Show all", false, null, DeferredAction2(preferences, 1), composer, 54, 4)
                            ActionFactoryKt.dialogButton("Hide all", false, null, RenderTask(17, categories, preferences), composer, 54, 4)
                            // "Done" runs valueD, the same callback the Close card uses when there
                            // are no categories.
                            ActionFactoryKt.dialogButton("Done", false, null, valueD as Function0<Unit>, composer, 54, 4)
                            org.bouncycastle.jcajce.provider.digest.a_2.A(composer, false, true, false, false)
                            composer.t(false)
                            // Returning here ends invoke for the non-empty case, so the trailing
                            // composer.t(false) and the "Close" card below run only when
                            // categories is empty. In the non-empty case the three-button row
                            // takes the place of Close.
                            return Unit
                        }
                        composer.b0(-1504663160)
                        ActionFactoryKt.message(16, 54, 4, 0L, "No categories yet. Switch on a community list or add a playlist first.", composer)
                    }
                    composer.t(false)
                    optionCard("Close", null, withFocusGroup(androidx.compose.foundation.layout.a_2.g(baseModifier, 1.0f), composer), false,
                        valueD as Function0<Unit>, composer, 54, 8)
                }
                Unit
            }
            6 -> {
                if ((flags and 0x51) == 16 && composer.G()) {
                    composer.V()
                } else {
                    val games = V2.p_2.c1(Games.all(), 8)
                    val preferences = valueC as Preferences
                    val selectionModel = valueD as SelectionModel
                    val state = valueB as x.T_2<*>
                    val context = valueE as Context
                    GameRow.render(games, TvContentBlock(selectionModel, state, context, preferences, 2), composer, 8)
                }
                Unit
            }
            7 -> {
                if ((flags and 0x51) == 16 && composer.G()) {
                    composer.V()
                } else {
                    val title = valueD as String
                    // This is an exact, case-sensitive match. Every other title passes a null
                    // click handler to AppList.infoItem.
                    val onClick = if (title == "Show over other apps") {
                        val context = valueE as Context
                        val state = valueB as x.T_2<*>
                        SettingsShortcutActions(context, state, 4)
                    } else {
                        null
                    }
                    AppList.infoItem(title, valueC as String, onClick, composer, 0)
                }
                Unit
            }
            8 -> {
                if ((flags and 0x51) == 16 && composer.G()) {
                    composer.V()
                } else {
                    val rowModifier = androidx.compose.foundation.layout.a_2.g(baseModifier, 1.0f)
                    val spacing = q.g_2.g(18)
                    composer.b0(693286680)
                    val measurePolicy = q.B_2.a(spacing, J.a_2.j, composer)
                    composer.b0(-1323940314)
                    val compositeKey = composer.P
                    val locals = composer.p()
                    val nodeConstructor = c0.f_2.b
                    val rowContent = a0.T_2.i(rowModifier)
                    // The same rule applies: a composer.a that is not an x.d_2 ends in
                    // NullPointerException.
                    if (composer.a !is x.d_2) {
                        x.q_2.I()
                        throw NullPointerException()
                    }
                    composer.e0()
                    if (composer.O) {
                        composer.o(nodeConstructor)
                    } else {
                        composer.p0()
                    }
                    x.q_2.X(measurePolicy, c0.f_2.e, composer)
                    x.q_2.X(locals, c0.f_2.d, composer)
                    val setCompositeKey = c0.f_2.f
                    if (composer.O || composer.Q() != compositeKey) {
                        com.anthropic.services.async.beta.d_2.t(compositeKey, composer, compositeKey, setCompositeKey)
                    }
                    com.anthropic.services.async.beta.d_2.r(0, rowContent, x.t0_2(composer), composer, 2058660585)
                    composer.b0(67699403)
                    val apps = valueD as List<*>
                    // Every element of valueD must be an AppInfo. The three callbacks are cast
                    // anew for each tile and shared by all tiles.
                    for (appInfo in apps) {
                        HomeTile(appInfo as AppInfo, org.bouncycastle.jcajce.provider.digest.a_2.D(), valueB as Function1<*, *>,
                            valueC as Function1<*, *>, valueE as Function1<*, *>, composer, 8)
                    }
                    composer.t(false)
                    composer.b0(67703050)
                    // Pad the row to five slots.
                    val emptySlots = 5 - apps.size
                    for (i in 0 until emptySlots) {
                        q.l_2.a(org.bouncycastle.jcajce.provider.digest.a_2.D(), composer, 0)
                    }
                    org.bouncycastle.jcajce.provider.digest.a_2.A(composer, false, false, true, false)
                    composer.t(false)
                }
                Unit
            }
            9 -> {
                if ((flags and 0x51) == 16 && composer.G()) {
                    composer.V()
                } else {
                    val launcherPinState = valueB as x.T_2<*>
                    // The launcher PIN wins first. Next comes an own PIN when the valueC string is
                    // non-empty; otherwise the main admin's PIN is shown. An empty string counts
                    // as no own PIN.
                    val description = if (ProfileOptions.usesLauncherPin(launcherPinState)) "Launcher PIN"
                    else if (((valueC as x.T_2<*>).value as String).length > 0) "Own PIN set" else "Main admin's PIN"
                    composer.b0(615274422)
                    var onClick: Any? = composer.Q()
                    // The click handler is built only when nothing is stored yet, so dialogState
                    // is read from valueE on that pass alone.
                    if (onClick === emptyValue) {
                        val dialogState = valueE as x.T_2<*>
                        onClick = StateResetAction(launcherPinState, dialogState, 9)
                        composer.m0(onClick)
                    }
                    composer.t(false)
                    optionCard("PIN", description, valueD as J.l_2, false, onClick as Function0<Unit>, composer, 24966, 8)
                }
                Unit
            }
            10 -> {
                if ((flags and 0x51) == 16 && composer.G()) {
                    composer.V()
                } else {
                    val fill: FillElement = androidx.compose.foundation.layout.a_2.c
                    val cardModifier = androidx.compose.foundation.a_2.b(fill, P.p_2.b(AppColors.current().cardBackground, 0.85f, 0.0f, 0.0f, 14), P.I_2.a)
                    // Outer column.
                    composer.b0(-483455358)
                    val arrangement = q.g_2.b
                    val horizontalAlignment = J.a_2.m
                    val columnPolicy = q.q_2.a(arrangement, horizontalAlignment, composer)
                    composer.b0(-1323940314)
                    val compositeKey = composer.P
                    val locals = composer.p()
                    val nodeConstructor = c0.f_2.b
                    val columnContent = a0.T_2.i(cardModifier)
                    // This is computed once and reused for the box and text-column checks below.
                    // nodeConstructor and the setter references are reused the same way.
                    val hasApplier = composer.a is x.d_2
                    if (!hasApplier) {
                        x.q_2.I()
                        throw NullPointerException()
                    }
                    composer.e0()
                    if (composer.O) {
                        composer.o(nodeConstructor)
                    } else {
                        composer.p0()
                    }
                    val setMeasurePolicy = c0.f_2.e
                    x.q_2.X(columnPolicy, setMeasurePolicy, composer)
                    val setLocals = c0.f_2.d
                    x.q_2.X(locals, setLocals, composer)
                    val setCompositeKey = c0.f_2.f
                    if (composer.O || composer.Q() != compositeKey) {
                        com.anthropic.services.async.beta.d_2.t(compositeKey, composer, compositeKey, setCompositeKey)
                    }
                    com.anthropic.services.async.beta.d_2.r(0, columnContent, x.t0_2(composer), composer, 2058660585)
                    // Image box.
                    val boxModifier = androidx.compose.foundation.layout.a_2.i(androidx.compose.foundation.layout.a_2.g(baseModifier, 1.0f), 138)
                    val boxAlignment = J.a_2.e
                    composer.b0(733328855)
                    val boxPolicy = q.l_2.c(boxAlignment, false, composer)
                    composer.b0(-1323940314)
                    val boxKey = composer.P
                    val boxLocals = composer.p()
                    val boxContent = a0.T_2.i(boxModifier)
                    if (!hasApplier) {
                        x.q_2.I()
                        throw NullPointerException()
                    }
                    composer.e0()
                    if (composer.O) {
                        composer.o(nodeConstructor)
                    } else {
                        composer.p0()
                    }
                    x.q_2.X(boxPolicy, setMeasurePolicy, composer)
                    x.q_2.X(boxLocals, setLocals, composer)
                    if (composer.O || composer.Q() != boxKey) {
                        com.anthropic.services.async.beta.d_2.t(boxKey, composer, boxKey, setCompositeKey)
                    }
                    com.anthropic.services.async.beta.d_2.r(0, boxContent, x.t0_2(composer), composer, 2058660585)
                    val sceneState = valueD as SceneState?
                    if (sceneState != null) {
                        composer.b0(1162876946)
                        SceneMath.draw(sceneState, fill, false, composer, 440, 0)
                        composer.t(false)
                    } else {
                        composer.b0(1162878903)
                        val placeholderSize = v.b_2.f(56)
                        n2.G_2.a(valueB as String, null, 0L, placeholderSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                            null, null, composer, 3072, 0, 131062)
                        composer.t(false)
                    }
                    org.bouncycastle.jcajce.provider.digest.a_2.A(composer, false, true, false, false)
                    // Text column.
                    val textModifier = androidx.compose.foundation.layout.a_2.m(baseModifier, 12, 8)
                    val textPolicy = ColumnHelper.spacedColumnPolicy(2, composer, -483455358, horizontalAlignment, composer)
                    composer.b0(-1323940314)
                    val textKey = composer.P
                    val textLocals = composer.p()
                    val textContent = a0.T_2.i(textModifier)
                    if (!hasApplier) {
                        x.q_2.I()
                        throw NullPointerException()
                    }
                    composer.e0()
                    if (composer.O) {
                        composer.o(nodeConstructor)
                    } else {
                        composer.p0()
                    }
                    x.q_2.X(textPolicy, setMeasurePolicy, composer)
                    x.q_2.X(textLocals, setLocals, composer)
                    if (composer.O || composer.Q() != textKey) {
                        com.anthropic.services.async.beta.d_2.t(textKey, composer, textKey, setCompositeKey)
                    }
                    com.anthropic.services.async.beta.d_2.r(0, textContent, x.t0_2(composer), composer, 2058660585)
                    val titleColor = P.p_2.c
                    val titleSize = v.b_2.f(16)
                    val titleWeight = o0.k_2.e
                    n2.G_2.a(valueC as String, null, titleColor, titleSize, null, titleWeight, null, 0L, null, null, 0L, 2, false, 2, 0, null,
                        null, composer, 200064, 3120, 120786)
                    val subtitleColor = AppColors.current().secondaryText
                    val subtitleSize = v.b_2.f(13)
                    n2.G_2.a(valueE as String, null, subtitleColor, subtitleSize, null, null, null, 0L, null, null, 0L, 2, false, 2, 0, null,
                        null, composer, 3072, 3120, 120818)
                    org.bouncycastle.jcajce.provider.digest.a_2.A(composer, false, true, false, false)
                    org.bouncycastle.jcajce.provider.digest.a_2.A(composer, false, true, false, false)
                }
                Unit
            }
            11 -> {
                // Unlike the other branches, this one reads no skip flags and always runs its
                // body. scope must be a G.d_2, or the cast throws.
                val stateHolder = scope as G.d_2
                composer.b0(-492369756)
                var itemFactory: Any? = composer.Q()
                // The item factory is built only when the value read back is emptyValue, so
                // itemsState is read into it on that pass alone.
                if (itemFactory === emptyValue) {
                    val itemsState = valueE as x.T_2<*>
                    val stateProvider = LazyStateProvider(itemsState, 3)
                    itemFactory = r.g_2(stateHolder, stateProvider)
                    composer.m0(itemFactory)
                }
                composer.t(false)
                val contentFactory = itemFactory as r.g_2
                composer.b0(-492369756)
                var layoutState: Any? = composer.Q()
                // The reuse policy is created together with the layout state; its b starts as an
                // empty LinkedHashMap.
                if (layoutState === emptyValue) {
                    val reusePolicy = f0.d_2()
                    reusePolicy.a_3 = contentFactory
                    reusePolicy.b = LinkedHashMap()
                    layoutState = a0.W_2(reusePolicy)
                    composer.m0(layoutState)
                }
                composer.t(false)
                val subcomposeState = layoutState as a0.W_2
                composer.b0(-1523807258)
                val prefetchState = valueB as i1.z_2?
                if (prefetchState != null) {
                    a.a_2.a(prefetchState, contentFactory, subcomposeState, composer, 576)
                }
                composer.t(false)
                composer.b0(511388516)
                val factoryChanged = composer.g(contentFactory)
                val measure = valueC as Function2<*, *, *>
                val invalid = factoryChanged or composer.g(measure)
                var measurePolicy: Any? = composer.Q()
                // The measure policy is rebuilt when either check on contentFactory or measure
                // reports true, or when nothing is stored yet. Otherwise the stored
                // LauncherContent2 is reused.
                if (invalid || measurePolicy === emptyValue) {
                    measurePolicy = LauncherContent2(13, contentFactory, measure)
                    composer.m0(measurePolicy)
                }
                composer.t(false)
                a0.T_2.c(subcomposeState, valueD as J.l_2, measurePolicy as Function2<*, *, *>, composer, 8)
                Unit
            }
            else -> {
                val modifier = scope as J.l_2
                var remembered: Any? = com.anthropic.services.async.beta.d_2.e(1634330012, -492369756, composer)
                if (remembered === emptyValue) {
                    remembered = m.d_2.a(1.0f)
                    composer.m0(remembered)
                }
                composer.t(false)
                val cursorAlpha = remembered as m.c_2
                val brush = valueD as P.l_2
                // 0 when the brush is a solid colour equal to P.p_2.g, 1 otherwise.
                val drawCursor = if (brush is P.P_2 && brush.a == P.p_2.g) 0 else 1
                val focusState = valueB as u.n0_2
                if (focusState.b()) {
                    val textValue = valueC as p0.u_2
                    // The cursor modifier is built only when focusState.b() holds, j0.x_2.b
                    // accepts the selection, and drawCursor is 1. A solid brush equal to P.p_2.g
                    // never gets one.
                    if (j0.x_2.b(textValue.b) && drawCursor != 0) {
                        val selection = textValue.b
                        val selectionKey = j0.x_2(selection)
                        val blinkEffect = u.Z_2(cursorAlpha, null)
                        x.q_2.f(textValue.a, selectionKey, blinkEffect, composer)
                        val offsetMapping = valueE as p0.o_2
                        baseModifier = androidx.compose.ui.draw.a_2.c(modifier, CursorDrawAction(cursorAlpha, offsetMapping, textValue, focusState, brush, 9))
                    }
                }
                composer.t(false)
                // This branch returns a modifier rather than Unit. When the cursor is not drawn,
                // the result is J.i_2.b, not the incoming scope modifier.
                baseModifier
            }
        }
    }
}
