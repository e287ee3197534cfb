package app.ui

import java.io.File

/**
 * What a folder move ([ControlyHub.mergeFolder]) did: how many files went to [target], and how
 * many were left in [source] because a file of that name was already there.
 */
class FolderMerge(val source: File, val target: File, val moved: Int, val kept: Int) {
    /** The line shown when the move ends, e.g. "Moved 12 files to /storage/emulated/0/Games." */
    fun result(): String {
        val done = "Moved $moved file" + (if (moved == 1) "" else "s") + " to " + target.path + "."
        return if (kept == 0) done
        else done + " $kept " + (if (kept == 1) "was" else "were") + " already there, so " +
            (if (kept == 1) "it stays" else "they stay") + " in " + source.path + "."
    }
}
