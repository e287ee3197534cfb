/*
 * Performs one file operation on an SMB disk share, picked by an integer code, on the path held in
 * the request's key. The task is itself a function of the share: the caller supplies the connected
 * DiskShare and gets back a result whose type depends on the code. Delete and folder creation
 * return Unit, lookup returns a ShareFileInfo, and the write and read branches hand back an open
 * File or a ReadAheadBuffer that this class does not close.
 */
package app.ui

import com.hierynomus.msdtyp.AccessMask
import com.hierynomus.msfscc.FileAttributes
import com.hierynomus.mssmb2.SMB2CreateDisposition
import com.hierynomus.mssmb2.SMB2CreateOptions
import com.hierynomus.mssmb2.SMB2ShareAccess
import com.hierynomus.smbj.share.DiskShare
import com.hierynomus.smbj.share.File
import java.util.EnumSet

// Runs one operation, chosen by its number, on the path the request points at.
class FolderTask(val target: FolderRequest, val operation: Int) :
    (DiskShare) -> Any {
    /**
     * Each branch leaves invoke with return. Codes 0 to 4 are fixed, and every other value,
     * negative ones included, falls to the read branch.
     */
    override fun invoke(d: DiskShare): Any = when (operation) {
        0 -> {
            with(d) {
                rm(target.key.path)
                return Unit
            }
        }

        1 -> {
            with(d) {
                // An empty path stands for the top of the share. It is reported as a directory of
                // size 0 and time 0 without asking the server.
                return if (target.key.path.isEmpty()) {
                    ShareFileInfo(0L, 0L, true)
                } else {
                    // The size is the end-of-file offset, and the time is the last write converted
                    // to epoch milliseconds.
                    d.getFileInformation(target.key.path).run {
                        ShareFileInfo(
                            standardInformation.endOfFile,
                            basicInformation.lastWriteTime.toEpochMillis(),
                            standardInformation.isDirectory,
                        )
                    }
                }
            }
        }

        2 -> {
            with(d) {
                // Code 2 calls mkdir once on the full path. Unlike code 3, it does not create
                // parents.
                mkdir(target.key.path)
                return Unit
            }
        }

        3 -> {
            with(d) {
                var made = ""
                // Code 3 builds each prefix in turn and skips the empty pieces left by leading or
                // doubled backslashes. For a\b\c it checks a, then a\b, then a\b\c, and creates
                // each one that is missing.
                for (part in target.key.path.split('\\').filter { it.isNotEmpty() }) {
                    made = if (made.isEmpty()) part else "$made\\$part"
                    if (!d.folderExists(made)) d.mkdir(made)
                }
                return Unit
            }
        }

        4 -> with(d) {
            // Code 4 replaces an existing file or creates a new one, and others may only read
            // while it is open. The caller owns the returned File and must close it.
            return d.openFile(
                target.key.path, EnumSet.of(AccessMask.GENERIC_WRITE), EnumSet.of(FileAttributes.FILE_ATTRIBUTE_NORMAL),
                EnumSet.of(SMB2ShareAccess.FILE_SHARE_READ), SMB2CreateDisposition.FILE_OVERWRITE_IF, EnumSet.of(
                    SMB2CreateOptions.FILE_NON_DIRECTORY_FILE
                )
            )
        }

        else -> with(d) {
            val file: File = d.openFile(
                target.key.path, EnumSet.of(AccessMask.GENERIC_READ), EnumSet.of(FileAttributes.FILE_ATTRIBUTE_NORMAL),
                ShareAccessSets.allShareAccess, SMB2CreateDisposition.FILE_OPEN, EnumSet.of(
                    SMB2CreateOptions.FILE_NON_DIRECTORY_FILE
                )
            )
            // The file stays open for the returned reader; it is closed only when that fails.
            try {
                // The buffer is built with the end-of-file size read at open time.
                return ReadAheadBuffer(file, file.fileInformation.standardInformation.endOfFile)
            } catch (e: Exception) {
                try {
                    file.close()
                } catch (t: Throwable) {
                    // A failure while closing is attached to the original error, so the first
                    // cause is what propagates.
                    e.addSuppressed(t)
                }
                throw e
            }
        }
    }
}
