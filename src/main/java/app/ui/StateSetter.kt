package app.ui

/**
 * One setter shared by many state holders; mode decides how the argument is cast and stored. An
 * argument of the wrong type throws ClassCastException.
 */
internal class StateSetter(
    private val state: x.T_2,
    private val mode: Int,
) : Function1<Any?, Any?> {
    override fun invoke(any: Any?): Any? {
        when (mode) {
            0 -> {
                val release = any as CardInfo
                // Scope and category are set before switching screens, so Search finds them
                // already filled in.
                PendingSearch.scope = release.scope
                PendingSearch.category = release.category
                state.value = Screen.Search
            }
            1 -> {
                val t = any as Screen
                state.value = t
            }
            2 -> {
                val t = any as Section
                state.value = t
            }
            3 -> {
                val pair = any as N.p_2
                state.value = pair.b()
            }
            4, 5 -> {
                val newTitle = any as String
                state.value = newTitle
            }
            6 -> {
                val pair = any as N.p_2
                state.value = pair.b()
            }
            7 -> {
                val pair = any as N.p_2
                state.value = pair.b()
            }
            8 -> {
                val keyEvent = any as V.b_2
                val event = keyEvent.a
                // Returns true, marking the key handled, only while the flag is set and the key is
                // a confirm key.
                return if (state.value as Boolean && confirmKeyCodes.contains(event.keyCode)) {
                    // Consume the key; the flag is only cleared once the key is released.
                    if (n3.a_2.D(V.c_2.B(event), 1)) state.value = false
                    true
                } else {
                    false
                }
            }
            9 -> {
                val s = any as String
                state.value = s
            }
            10 -> {
                val scope = any as R.e_2
                val check = state.value as O.c_2?
                if (check != null) {
                    val s = scope.N(1)
                    // Offsets are multiplied by s, so the shape scales with it; nothing is drawn
                    // while check is null.
                    val path = P.I_2.i().apply { e(O.c_2.d(check.a), O.c_2.e(check.a)); d(O.c_2.d(check.a), O.c_2.e(check.a) + 22f * s); d(O.c_2.d(check.a) + 6f * s, O.c_2.e(check.a) + 17f * s); d(O.c_2.d(check.a) + 15f * s, O.c_2.e(check.a) + 16f * s); c() }
                    R.d_2.j(scope, path, P.p_2.c, null, 60)
                    // The same path is drawn a second time, with a width of s * 1.5.
                    R.d_2.j(scope, path, P.p_2.b, R.h_2(0, s * 1.5f, 30), 52)
                }
            }
            11 -> {
                val pair = any as N.p_2
                state.value = pair.b()
            }
            12 -> {
                val pair = any as N.p_2
                state.value = pair.b()
            }
            13 -> {
                val t = any as String
                // Text is cut to 20 characters; shorter text is kept whole.
                val taken = t.take(20)
                state.value = taken
            }
            14 -> {
                val t = any as String
                // Text is cut to 10 characters.
                val taken = t.take(10)
                state.value = taken
            }
            15 -> {
                val t = any as String
                state.value = t
            }
            16 -> {
                val t = any as String
                state.value = t
            }
            17 -> {
                val t = any as String
                state.value = t
            }
            18 -> {
                val list = any as List<String>
                state.value = list
            }
            19 -> {
                val pin = any as String
                // Only the hashed PIN is stored, never the typed digits.
                state.value = ProfileOptions.hashPin(pin)
            }
            20, 21 -> {
                val t = any as String
                state.value = t
            }
            22, 23 -> {
                val pair = any as N.p_2
                state.value = pair.b()
            }
            24 -> {
                val t = any as String
                // Text is cut to 24 characters.
                state.value = t.take(24)
            }
            25 -> {
                val m = any as String
                // Text is cut to 4 characters.
                state.value = m.take(4)
            }
            26, 27 -> {
                val t = any as String
                state.value = t
            }
            28 -> {
                val t = any as String
                state.value = t
            }
            else -> {
                val t = any as String
                state.value = t
            }
        }
        // Every mode except 8 returns Unit.
        return Unit
    }
}
