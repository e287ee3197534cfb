package app.ui

import com.hierynomus.msdtyp.AccessMask
import com.hierynomus.msfscc.FileAttributes
import com.hierynomus.mssmb2.SMB2CreateDisposition
import com.hierynomus.mssmb2.SMB2CreateOptions
import com.hierynomus.mssmb2.SMB2ImpersonationLevel
import com.hierynomus.mssmb2.SMB2ShareAccess
import com.hierynomus.smbj.share.PipeShare
import java.io.ByteArrayOutputStream
import java.util.EnumSet
import kotlin.jvm.internal.Ref

/**
 * Asks a computer on the network which folders it shares. smbj has no share listing of its own, so
 * this is the DCE/RPC call Windows uses (srvsvc NetShareEnum, SmbShareProtocol) sent through the
 * srvsvc named pipe of the computer's IPC$ share.
 */
object SharerApi {
    /**
     * The folders shared by the computer [session] addresses (a [SmbAddress]: its host and port)
     * as seen by [user] with [password] (a blank user tries guest, then anonymous, as
     * SmbConnector does): the names of its ordinary disk shares, without the hidden ones ending in
     * "$" and without printers or IPC$. Throws WrappedIoException with a readable reason.
     */
    @JvmStatic
    fun request(session: Any?, user: String, password: String): List<String> {
        val at = session as SmbAddress
        SmbConnector.connect(at.host, at.port, SmbAccount(user, password, "")).use { connection ->
            val ipc = connection.session.connectShare("IPC$") as? PipeShare
                ?: throw WrappedIoException("The computer didn't answer the question about its shares.", null)
            ipc.use {
                ipc.open(
                    "srvsvc",
                    SMB2ImpersonationLevel.Impersonation,
                    EnumSet.of(AccessMask.MAXIMUM_ALLOWED),
                    EnumSet.noneOf(FileAttributes::class.java),
                    EnumSet.of(SMB2ShareAccess.FILE_SHARE_READ, SMB2ShareAccess.FILE_SHARE_WRITE),
                    SMB2CreateDisposition.FILE_OPEN,
                    EnumSet.noneOf(SMB2CreateOptions::class.java),
                ).use { pipe ->
                    // The bind must be acknowledged (packet type 12) before the call is made.
                    val ack = pipe.transact(SmbShareProtocol.buildBindRequest())
                    if (ack.size < 24 || ack[0].toInt() != 5 || ack[2].toInt() != 12) {
                        throw WrappedIoException("The computer didn't answer the question about its shares.", null)
                    }
                    val buf = ByteArray(65536)
                    val rest = Ref.ObjectRef<ByteArray>()
                    val stub = ByteArrayOutputStream()
                    var pending = pipe.transact(SmbShareProtocol.buildShareListRequest(at.host))
                    // A long list comes in several fragments; the last has its last-fragment flag set.
                    while (true) {
                        val fragment = SmbConnector.readShareList(pipe, buf, rest, pending)
                        val (body, last) = SmbShareProtocol.parseShareResponse(fragment)
                        stub.write(body)
                        if (last) break
                        pending = rest.element
                    }
                    return SmbShareProtocol.parseShareList(stub.toByteArray())
                        .filter { it.type == 0 && it.name.isNotEmpty() && !it.name.endsWith("$") }
                        .map { it.name }
                }
            }
        }
    }
}
