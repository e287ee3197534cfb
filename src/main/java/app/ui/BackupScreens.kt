package app.ui

/** The entries of the folder at the smb:// [url] on [share]: name, address and whether each is a folder. */
fun listRecordedFiles(share: NetShare, url: String): List<UrlEntry> = FolderRequest(url, credentialsFor(share)).listServices()
