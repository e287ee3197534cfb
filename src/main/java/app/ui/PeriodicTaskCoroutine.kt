/*
 * Returns at once when disabled. Otherwise it reads the first frame time in milliseconds, then on
 * every frame hands ThrottledProgressUpdate that start time, the state and one shared LongRef.
 */
package app.ui

import androidx.compose.runtime.withFrameMillis
import androidx.compose.runtime.withFrameNanos
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import androidx.compose.runtime.MutableLongState

class PeriodicTaskCoroutine(private val enabled:Boolean,private val s:MutableLongState):suspend (CoroutineScope)->Unit{
    override suspend fun invoke(scope:CoroutineScope){
        if(!enabled)return
        val startFrameTimeMillis=withFrameMillis{it}
        // Shared by every frame callback of this loop
        val frameRef=Ref.LongRef()
        // The loop only ends when the calling scope is cancelled.
        while(true){
            withFrameNanos(ThrottledProgressUpdate(frameRef,startFrameTimeMillis,s))
        }
    }
}
