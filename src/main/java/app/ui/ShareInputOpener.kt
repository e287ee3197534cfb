package app.ui

import java.io.InputStream

/** The file at the smb:// [url], reached with [account]; [known] is what its folder listing said about it. */
class ShareInputOpener(val url: String, val account: SmbAccount, private val known: ShareFileInfo? = null) {
    fun open(): InputStream = FolderRequest(url, account).getDeviceInfo()

    /** The last part of the address, without a folder's trailing slash. */
    fun fileName(): String = url.trimEnd('/').substringAfterLast('/')

    fun info(): ShareFileInfo = known ?: FolderRequest(url, account).loadCache()
}
