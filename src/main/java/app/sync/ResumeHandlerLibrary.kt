@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package app.sync

import kotlinx.coroutines.sync.MutexImpl

// ResumeHandler's else branch, moved here as it was: kotlinx.coroutines' own resume handler of
// MutexImpl.CancellableContinuationWithOwner (owner.value = this.owner; unlock(this.owner)). Its
// first line writes MutexImpl's private `owner`, which the jar's metadata types as atomicfu's
// AtomicRef<Any?> (the bytecode holds only the transformed field owner$volatile), and AtomicRef
// is not on the class path, so `.value` can't be named. The library runs its own copy.

/** The else branch. */
internal fun resumeHandlerElse(owner: MutexImpl, cell: MutexImpl.CancellableContinuationWithOwner) {
                owner.owner.value = cell.owner
                owner.unlock(cell.owner)
}
