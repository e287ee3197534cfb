package app.ui

import android.content.Context
import app.sync.SyncSink
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

// Starts one fetch per (name, baseUrl) pair and waits for all of them.
suspend fun fetchSources(
    items: List<Pair<String, String>>,
    syncSink: SyncSink,
    merged: Ref.ObjectRef<MutableList<Member>>,
    context: Context,
    forceRefresh: Boolean
) = coroutineScope {
    // Fetches run concurrently; if one throws, coroutineScope cancels the rest and rethrows.
    items.map { (name, baseUrl) ->
        async {
            fetchSource(syncSink, merged, context, baseUrl, forceRefresh, name)
        }
    }.awaitAll()
}
