package app.ui

import androidx.compose.runtime.withFrameMillis
import androidx.compose.runtime.withFrameNanos
import kotlin.jvm.internal.C_2
import kotlinx.coroutines.CoroutineScope
import x.X_2

class PeriodicTaskCoroutine(private val enabled:Boolean,private val s:X_2):suspend (CoroutineScope)->Unit{
    override suspend fun invoke(scope:CoroutineScope){
        if(!enabled)return
        // Baseline taken from the first frame; every later callback receives this same value.
        val startFrameTimeMillis=withFrameMillis{it}
        // Shared by every frame callback of this loop
        val frameRef=C_2()
        while(true){
            withFrameNanos(ThrottledProgressUpdate(frameRef,startFrameTimeMillis,s))
        }
    }
}
