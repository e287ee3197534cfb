package app.ui

/**
 * A saved SMB network share: [path] is the share name, optionally followed by a folder in it
 * ("Media/Films"); [domain] is empty when the login has none.
 */
data class NetShare(
    val id: String,
    val name: String,
    val host: String,
    val path: String,
    val user: String,
    val password: String,
    val domain: String,
) {
    /** The share's address, ending in "/", for example "smb://192.168.0.10/Media/Films/". */
    fun toSmbUrl(): String {
        val p = path.trim().replace('\\', '/').trim('/')
        return "smb://" + host.trim() + "/" + (if (p.isEmpty()) "" else "$p/")
    }

    /** Where browsing the share starts: its own address. */
    fun rootPath(): String = toSmbUrl()
}
