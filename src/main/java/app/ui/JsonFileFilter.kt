/*
 * Accepts a path only when the text after its last dot is exactly "json", with case counted.
 */
package app.ui

import java.io.File
import java.io.FileFilter

class JsonFileFilter : FileFilter {
    override fun accept(pathname: File): Boolean = pathname.extension == "json"
}
