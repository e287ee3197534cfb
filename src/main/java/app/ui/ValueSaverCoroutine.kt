/*
 * Checks one network share's reachability on the IO dispatcher, then records the result in the
 * shared map under that share's id.
 */
package app.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ValueSaverCoroutine(
    val sourceMap: MutableMap<String, Any?>,
    val entry: NetShare
) {

    suspend operator fun invoke() {
        val pendingKey = entry.id
        val value = withContext(Dispatchers.IO) { SmbReachabilityCheck(entry, null).invokeSuspend(Unit) }
        sourceMap[pendingKey] = value
    }
}
