package app.ui

/** The health check of one network folder: its computer must answer on the SMB port. */
object SmbFolderDetector {
    fun check(share: NetShare): String =
        if (RecordingManager.isShareReachable(share)) "answers" else error("no answer")
}
