package app.ui

import java.util.concurrent.ConcurrentHashMap

/** The pairing codes the TV shows for a phone: each works once, for three minutes. */
class PendingCodes {
    private val pending = ConcurrentHashMap<String, Long>()

    /** A new code to show on the TV: 12 hex characters, good once for three minutes. Run-out codes are dropped. */
    fun newCode(): String {
        val now = System.currentTimeMillis()
        pending.entries.removeIf { now - it.value > 180_000L }
        return KeyPrints.randomToken(6).also { pending[it] = now }
    }

    /** Uses [code] up, typed as the TV shows it ("A1B2 C3D4 E5F6") or not; true only when it was handed out and has not run out. */
    fun consumePendingCode(code: String): Boolean {
        val made = pending.remove(code.filterNot { it.isWhitespace() }.lowercase()) ?: return false
        return System.currentTimeMillis() - made <= 180_000L
    }
}
