package app.ui

import app.iptv.IptvClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the live content from [client] on the IO dispatcher.
 */
suspend fun LiveStateLoader(client: IptvClient): Any? =
  withContext(Dispatchers.IO) {
    // Runs on IO; the caller resumes on its own dispatcher afterwards.
    client.live()
  }
