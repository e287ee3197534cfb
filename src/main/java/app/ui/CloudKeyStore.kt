package app.ui

import android.content.Context
import java.io.File
import java.security.SecureRandom

/**
 * This TV's online-backup key, shown to the person as the recovery code ([ControlyHub.dataLock]).
 * The TV's own key is kept in a file outside Android's app backup and is made on first use; a code
 * typed in from an earlier setup (saved under "cloud_key") is used instead while one is saved.
 * Reads and the first write are serialised, so two first uses make one key.
 */
class CloudKeyStore {
    /** The key this TV's backups are locked with, for example "K7QM-2WXD-9RTA-HC4P". */
    @Synchronized
    fun getCloudKey(context: Context, prefs: Preferences): String {
        val typed = prefs.getStringOrEmpty(TYPED_KEY).trim()
        if (typed.isNotEmpty()) return typed
        val file = File(context.noBackupFilesDir, KEY_FILE)
        val saved = runCatching { file.readText().trim() }.getOrDefault("")
        if (saved.isNotEmpty()) return saved
        val key = newKey()
        file.writeText(key)
        return key
    }

    /** Four groups of four from letters and digits that can't be mistaken for one another. */
    private fun newKey(): String {
        val random = SecureRandom()
        return (0 until 16).map { ALPHABET[random.nextInt(ALPHABET.length)] }
            .chunked(4).joinToString("-") { it.joinToString("") }
    }

    companion object {
        /** The prefs key of a recovery code typed in from an earlier setup of this TV. */
        const val TYPED_KEY = "cloud_key"
        const val KEY_FILE = "cloud.key"
        const val ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
    }
}
