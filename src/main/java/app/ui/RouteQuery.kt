package app.ui

import fi.iki.elonen.NanoHTTPD.IHTTPSession
import org.json.JSONObject

/**
 * One of the phone server's one-argument calls into [repo], as PhoneApi is handed them; [part]
 * picks which: 1 reads a request's JSON body, 2 presses a button (or types text) on the TV.
 */
internal class RouteQuery<P, R>(
    private val repo: ApiRoutes,
    private val part: Int
) : (P) -> R {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: P): R = when (part) {
        1 -> repo.readBody(arg as IHTTPSession)
        else -> repo.pressKey(arg as JSONObject)
    } as R
}
