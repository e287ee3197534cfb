package app.ui

import java.io.IOException
import okhttp3.Request

object PlaylistFetcher {
  /** Downloads a playlist's text. Blocks on the network, so call it off the main thread. */
  fun fetchPlaylist(url: String): String {
    // Rejected before any request is built, so a bad address never opens a connection.
    if (!StreamingCatalog.isValidUrl(url)) throw DownloadException("That isn't a web address.")
    try {
      val request = Request.Builder().url(url).header("User-Agent", "ControlyTV/1.0").build()
      // use closes the response on every path, including the early return and the throws inside.
      PlaylistStore.ioScope.newCall(request).execute().use { response ->
        if (!response.isSuccessful)
            throw DownloadException("The playlist's server answered ${response.code}.")
        val body = response.body?.source() ?: throw DownloadException("The playlist was empty.")
        // request() is true only when at least this many bytes arrived, i.e. the playlist is too big.
        if (!body.request(8_000_001L)) return body.buffer.readUtf8()
        throw DownloadException("That playlist is too big.")
      }
    } catch (e: IOException) {
      // Every IOException, including timeouts, becomes this one message. The original exception is
      // not kept.
      throw DownloadException("Couldn't get the playlist. Check the address and that you're online.")
    }
  }
}
