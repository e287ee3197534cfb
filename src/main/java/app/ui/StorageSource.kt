package app.ui

/** What the file browser has open: a USB drive or a network share. */
sealed interface StorageSource
