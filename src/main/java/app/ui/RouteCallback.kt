package app.ui

/**
 * One of the phone server's PIN checks into [repo], as PhoneApi is handed them; [part] picks
 * which: 0 checks the main PIN typed at an address, 1 runs a profile's own PIN check for an
 * address. Each gives null when the PIN is right, else what to tell the phone.
 */
internal class RouteCallback<A, B>(
    private val repo: ApiRoutes,
    private val part: Int
) : (A, B) -> String? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(first: A, second: B): String? = when (part) {
        0 -> repo.checkMainPin(first as String, second as String)
        else -> repo.checkPinTry(first as String, second as () -> Boolean)
    }
}
