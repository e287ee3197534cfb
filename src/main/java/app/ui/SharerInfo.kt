package app.ui

/**
 * A computer found on the network that shares folders: [host] its address, [label] its name (empty
 * when none was found), [folders] its shares once listed (null before sign-in) and [session] the
 * share session [SharerApi.request] is given. Nothing in the tree builds one: the members are the
 * ones the callers read.
 */
data class SharerInfo(
    val id: String,
    val host: String,
    val label: String,
    val folders: List<String>?,
    val session: Any?,
)
