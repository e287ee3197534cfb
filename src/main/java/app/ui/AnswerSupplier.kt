/*
 * Kind 0 blocks the calling thread on AnswerFetcher and throws when it yields null; any other kind
 * delegates to a fresh kind-0 supplier.
 */
package app.ui

import kotlinx.coroutines.runBlocking

class AnswerSupplier(
    private val source: AppSettings,
    private val kind: Int,
) : () -> Any? {

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val answer = runBlocking { AnswerFetcher(source) }
                if (answer == null) throw IllegalStateException("no answer")
                // Returns an empty string, not the fetched answer.
                return ""
            }

            else -> {
                val label = LoggingInit.instance
                return AnswerSupplier(source, 0).invoke() as String
            }
        }
    }
}
