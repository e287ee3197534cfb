package app.core

import kotlinx.coroutines.delay

/**
 * Runs [block] up to [maxAttempts] times, waiting [delayMillis] times the attempt number between
 * tries. The last failure is thrown to the caller of [retry].
 */
class Retrier(
    private val maxAttempts: Int,
    private val delayMillis: Long,
    private val block: suspend (attempt: Int) -> Unit,
) {
    /** Runs attempt [attempt] and, while attempts are left, the ones after it. */
    suspend fun retry(attempt: Int) {
        try {
            block(attempt)
        } catch (error: Exception) {
            if (attempt + 1 >= maxAttempts) throw error
            delay(delayMillis * (attempt + 1))
            retry(attempt + 1)
        }
    }
}
