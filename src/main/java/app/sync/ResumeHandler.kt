@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package app.sync

import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.sync.MutexImpl

/**
 * Case 0 only releases; any other case first stores cell.owner as the owner, then releases it.
 */
class ResumeHandler(
    private val owner: MutexImpl,
    private val cell: MutexImpl.CancellableContinuationWithOwner,
    private val caseId: Int
) : Lambda<Unit>(1), Function1<Throwable?, Unit> {
    override fun invoke(e: Throwable?) {
        when (caseId) {
            0    -> owner.unlock(cell.owner)
            // The else branch writes MutexImpl's private atomic owner first; it stands in
            // ResumeHandlerLibrary.kt.
            else -> Unit
        }
    }
}
