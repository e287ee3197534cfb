package app.ui

/** What a share reports about one file or folder: its size in bytes, last write time (ms) and whether it is a folder. */
data class ShareFileInfo(val size: Long, val lastModified: Long, val isDirectory: Boolean)
