package app.ui

import fi.iki.elonen.NanoHTTPD.Response
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/**
 * Reads the current status, runs the store's refresh callback and answers
 * with the status as JSON.
 */
internal class StatusAction(private val owner: ApiRoutes) : suspend (CoroutineScope) -> Response {

    override suspend fun invoke(scope: CoroutineScope): Response {
        // The picture sync runs before the store refresh, and its result is sent back as "status".
        val packageName: String = NetworkPictureSync.syncNetworkPictures(owner.context, owner.store.prefs)
        owner.store.action3()
        return PhoneApi.jsonResponse(
            JSONObject()
                .put("status", packageName),
            Response.Status.OK,
        )
    }
}
