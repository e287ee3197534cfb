package app.ui

import java.util.concurrent.ConcurrentHashMap

/** The pairing codes the TV shows for a phone: each works once, for three minutes. */
class PendingCodes {
    private val pending = ConcurrentHashMap<String, Long>()

    /** Uses [code] up; true only when it was handed out and has not run out. */
    fun consumePendingCode(code: String): Boolean {
        val made = pending.remove(code.trim().lowercase()) ?: return false
        return System.currentTimeMillis() - made <= 180_000L
    }
}
