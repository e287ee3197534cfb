package app

import android.content.Context
import android.util.Base64
import app.ui.AcmeRedirectHandler
import app.ui.ControlyHub
import java.io.File
import java.math.BigInteger
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.SecureRandom
import java.security.Signature
import java.security.cert.Certificate
import java.security.cert.CertificateFactory
import java.security.spec.ECGenParameterSpec
import java.security.spec.PKCS8EncodedKeySpec
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLServerSocketFactory

/** Support for serving the web page over https. */
object HttpsSupport {
    /** The plain-http companion of the https web page. */
    val announcer = Announcer()

    class Announcer {
        private var server: AcmeRedirectHandler? = null

        /**
         * Serves the ACME challenge tokens and redirects every other request to https on
         * [webPort]. It listens on the companion port that outside port 80 is mapped to: 8082 when
         * the web port is 8081, else 8081. A port that can't be opened leaves it stopped.
         */
        @Synchronized
        fun start(webPort: Int) {
            stop()
            val redirect = AcmeRedirectHandler(if (webPort == 8081) 8082 else 8081, webPort)
            if (runCatching { redirect.start() }.isSuccess) server = redirect
        }

        @Synchronized
        fun stop() {
            server?.stop()
            server = null
        }
    }

    /**
     * The file the Let's Encrypt chain is kept in, next to cert.key in the TLS folder. Its name is
     * blank in the decompiled request; this one is chosen here and used on both sides.
     */
    const val CHAIN_FILE = "cert.pem"

    /** True when a certificate from Let's Encrypt (key and chain) is in the TLS folder. */
    fun isReady(context: Context): Boolean {
        val dir = ControlyHub.getTlsDir(context)
        return File(dir, "cert.key").length() > 0 && File(dir, CHAIN_FILE).length() > 0
    }

    /** The https web page's sockets, from the Let's Encrypt certificate; null while there is none. */
    fun serverSocketFactory(context: Context): SSLServerSocketFactory? {
        if (!isReady(context)) return null
        return runCatching {
            val dir = ControlyHub.getTlsDir(context)
            val key = KeyFactory.getInstance("EC")
                .generatePrivate(PKCS8EncodedKeySpec(Base64.decode(File(dir, "cert.key").readText(), 0)))
            val chain = File(dir, CHAIN_FILE).inputStream().use { CertificateFactory.getInstance("X.509").generateCertificates(it) }
            KeyMaterial(key, chain.toTypedArray()).sslContext().serverSocketFactory
        }.getOrNull()
    }

    /** The phone server's own key and self-signed certificate. */
    val keys = PhoneKeys()

    /** A private key with its certificate chain. */
    class KeyMaterial(val key: PrivateKey, val chain: Array<Certificate>) {
        fun sslContext(): SSLContext {
            val password = CharArray(0)
            val store = KeyStore.getInstance("PKCS12")
            store.load(null, null)
            store.setKeyEntry("tls", key, password, chain)
            val managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            managers.init(store, password)
            return SSLContext.getInstance("TLS").apply { init(managers.keyManagers, null, null) }
        }
    }

    /**
     * The phone server's key: an EC P-256 key and a self-signed certificate, made on first use and
     * kept in the TLS folder (phone.key, phone.crt; names chosen here) so paired phones see the same one.
     */
    class PhoneKeys {
        @Synchronized
        fun load(context: Context): KeyMaterial {
            val dir = ControlyHub.getTlsDir(context)
            val keyFile = File(dir, "phone.key")
            val certFile = File(dir, "phone.crt")
            if (!keyFile.exists() || !certFile.exists()) create(keyFile, certFile)
            val key = KeyFactory.getInstance("EC").generatePrivate(PKCS8EncodedKeySpec(Base64.decode(keyFile.readText(), 0)))
            val cert = CertificateFactory.getInstance("X.509").generateCertificate(Base64.decode(certFile.readText(), 0).inputStream())
            return KeyMaterial(key, arrayOf(cert))
        }

        private fun create(keyFile: File, certFile: File) {
            val generator = KeyPairGenerator.getInstance("EC")
            generator.initialize(ECGenParameterSpec("secp256r1"))
            val pair = generator.generateKeyPair()
            // ecdsa-with-SHA256 (1.2.840.10045.4.3.2) and commonName (2.5.4.3)
            val algorithm = der(48, der(6, byteArrayOf(0x2a, 0x86.toByte(), 0x48, 0xce.toByte(), 0x3d, 0x04, 0x03, 0x02)))
            val name = der(48, der(49, der(48, der(6, byteArrayOf(0x55, 0x04, 0x03)), der(12, "TV launcher".toByteArray()))))
            val time = SimpleDateFormat("yyMMddHHmmss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            val now = System.currentTimeMillis()
            val validity = der(48, der(23, time.format(Date(now - 86_400_000L)).toByteArray()),
                der(23, time.format(Date(now + 20 * 365 * 86_400_000L)).toByteArray()))
            val serial = der(2, BigInteger(63, SecureRandom()).add(BigInteger.ONE).toByteArray())
            val tbs = der(48, der(160, der(2, byteArrayOf(2))), serial, algorithm, name, validity, name, pair.public.encoded)
            val signer = Signature.getInstance("SHA256withECDSA")
            signer.initSign(pair.private)
            signer.update(tbs)
            val cert = der(48, tbs, algorithm, der(3, byteArrayOf(0) + signer.sign()))
            keyFile.writeText(Base64.encodeToString(pair.private.encoded, Base64.NO_WRAP))
            certFile.writeText(Base64.encodeToString(cert, Base64.NO_WRAP))
        }

        private fun der(tag: Int, vararg parts: ByteArray): ByteArray = ControlyHub.encodeDerSequence(arrayOf(*parts), tag)
    }
}
