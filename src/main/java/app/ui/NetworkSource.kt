package app.ui

/** A saved network share opened in the file browser. */
class NetworkSource(val share: NetShare) : StorageSource
