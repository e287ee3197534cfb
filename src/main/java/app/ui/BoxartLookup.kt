package app.ui

import android.net.Uri
import java.net.HttpURLConnection
import java.net.URL
import java.util.regex.Pattern

// finds a game's boxart on libretro's thumbnails site. the found url (empty when there
// is none) gets cached so the same game is only looked up once.
class BoxartLookup(
    val request: BoxartRequest
) {

    fun fetch(): String {
        val key = "${request.systemId}|${request.exactName}|${request.title}"
        // A cached empty string is returned as well, so a game with no boxart is not looked up
        // again.
        BackgroundRunner.cache[key]
            ?.let { return it }

        // the exact name first, then the title with common region suffixes
        val candidates = ArrayList<String>()
        if (request.exactName.isNotEmpty()) candidates.add(request.exactName)
        for (suffix in listOf("", " (USA)", " (Europe)", " (World)", " (USA, Europe)", " (Japan)")) {
            candidates.add(request.title + suffix)
        }
        // Drops repeats, e.g. exactName "Tetris" with title "Tetris" would otherwise be requested
        // twice.
        val tries = candidates.distinct()

        val systemNumber = SystemCatalog.systems
            .firstOrNull {
                it.id == request.systemId
            }
            ?.number

        // An unknown system or empty number leaves no folder (or only the Game Boy Color one for
        // gb), and then the result is "".
        val dirsToTry = listOfNotNull(
            systemNumber?.takeIf { it.isNotEmpty() },
            // for gb, also look in the Game Boy Color folder
            "Nintendo - Game Boy Color".takeIf {
                request.systemId == "gb"
            }
        )

        var found = ""
        // Every name is tried in the first folder before the next one; worst case is 14 HEAD
        // requests of up to 6 s connect plus 6 s read each.
        search@ for (dir in dirsToTry)
            for (name in tries) {
                val url = "https://thumbnails.libretro.com/" +
                        Uri.encode(dir) +
                        "/Named_Boxarts/" +
                        Uri.encode(Pattern.compile("[&*/:`<>?\\\\|\"]").matcher(name).replaceAll("_")) + ".png"
                // A timeout or any other exception counts as not found, and that empty result is
                // cached too.
                if (runCatching {
                        (URL(url).openConnection() as HttpURLConnection).run {
                            requestMethod = "HEAD"; connectTimeout = 6000;
                            readTimeout = 6000; try { responseCode == 200 } finally { disconnect() }
                        }
                    }.getOrDefault(false)) { found = url; break@search }
            }

        BackgroundRunner.cache[key] = found
        return found
    }
}
