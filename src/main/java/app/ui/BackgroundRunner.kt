package app.ui

import java.util.concurrent.ConcurrentHashMap

/** Box art addresses found so far ("" for none), by "system|exact name|title", so each game is looked up once. */
object BackgroundRunner {
    val cache = ConcurrentHashMap<String, String>()
}
