package app.ui

/** An SMB server address. */
data class SmbAddress(
    val host: String,
    val port: Int,
    val share: String,
    val path: String, // directory inside the share
)
