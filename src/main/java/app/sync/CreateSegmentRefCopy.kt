/*
 * Presents the coroutines library's internal createSegment as a two-argument function object whose
 * invoke creates a fresh SemaphoreSegment.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.sync

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.sync.SemaphoreSegment

object CreateSegmentRefCopy : FunctionReferenceImpl(2, Class.forName("kotlinx.coroutines.sync.SemaphoreKt"), "createSegment", "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;", 1), Function2<Any?, Any?, Any?> {
    /**
     * The id may be any boxed Number and is narrowed to Long; a prev that is neither null nor a
     * segment throws ClassCastException.
     */
    override fun invoke(id: Any?, prev: Any?): Any? = SemaphoreSegment((id as Number).toLong(), prev as SemaphoreSegment?, 0)
}
