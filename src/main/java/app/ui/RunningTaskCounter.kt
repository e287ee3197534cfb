package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Every 1.5 s bumps keyCount, and bumps taskCount whenever fewer recordings
// are running than at the previous check.
suspend fun runningTaskCounter(keyCount: MutableState<Int>, taskCount: MutableState<Int>) {
    // Seeded before the loop so the first check compares against the count at start rather than
    // zero.
    var previous = RecordingManager.activeRecordings.count { it.state == JobStatus.Running }
    while (true) {
        delay(1500L)
        keyCount.value = keyCount.value + 1
        val running = RecordingManager.activeRecordings.count { it.state == JobStatus.Running }
        // Only a drop counts, and several recordings ending between checks add just one.
        if (running < previous) taskCount.value = taskCount.value + 1
        previous = running
    }
}
