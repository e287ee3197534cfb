/*
 * Holds File::isFile as a reusable predicate, false for directories and missing paths.
 */
package app.ui

import java.io.File

object FileIsFileFunction {
    val IS_FILE: (java.io.File) -> Boolean = File::isFile
}
