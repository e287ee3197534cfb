package app.ui

import android.content.Context
import java.io.File
import java.util.Locale

/** The finished recordings where [RecordingManager.openOutputStream] writes them. */
object RecordingBrowser {
    /**
     * The media files in [folder] of [share], or in the TV's own Recordings folder when [share] is
     * null (the same folder moveRecordingsToTv scans). Folders and other files are left out.
     */
    @JvmStatic
    fun listRecordings(context: Context, share: NetShare?, folder: String): List<RecordedFile> {
        if (share == null) {
            val dir = context.getExternalFilesDir("Recordings") ?: File(context.filesDir, "Recordings")
            return dir.listFiles().orEmpty()
                .filter { it.isFile && it.extension.lowercase(Locale.ROOT) in RecordingManager.mediaExtensions }
                .map { f -> RecordedFile(f.name, f.lastModified(), false) { f.delete() } }
        }
        val account = credentialsFor(share)
        val dir = share.toSmbUrl() + (if (folder.isEmpty()) "" else "$folder/")
        return FolderRequest(dir, account).listEntries()
            .filter { !it.info().isDirectory && it.fileName().substringAfterLast('.', "").lowercase(Locale.ROOT) in RecordingManager.mediaExtensions }
            .map { e ->
                RecordedFile(e.fileName(), e.info().lastModified, false) {
                    val file = FolderRequest(e.url, account)
                    // Operation 0 removes the file on the share.
                    SmbConnector.runOnShare(file.key, account, FolderTask(file, 0))
                }
            }
    }
}
