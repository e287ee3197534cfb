package app.ui

import app.iptv.IptvClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Runs [command] on [client] off the main thread and returns its result. */
class RunCommandJob(private val client: IptvClient, private val command: String) {
    /**
     * Any exception from runCommand reaches the caller after the switch back.
     */
    suspend fun run() = withContext(Dispatchers.IO) { client.callPlayerApi(command, "") }
}
