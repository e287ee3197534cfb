/*
 * Builds an SMB client configuration with a 20-second timeout, NTLM login, BoundSocketFactory
 * sockets and data encryption switched on.
 */
package app.ui

import com.hierynomus.smbj.SmbConfig
import com.hierynomus.smbj.auth.NtlmAuthenticator
import java.util.concurrent.TimeUnit

internal object SmbConfigFactory {
    operator fun invoke(): SmbConfig = SmbConfig.builder()
        .withTimeout(20, TimeUnit.SECONDS)
        .withAuthenticators(NtlmAuthenticator.Factory())
        .withSocketFactory(BoundSocketFactory)
        .withEncryptData(true)
        .build()
}
