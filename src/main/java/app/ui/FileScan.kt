package app.ui

import android.os.Environment
import androidx.compose.runtime.MutableState
import java.io.File

/** Whether reading the TV's files is allowed: [granted] holds the storage permission's answer. */
fun isGranted(granted: MutableState<Boolean>): Boolean = granted.value

/** The TV's shared storage, the folder fileListRefresher lists. */
fun getIt(): File = Environment.getExternalStorageDirectory()

/**
 * The files and folders directly in [dir], hidden ones left out, by name ignoring case; empty when
 * it can't be read.
 */
fun scanDirectory(dir: File): List<File> =
    dir.listFiles()?.filter { !it.isHidden }?.sortedBy { it.name.lowercase() }.orEmpty()
