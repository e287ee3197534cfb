package app.sync

import kotlin.jvm.internal.Lambda

/**
 * Case 0 only releases; any other case first stores cell.owner as the owner, then releases it.
 */
class ResumeHandler(
    private val owner: SemaphoreWaiter,
    private val cell: Cell,
    private val caseId: Int
) : Lambda<Unit>(1), Function1<Throwable?, Unit> {
    override fun invoke(e: Throwable?) {
        when (caseId) {
            0    -> owner.release(cell.owner)
            else -> {
                SemaphoreWaiter.ownerUpdater.set(owner, cell.owner)
                owner.release(cell.owner)
            }
        }
    }
}
