package app.ui

/**
 * A computer found on the network that shares folders: [host] its address, [label] its name (empty
 * when none was found), [folders] its shares once listed (null before sign-in) and [session] the
 * [SmbAddress] (host and port) [SharerApi.request] asks for its shares. Nothing in the tree builds
 * one: the members are the ones the callers read.
 */
data class SharerInfo(
    val id: String,
    val host: String,
    val label: String,
    val folders: List<String>?,
    @JvmField val session: Any?,
)
