package app.ui

import java.io.File

/** A USB drive opened in the file browser; [root] is the drive's folder. */
class LocalSource(val root: File) : StorageSource
