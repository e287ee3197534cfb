package app.ui

import android.content.Context
import java.io.File

/** Reads the crash reports CrashReporter writes to filesDir/crashes, oldest first. */
object CertCache {
    fun loadCrashes(context: Context): List<CrashEntry> =
        (File(context.filesDir, "crashes").listFiles() ?: emptyArray())
            .filter { it.name.startsWith("crash-") }
            .map { f ->
                // The trace follows the first blank line; its first line names the exception.
                val lines = runCatching { f.readLines() }.getOrDefault(emptyList())
                CrashEntry(f.name.removePrefix("crash-").removeSuffix(".txt").toLongOrNull() ?: f.lastModified(),
                    lines.dropWhile { it.isNotBlank() }.firstOrNull { it.isNotBlank() } ?: f.name)
            }
            .sortedBy { it.time }
}
