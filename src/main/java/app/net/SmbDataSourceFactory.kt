package app.net

import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.BaseDataSource
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import app.ui.FolderRequest
import app.ui.NetShare
import app.ui.SourceInputStream
import app.ui.credentialsFor

/** Data sources that stream smb:// files of [share] to the player, with its saved login. */
@UnstableApi
class SmbDataSourceFactory(private val share: NetShare) : DataSource.Factory {
    override fun createDataSource(): DataSource = SmbDataSource(share)
}

/** Reads one smb:// file from the position the player asks for. */
@UnstableApi
class SmbDataSource(private val share: NetShare) : BaseDataSource(false) {
    private var stream: SourceInputStream? = null
    private var uri: Uri? = null
    private var remaining = 0L

    override fun open(dataSpec: DataSpec): Long {
        uri = dataSpec.uri
        transferInitializing(dataSpec)
        val opened = FolderRequest(dataSpec.uri.toString(), credentialsFor(share)).getDeviceInfo()
        stream = opened
        opened.position = dataSpec.position
        val left = opened.source.size - dataSpec.position
        // The smaller of the requested length and the bytes left in the file; for example, a
        // 1000-byte file opened at 400 leaves 600, so an unset length or a length of 1000 both
        // give 600.
        remaining = if (dataSpec.length != C.LENGTH_UNSET.toLong()) minOf(dataSpec.length, left) else left
        transferStarted(dataSpec)
        return remaining
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        if (length == 0) return 0
        if (remaining <= 0) return C.RESULT_END_OF_INPUT
        // Each read is capped at the bytes still owed, so it never runs past the requested range;
        // this needs open to have run first.
        val n = stream!!.read(buffer, offset, minOf(length.toLong(), remaining).toInt())
        if (n < 0) return C.RESULT_END_OF_INPUT
        remaining -= n
        bytesTransferred(n)
        return n
    }

    override fun getUri(): Uri? = uri

    override fun close() {
        uri = null
        // The stream is closed and the transfer end reported only when a stream is open, so a
        // close with no open stream does nothing more.
        stream?.let {
            stream = null
            it.close()
            transferEnded()
        }
    }
}
