package app.storage

import android.content.SharedPreferences

/**
 * The IPTV cache store: a text value per key, stamped with the time it was written, so that a
 * reader can ask for it only while it is younger than a given age.
 */
class sPrefs(private val prefs: SharedPreferences) {

    /** The stored text, whatever its age, or null when nothing is stored under [key]. */
    fun read(key: String): String? = prefs.getString(key, null)

    /** The stored text when it was written less than [ttl] ms ago; otherwise null. */
    fun readIfFresh(ttl: Long, key: String): String? {
        val writtenAt = prefs.getLong("${key}_t", 0L)
        if (System.currentTimeMillis() - writtenAt >= ttl) return null
        return read(key)
    }

    /** Forgets every text stored under a key that starts with one of [prefixes], with its time. */
    fun remove(vararg prefixes: String) {
        prefs.edit().apply { prefs.all.keys.filter { key -> prefixes.any { key.startsWith(it) } }.forEach { remove(it) } }.apply()
    }

    /** Stores [value] under [key] with the current time. */
    fun write(key: String, value: String) {
        prefs.edit().putString(key, value).putLong("${key}_t", System.currentTimeMillis()).apply()
    }
}
