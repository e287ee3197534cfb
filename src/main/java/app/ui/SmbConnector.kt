/*
 * Opens SMB connections with smbj, keeps one per host, port and account in connections, and runs
 * caller work on a named share, reconnecting once when a kept connection has gone stale.
 * runOnShare finds or makes the SessionSlot for its key, reuses or replaces that slot's connection
 * under the slot's lock, then runs the block outside the lock. connect does the login, trying
 * guest and then anonymous when no user name is given. Exceptions from connect and from the share
 * work leave as WrappedIoException, with a short English message chosen by toFriendlyError.
 * readShareList separately gathers one whole fragment from a named pipe.
 */
package app.ui

import com.hierynomus.mserref.NtStatus
import com.hierynomus.mssmb2.SMBApiException
import com.hierynomus.smbj.SMBClient
import com.hierynomus.smbj.auth.AuthenticationContext
import com.hierynomus.smbj.session.SMB2GuestSigningRequiredException
import com.hierynomus.smbj.share.DiskShare
import com.hierynomus.smbj.share.NamedPipe
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeoutException
import kotlin.jvm.internal.Ref

@Suppress("SwallowedException")
internal object SmbConnector {

    /**
     * Forbindelser holdes åbne mellem kald, én pr. vært, port og konto.
     */
    @JvmField
    internal val connections = ConcurrentHashMap<String, SessionSlot>()

    /** Opretter forbindelse til værten og logger ind med kontoen. */
    internal fun connect(
        host: String,
        port: Int,
        account: SmbAccount,
    ): SmbConnection {
        // Each call builds its own client from the value of ShareAccessSets.lazyShareAccess; it
        // goes into the SmbConnection on success and is closed below on failure.
        val client = SMBClient(ShareAccessSets.lazyShareAccess.value)
        return try {
            val cn =
                try {
                    client.connect(host, port)
                } catch (first: Exception) {
                    // Only the generic fallback text at the end of toFriendlyError triggers the
                    // SMB 1 advice, so the literal below must stay equal to it; a known cause such
                    // as an unknown host keeps its own message.
                    val top = first.toFriendlyError()
                    // Den generelle fejltekst erstattes af et råd om SMB 1; den oprindelige fejl
                    // beholdes som årsag.
                    throw if (top.message !=
                        "Couldn't connect properly to the NAS or PC."
                    ) {
                        top
                    } else {
                        WrappedIoException(
                            "Couldn't connect properly. A NAS or router that only offers the old SMB 1 sharing " +
                                "won't work: turn on SMB 2 or newer in its settings.",
                            first,
                        )
                    }
                }
            // Uden brugernavn prøves gæst først, derefter anonym.
            val session =
                if (account.user.isNotBlank()) {
                    // A blank domain is passed as null, not as an empty string.
                    cn.authenticate(
                        AuthenticationContext(
                            account.user,
                            account.password.toCharArray(),
                            account.domain.takeIf { it.isNotBlank() },
                        ),
                    )
                } else {
                    try {
                        cn.authenticate(
                            AuthenticationContext("guest", CharArray(0), null),
                        )
                    } catch (e: SMBApiException) {
                        // Only an SMBApiException from the guest attempt leads to anonymous login;
                        // any other exception goes straight to the outer catch.
                        cn.authenticate(AuthenticationContext.anonymous())
                    }
                }
            SmbConnection(client, session)
        } catch (e: Exception) {
            // Klienten lukkes, før fejlen kastes videre.
            try {
                // Errors from close are swallowed so that the original failure is the one
                // reported.
                client.close()
            } catch (_: Throwable) {
            }
            // Errors thrown by the connect step above are already WrappedIoException, so
            // toFriendlyError hands them back unchanged.
            throw e.toFriendlyError()
        }
    }

    /**
     * Oversætter en fejl til en forståelig tekst ud fra årsagskæden (højst 8 led).
     */
    internal fun Exception.toFriendlyError(): WrappedIoException {
        if (this is WrappedIoException) return this
        // The chain holds this exception and at most seven causes; the limit also ends the walk if
        // causes form a loop.
        val chain = generateSequence<Throwable>(this) { it.cause }.take(8).toList()
        // A WrappedIoException anywhere in the chain wins over every mapping below, so a message
        // chosen deeper down is kept.
        chain.filterIsInstance<WrappedIoException>().firstOrNull()?.let { return it }
        // Only the first SMBApiException is mapped: its numeric status code is compared with
        // NtStatus values, and an unknown code puts the status itself into the message.
        chain.filterIsInstance<SMBApiException>().firstOrNull()?.let { api ->
            val msg =
                when (api.statusCode) {
                    NtStatus.STATUS_LOGON_FAILURE.value,
                    NtStatus.STATUS_ACCOUNT_DISABLED.value,
                    0xC000006AL /* STATUS_WRONG_PASSWORD */,
                    -> "Logon failure: the username or password was refused."

                    NtStatus.STATUS_ACCESS_DENIED.value -> "Access denied."

                    NtStatus.STATUS_BAD_NETWORK_NAME.value,
                    NtStatus.STATUS_BAD_NETWORK_PATH.value,
                    0xC00000CBL /* STATUS_BAD_DEVICE_TYPE */,
                    -> "Bad network name: that shared folder was not found."

                    NtStatus.STATUS_OBJECT_NAME_NOT_FOUND.value,
                    NtStatus.STATUS_OBJECT_PATH_NOT_FOUND.value,
                    NtStatus.STATUS_NO_SUCH_FILE.value,
                    -> "That file or folder was not found."

                    NtStatus.STATUS_OBJECT_NAME_COLLISION.value -> "Something with that name is already there."

                    NtStatus.STATUS_DISK_FULL.value -> "No space left on the network folder."

                    NtStatus.STATUS_SHARING_VIOLATION.value -> "Another program is using that file."

                    else -> "The NAS or PC said no (${api.status})."
                }
            return WrappedIoException(msg, this)
        }
        // Reached only when the chain holds no SMBApiException.
        if (chain.any { it is SMB2GuestSigningRequiredException }) {
            return WrappedIoException(
                "Logon failure: this NAS or PC won't take a guest. Enter a username and password.",
                this,
            )
        }
        // Branch order sets priority: for a ConnectException caused by a SocketTimeoutException
        // the timeout branch matches first, giving "The NAS or PC timed out."
        val msg =
            when {
                chain.any { it is UnknownHostException } ->
                    "Unknown host: no computer has that name."

                chain.any { it is SocketTimeoutException || it is TimeoutException } ->
                    "The NAS or PC timed out."

                chain.any { it is NoRouteToHostException } -> "The NAS or PC is unreachable."

                chain.any { it is ConnectException } -> "Couldn't connect to the NAS or PC."

                else -> "Couldn't connect properly to the NAS or PC."
            }
        return WrappedIoException(msg, this)
    }

    /**
     * Kører arbejdet på en delt mappe. Svigter en genbrugt forbindelse, åbnes en ny én gang,
     * og arbejdet prøves igen; andre fejl går straks videre.
     */

    fun runOnShare(
        at: SmbAddress,
        account: SmbAccount,
        block: (DiskShare) -> Any?,
    ): Any? {
        // An empty share name fails before any slot is looked up or connection opened.
        if (at.share.isEmpty()) {
            throw WrappedIoException("No shared folder was named: not found.", null)
        }
        // Only the host is lowercased, so a different case in user, password or domain gives a
        // separate slot; the NUL separator keeps user "ab" with password "c" apart from user "a"
        // with password "bc".
        val key = listOf(at.host.lowercase(), at.port, account.user, account.password, account.domain).joinToString("\u0000")
        // If two threads add the same key at once, getOrPut on a ConcurrentMap stores one slot and
        // both callers get that one.
        val slot = connections.getOrPut(key) { SessionSlot() }
        var attempt = 0
        while (true) {
            // Checking and reconnecting under the slot's lock makes callers with the same key wait
            // for one connect instead of opening several; fresh tells whether this pass opened the
            // connection.
            val (cn, fresh) =
                synchronized(slot) {
                    val existing = slot.session
                    val alive =
                        existing != null &&
                            try {
                                existing.session.getConnection().isConnected()
                            } catch (_: Throwable) {
                                // En fejl her tæller som en død forbindelse.
                                false
                            }
                    if (existing != null && alive) {
                        existing to false
                    } else {
                        existing?.close()
                        // Cleared before connecting so that, if connect throws, the slot holds no
                        // closed connection and the next call connects anew.
                        slot.session = null
                        val created = connect(at.host, at.port, account)
                        slot.session = created
                        created to true
                    }
                }
            try {
                // The block runs outside the lock, so several callers may use one connection at
                // once; a failure in openShare takes the same path as one in the block.
                return block(cn.openShare(at.share))
            } catch (e: Exception) {
                // Kun andre fejl end egne tekster samt slettede eller udløbne sessioner
                // giver en ny forbindelse.
                val retryable =
                    when (e) {
                        is WrappedIoException -> {
                            false
                        }

                        is SMBApiException -> {
                            e.status in
                                setOf(NtStatus.STATUS_USER_SESSION_DELETED, NtStatus.STATUS_NETWORK_NAME_DELETED, NtStatus.STATUS_NETWORK_SESSION_EXPIRED)
                        }

                        else -> {
                            // Any other exception, such as a transport failure, is taken as a sign
                            // of a stale connection.
                            true
                        }
                    }
                // A non-retryable error leaves the connection in the slot for later calls.
                if (retryable) {
                    synchronized(slot) {
                        // Cleared only if the slot still holds this connection, since another
                        // caller may already have put a new one there.
                        if (slot.session === cn) {
                            slot.session = null
                        }
                    }
                    cn.close()
                }
                // Trace: a reused connection fails with a transport error, so it is dropped and
                // attempt becomes 1; the next pass connects fresh, and a second failure is thrown
                // because fresh is true. attempt grows only when both earlier tests are false, so
                // the block runs at most twice and must tolerate a repeat.
                if (!retryable || fresh || attempt++ >= 1) throw e.toFriendlyError()
            }
        }
    }

    /**
     * Læser fra pipen, til et helt fragment er modtaget. Returnerer fragmentet; det, der kom
     * efter det, lægges i [rest].
     */
    @Throws(WrappedIoException::class)
    fun readShareList(
        pipe: NamedPipe,
        buf: ByteArray,
        rest: Ref.ObjectRef<ByteArray>,
        firstIn: ByteArray,
    ): ByteArray {
        // rest works as an out-parameter, and buf is scratch space overwritten by every read.
        var acc = firstIn
        // Short-circuit means readFragmentLength is consulted only once at least 10 bytes are
        // held.
        while (acc.size < 10 || acc.size < SmbShareProtocol.readFragmentLength(acc)) {
            val r = pipe.read(buf)
            if (r <= 0) throw WrappedIoException("The answer about the shares was cut short.", null)
            // Each read appends a copy of just the r bytes received; the 1,000,000-byte cap is
            // checked after the append.
            acc = acc + buf.copyOf(r)
            if (acc.size > 1_000_000) throw WrappedIoException("The answer about the shares was too long.", null)
        }
        val c = SmbShareProtocol.readFragmentLength(acc)
        // A length below 16, negative included, is rejected here; any larger length is already
        // covered by acc, so the copies below stay in bounds.
        if (c < 16) throw WrappedIoException("The computer didn't answer the question about its shares.", null)
        // Example: 4 bytes in firstIn plus one read of 200 with a fragment length of 180 returns
        // the first 180 bytes and leaves 24 in rest.
        rest.element = acc.copyOfRange(c, acc.size)
        return acc.copyOf(c)
    }

}
