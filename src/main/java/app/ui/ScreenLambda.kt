package app.ui

import android.os.Build
import android.os.Parcelable
import kotlin.jvm.internal.Lambda

/** One-argument lambda shared by several screens; [branch] selects the body that runs. */
class ScreenLambda(
    val target: Any?,
    val primaryRef: Any?,
    val secondaryRef: Any?,
    val dependency: Any?,
    val callback: Any?,
    val branch: Int,
) : Lambda<Any?>(1), Function1<Any?, Any?> {

    /**
     * The secondary constructors only reorder their arguments into the primary slots, so each
     * branch finds its values in the fields it casts.
     */
    constructor(target: Any?, dependency: Any?, callback: Function1<*, *>, primaryRef: x.T_2<*>, secondaryRef: x.T_2<*>, branch: Int) :
        this(target, primaryRef, secondaryRef, dependency, callback, branch)

    constructor(target: Any?, dependency: Any?, primaryRef: x.T_2<*>, secondaryRef: x.T_2<*>, callback: Any?, branch: Int) :
        this(target, primaryRef, secondaryRef, dependency, callback, branch)

    /**
     * Fixes branch 5. The list state is stored as dependency and focus as callback, which is where
     * branch 5 reads them.
     */
    constructor(items: List<*>, primaryRef: x.T_2<*>, listState: H.t_2, focus: J.l_2, secondaryRef: x.T_2<*>) :
        this(items, primaryRef, secondaryRef, listState, focus, 5)

    /**
     * Fixes branch 0. Preferences go to dependency and the action to callback, matching branch 0's
     * casts.
     */
    constructor(items: List<*>, primaryRef: x.T_2<*>, preferences: Preferences, secondaryRef: x.T_2<*>, onAction: Function0<*>) :
        this(items, primaryRef, secondaryRef, preferences, onAction, 0)

    /**
     * Branch 10 has no case of its own, so it runs the else body. The properties, tag, direction
     * and dismiss callback land where that body casts them.
     */
    constructor(view: z0.q_2, onDismiss: Function0<*>, properties: z0.u_2, tag: String, direction: v0.r_2) :
        this(view, properties, tag, direction, onDismiss, 10)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p: Any?): Any? = when (branch) {
        0 -> {
            val scope = p as m2.q_2
            m2.t_2.a(scope, null, ColumnSingletons.headerItem, 3)
            m2.t_2.a(scope, null, ColumnSingletons.descriptionItem, 3)
            val items = target as List<Any?>
            val size = items.size
            val contentType = H.a_2(1, items)
            val selection = primaryRef as x.T_2<Any?>
            val preferences = dependency as Preferences
            val rowContent = ListRowContent(items, selection, preferences, 1)
            scope.g0(size, null, contentType, F.c_2(rowContent, true, -906771355))
            val firstSection = SectionContent(selection, preferences, 0)
            m2.t_2.a(scope, null, F.c_2(firstSection, true, -1698334911), 3)
            val secondSection = SectionContent(selection, preferences, 1)
            m2.t_2.a(scope, null, F.c_2(secondSection, true, 1556340546), 3)
            val query = secondaryRef as x.T_2<Any?>
            val querySection = SectionContent(preferences, query)
            m2.t_2.a(scope, null, F.c_2(querySection, true, 516048707), 3)
            // The query message is added only when the query text is not empty.
            if ((query.value as String).length > 0) {
                val queryMessage = MessageContent(query, 4)
                m2.t_2.a(scope, null, F.c_2(queryMessage, true, 1751759204), 3)
            }
            val onAction = callback as Function0<*>
            val actionItem = ActionContent(1, onAction)
            m2.t_2.a(scope, null, F.c_2(actionItem, true, -524243132), 3)
            Unit
        }
        1 -> {
            val scope = p as m2.q_2
            val message = primaryRef as x.T_2<Any?>
            if ((message.value as String?) != null) {
                val messageItem = MessageContent(message, 6)
                m2.t_2.a(scope, null, F.c_2(messageItem, true, -1859741071), 3)
            }
            val loaded = (secondaryRef as x.T_2<Any?>).value as List<Any?>?
            val items = target as List<Any?>
            // A null result list means loading is still in progress. An empty list shows the empty
            // item instead. Rows are still emitted either way, with zero rows when empty.
            if (loaded == null) {
                m2.t_2.a(scope, null, ResultSingletons.loadingItem, 3)
            } else if (items.isEmpty()) {
                m2.t_2.a(scope, null, ResultSingletons.emptyItem, 3)
            }
            val size = items.size
            // target must be an ArrayList here; any other List type throws.
            val rows = items as ArrayList<Any?>
            val itemKey = H.a_2(5, rows)
            val contentType = H.a_2(6, rows)
            val selectedState = callback as x.T_2<Any?>
            val onToggle = dependency as Function1<Any?, Any?>
            val results = secondaryRef as x.T_2<Any?>
            val rowContent = SelectableRowContent(rows, rows, onToggle, results, selectedState)
            scope.g0(size, itemKey, contentType, F.c_2(rowContent, true, -906771355))
            Unit
        }
        2 -> {
            val callbackState = callback as x.T_2<Any?>
            val eventState = dependency as x.T_2<Any?>
            val owner = target as b1.p_2
            val firstState = primaryRef as x.T_2<Any?>
            val secondState = secondaryRef as x.T_2<Any?>
            // The observer is registered on the owner first. The returned disposable keeps both,
            // so disposing it can detach this observer.
            val observer = LifecycleStateObserver(eventState, owner, firstState, secondState, callbackState)
            (owner as b1.E_2).n.a(observer)
            ObserverDisposable(4, owner, observer)
        }
        3 -> {
            val pin = p as String
            val pinState = secondaryRef as x.T_2<Any?>
            val error = PinValidator.validate(dependency as Function1<Any?, Any?>, primaryRef as x.T_2<Any?>, pinState, pin)
            // Navigation happens only when validation returns no error. The error, or null, is the
            // result either way.
            if (error == null) {
                (callback as x.T_2<Any?>).value = target as NavTarget
            }
            error
        }
        4 -> {
            val scope = p as k2.i_2
            val items = target as List<Any?>
            val size = items.size
            val itemKey = ItemKeyLambda(20, items)
            val contentType = ItemKeyLambda(21, items)
            val tileSettings = dependency as TileSettings
            val onSelect = callback as Function1<Any?, Any?>
            val firstState = primaryRef as x.T_2<Any?>
            val secondState = secondaryRef as x.T_2<Any?>
            val tileContent = TileContent(items, tileSettings, onSelect, items, firstState, secondState, 4)
            scope.g0(size, itemKey, contentType, F.c_2(tileContent, true, -619965551))
            Unit
        }
        5 -> {
            val scope = p as m2.q_2
            val message = primaryRef as x.T_2<Any?>
            val messageItem = MessageContent(message, 16)
            m2.t_2.a(scope, null, F.c_2(messageItem, true, 1549074274), 3)
            val comparator = ItemComparator(17)
            val sorted = V2.p_2.b1(target as List<Any?>, comparator)
            val size = sorted.size
            val itemKey = ItemKeyLambda(27, sorted)
            val contentType = ItemKeyLambda(28, sorted)
            val listState = dependency as H.t_2
            val focus = callback as J.l_2
            val rowContent = ItemRowContent(sorted, listState, focus, 3)
            scope.g0(size, itemKey, contentType, F.c_2(rowContent, true, -522110153))
            val footerState = secondaryRef as x.T_2<Any?>
            val footer = FooterContent(focus, footerState, 21)
            m2.t_2.a(scope, null, F.c_2(footer, true, 460176217), 3)
            Unit
        }
        6 -> {
            val pin = p as String
            val currentTimeMillis = System.currentTimeMillis()
            val lockedUntil = primaryRef as x.T_2<Any?>
            // While locked, the wait shown is the whole seconds left plus one. For example, 2500
            // ms left shows 3s and 3000 ms shows 4s.
            if (currentTimeMillis < (lockedUntil.value as Number).toLong()) {
                "Too many tries. Wait " +
                    (((lockedUntil.value as Number).toLong() - currentTimeMillis) / 1000 + 1L) + "s."
            } else {
                val checkPin = target as Function2<Any?, Any?, Any?>
                val profile = dependency as Profile
                val matches = checkPin.invoke(profile, pin) as Boolean
                val attempts = secondaryRef as x.T_2<Any?>
                if (matches) {
                    // A correct PIN clears the failure count before the callback runs.
                    attempts.value = 0
                    (callback as Function1<Any?, Any?>).invoke(profile)
                    null
                } else {
                    attempts.value = (attempts.value as Number).toInt() + 1
                    // Five wrong entries in a row lock input for 30 seconds.
                    if ((attempts.value as Number).toInt() >= 5) {
                        // The counter restarts at lock time, so five more misses are allowed after
                        // the 30000 ms lock ends.
                        attempts.value = 0
                        lockedUntil.value = currentTimeMillis + 30000
                        "Too many tries. Locked for 30s."
                    } else {
                        "Wrong PIN."
                    }
                }
            }
        }
        7 -> {
            val result = p as e.a_2
            // -1 is Activity.RESULT_OK; other result codes are ignored. Missing data or a missing
            // results extra becomes an empty list.
            if (result.a == -1) {
                val data = result.b
                var matches: List<Any?>? = null
                if (data != null) {
                    matches = data.getStringArrayListExtra("android.speech.extra.RESULTS")
                }
                if (matches == null) {
                    matches = emptyList()
                }
                val coroutineScope = dependency as B3.d_2
                val speechCallback = callback as SpeechCallback
                SpeechResultHandler.handle(target as Map<Any?, Any?>, coroutineScope, primaryRef as x.T_2<Any?>, secondaryRef as x.T_2<Any?>, speechCallback, matches)
            }
            Unit
        }
        8 -> {
            val launcherCallback = G3.a_2(callback as x.T_2<*>, 14)
            val registry = primaryRef as androidx.activity.k_2
            val key = secondaryRef as String
            val contract = dependency as android.support.v4.media.session.b_2
            val keyToRequestCode = registry.b
            // A key already holding a request code keeps it. Otherwise the first generated code
            // absent from the code map is taken. If the generator runs out, this throws
            // NoSuchElementException.
            if (keyToRequestCode[key] == null) {
                // Take the first generated request code that is not in use yet.
                val iterator = (s3.m_2.e0(e.c_2.a) as s3.a_2).iterator()
                var code: Number
                do {
                    if (!iterator.hasNext()) {
                        throw NoSuchElementException("Sequence contains no element matching the predicate.")
                    }
                    code = iterator.next() as Number
                } while (registry.a.containsKey(code.toInt()))
                val requestCode = code.toInt()
                registry.a.put(requestCode, key)
                keyToRequestCode.put(key, requestCode)
            }
            // The callback is stored before any pending results are delivered.
            registry.e.put(key, e.b_2(launcherCallback, contract))
            val parsedPendingResults = registry.f
            val hasParsedResult = parsedPendingResults.containsKey(key)
            val currentCallback = launcherCallback.b as x.N0_2<*>
            // A parsed result kept for this key is delivered once and then removed.
            if (hasParsedResult) {
                val parsedResult = parsedPendingResults.get(key)
                parsedPendingResults.remove(key)
                (currentCallback.value as Function1<Any?, Any?>).invoke(parsedResult)
            }
            val pendingResults = registry.g
            // On API 34 and above a typed read is used. Below that, a value of the wrong type is
            // treated as absent.
            val pending: Any? = if (Build.VERSION.SDK_INT >= 34) {
                H0.a_2.a(pendingResults, key, e.a_2::class.java)
            } else {
                val parcelable = pendingResults.getParcelable<Parcelable>(key)
                if (e.a_2::class.java.isInstance(parcelable)) parcelable else null
            }
            val pendingResult = pending as e.a_2?
            if (pendingResult != null) {
                pendingResults.remove(key)
                val resultCode = pendingResult.a
                // A raw pending result is removed and turned into output by the contract before
                // the callback sees it.
                val output = contract.J(pendingResult.b, resultCode)
                (currentCallback.value as Function1<Any?, Any?>).invoke(output)
            }
            val launcher = e.d_2(registry, key, contract)
            val launcherHolder = target as c.a_2
            launcherHolder.a = launcher
            DisposeAction(launcherHolder, 7)
        }
        9 -> {
            val drawScope = p as app.render2.C_2
            drawScope.a()
            // Alpha is kept within 0..1, and nothing is drawn when it is zero.
            val alpha = n3.a_2.y(((target as m.c_2).c() as Number).toFloat(), 0.0f, 1.0f)
            if (alpha != 0.0f) {
                val packed = (secondaryRef as p0.u_2).b
                // The upper 32 bits of the packed value are the argument given to g.
                val offset = (primaryRef as p0.o_2).g((packed shr 32).toInt())
                val layoutResult = (dependency as u.n0_2).d()
                val textLayout = layoutResult?.a
                val cursorRect = if (textLayout != null) {
                    textLayout.c(offset)
                } else {
                    // With no text layout, the cursor rectangle is all zeros.
                    O.d_2(0.0f, 0.0f, 0.0f, 0.0f)
                }
                val width = drawScope.N(u.a0_2.b)
                // x starts at half the stroke width. It only moves if the clamped position is not
                // below that, so the line stays at least half its width from the left edge.
                var x = width / 2
                val clamped = n3.a_2.w(cursorRect.a + x, O.f_2.d(drawScope.a.g()) - x)
                if (!(clamped < x)) {
                    x = clamped
                }
                val start = V.c_2.b(x, cursorRect.b)
                val end = V.c_2.b(x, cursorRect.d)
                R.d_2.f(drawScope, callback as P.l_2, start, end, width, alpha, 432)
            }
            Unit
        }
        else -> {
            val view = target as z0.q_2
            val params = view.p
            // The view is added with its own params before j configures it. The returned action
            // holds the view for disposal.
            view.n.addView(view, params)
            view.j(callback as Function0<*>, primaryRef as z0.u_2, secondaryRef as String, dependency as v0.r_2)
            DisposeAction(view, 14)
        }
    }
}
