/*
 * Obtains a TLS certificate for one domain from Let's Encrypt's production or staging ACME
 * directory, then writes the certificate key and chain into the TLS directory. It loads or creates
 * an account key pair and registers the account. It then places an order and answers each pending
 * http-01 authorization by serving the key authorization from Caches.cache under its token. Last,
 * it builds and signs a DER certification request, finalizes the order and downloads the chain.
 * Every ACME call goes through ControlyHub.postAcmeRequest with the same PairedDeviceStore, whose
 * tertiary field receives the account location right after registration.
 */
package app.ui

import android.content.Context
import app.ServerState
import android.util.Base64
import java.io.File
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import org.json.JSONObject

// One full Let's Encrypt issuance; stores the certificate key and chain in the TLS directory.
// Throws IllegalStateException with a readable message when a step fails.
suspend fun acmeCertificateRequest(
    context: Context,
    domain: String,
    settings: TlsConfig,
) {
    // The staging directory is Let's Encrypt's test environment, so certificates issued there are
    // not trusted by browsers.
    val directoryUrl =
        if (settings.staging) "https://acme-staging-v02.api.letsencrypt.org/directory" else "https://acme-v02.api.letsencrypt.org/directory"

    // The first element of the returned pair is cast to AcmeResponse, so any other type there
    // fails with ClassCastException rather than IllegalStateException.
    val directoryJson =
        (ControlyHub.sendHttpRequest("GET", directoryUrl, null, null).first as AcmeResponse).body

    // The directory maps endpoint names such as newAccount and newOrder to the URLs used below.
    val directory = JSONObject(directoryJson)
    // This account key file is separate from cert.key, so later runs keep using the same ACME
    // account.
    val kdir = File(ControlyHub.getTlsDir(context), "account.key")
    val factory = KeyFactory.getInstance("")
    // Reuse the stored account key when it can be read, otherwise create and store a new one.
    val account =
        (if (kdir.exists()) {
            // Any read, split or decode failure becomes null here, which falls through to
            // generating a new key and overwriting the file.
            runCatching {
                val parts = kdir.readText().split(*charArrayOf())
                val privatePart = parts[0]
                val publicPart = parts[1]
                val privateKey =
                    factory.generatePrivate(
                        PKCS8EncodedKeySpec(Base64.decode(privatePart, 0)),
                    )
                val publicKey =
                    factory.generatePublic(X509EncodedKeySpec(Base64.decode(publicPart, 0)))
                KeyPair(publicKey, privateKey)
            }.getOrNull()
        } else {
            null
        }) ?: run {
            val generator = KeyPairGenerator.getInstance("")
            generator.initialize(ECGenParameterSpec(""))
            val fresh = generator.generateKeyPair()
            // Stored as two Base64 lines, the encoded private key first and the encoded public key
            // second.
            kdir.writeText(
                "${Base64.encodeToString(fresh.private.encoded, 2)}\n${Base64.encodeToString(fresh.public.encoded, 2)}",
            )
            fresh
        }

    // The same id object, holding the directory and the account key pair, is passed to every ACME
    // request below.
    val id = PairedDeviceStore(directory, account)
    // The Location returned for newAccount is the account URL; it is stored before any order
    // request is made.
    id.tertiary = ControlyHub.postAcmeRequest(
        id,
        directory.getString("newAccount"),
        "{\"termsOfServiceAgreed\":true}",
        null
    ).location

    val newOrderUrl = directory.getString("newOrder")
    val orderPayload = "{\"identifiers\":[{\"type\":\"dns\",\"value\":\"" + domain + ""
    val orderResponse = ControlyHub.postAcmeRequest(id, newOrderUrl, orderPayload, null)
    // The order URL is needed later to poll the order status, so a response without a Location
    // aborts here.
    val orderUrl = orderResponse.location ?: throw IllegalStateException("No order address.")
    val order = JSONObject(orderResponse.body)
    // The finalize URL receives the signed request later; each authorization URL is checked in the
    // loop below.
    val finalizeUrl = order.getString("finalize")
    val authorizations = order.getJSONArray("authorizations")

    val digest = MessageDigest.getInstance("SHA-256")
    val jwk = ControlyHub.encodePublicJwk(account)
    val jwkBytes = jwk.toByteArray(Charsets.UTF_8)
    // The account key thumbprint is a SHA-256 hash of the public JWK; it is joined to each token
    // to form the http-01 answer.
    val thumbprint = Base64.encodeToString(digest.digest(jwkBytes), 11)
    var i = 0

    while (i < authorizations.length()) {
        val authorizationUrl = authorizations.getString(i)
        val authorization =
            JSONObject(ControlyHub.postAcmeRequest(id, authorizationUrl, null, null).body)
        // Authorizations that are already valid need no challenge and are skipped.
        if (authorization.optString("status") != "valid") {
            val challengeCount = authorization.getJSONArray("challenges").length()
            // Only the first http-01 challenge is used; other challenge types are ignored, and an
            // authorization without one aborts the run.
            val challenge =
                (0 until challengeCount)
                    .map { authorization.getJSONArray("challenges").getJSONObject(it) }
                    .firstOrNull { it.getString("type") == "http-01" }
                    ?: throw IllegalStateException("Let's Encrypt offered no http check.")

            val token = challenge.getString("token")
            // Answer served for the http-01 check while it runs.
            Caches.cache.put(token, "$token.$thumbprint")

            // The finally block removes the token on success and on every failure, so stale
            // answers never stay in the cache.
            try {
                // Posting an empty JSON object to the challenge URL tells the server to start
                // validating.
                ControlyHub.postAcmeRequest(id, challenge.getString("url"), "{}", null)
                var status = ""
                var detail = ""

                // Up to 30 polls at 2-second intervals, about 60 seconds; the status is checked
                // before each wait, so the loop stops on the poll after the status turns valid or
                // invalid.
                for (attempt in 0 until 30) {
                    if (status == "valid" || status == "invalid") {
                        break
                    }

                    Thread.sleep(2000L)
                    val update = JSONObject(ControlyHub.postAcmeRequest(id, authorizationUrl, null, null).body)
                    status = update.optString("status")
                    val updatedChallenges = update.optJSONArray("challenges")
                    val failed = updatedChallenges?.let { challenges ->
                        (0 until challenges.length())
                            .map { challenges.getJSONObject(it) }
                            .firstOrNull { it.optString("type") == "http-01" }
                    }
                    // Each poll replaces the detail with the http-01 challenge's error detail, or
                    // with an empty string when there is none.
                    detail = failed?.optJSONObject("error")?.optString("detail") ?: ""
                }

                // A status that is still pending after 30 polls also fails here; when webPort is
                // 8081 the message suggests port 8082, otherwise 8081.
                if (status != "valid") {
                    val message =
                        if (detail.isBlank()) "Let's Encrypt couldn't reach http://$domain/ on port 80. Forward router port 80 to this TV's port ${if (ServerState.webPort == 8081) 8082 else 8081}." else detail
                    throw IllegalStateException(message)
                }
            } finally {
                Caches.cache.remove(token)
            }
        }
        i++
    }

    val generator = KeyPairGenerator.getInstance("")
    generator.initialize(ECGenParameterSpec(""))
    // A fresh certificate key is generated on each run, separate from the account key that signs
    // the ACME requests.
    val certificateKey = generator.generateKeyPair()
    val subject = ControlyHub.encodeDerSequence(arrayOf<ByteArray>(), 6)
    val domainUtf8 = domain.toByteArray(Charsets.UTF_8)
    // Subject name nested as SEQUENCE, SET, SEQUENCE (DER tag bytes 48 and 49) around an attribute
    // type and the domain as a UTF8String (tag 12).
    val subjectValue = ControlyHub.encodeDerSequence(
        arrayOf(
            ControlyHub.encodeDerSequence(
                arrayOf(
                    ControlyHub.encodeDerSequence(
                        arrayOf(subject, ControlyHub.encodeDerSequence(arrayOf(domainUtf8), 12)),
                        48,
                    ),
                ),
                49,
            ),
        ),
        48,
    )
    val domainAscii = domain.toByteArray(Charsets.UTF_8)
    // Subject alternative name list holding the domain under context tag 130, the DNS name form.
    val altName = ControlyHub.encodeDerSequence(
        arrayOf(ControlyHub.encodeDerSequence(arrayOf(domainAscii), 130)),
        48,
    )
    // Extension list with one extension whose value is the alternative name list wrapped in an
    // OCTET STRING (tag 4).
    val extJoined = ControlyHub.encodeDerSequence(
        arrayOf(
            ControlyHub.encodeDerSequence(
                arrayOf(
                    ControlyHub.encodeDerSequence(arrayOf<ByteArray>(), 6),
                    ControlyHub.encodeDerSequence(arrayOf(altName), 4),
                ),
                48,
            ),
        ),
        48,
    )
    // Attributes field under context tag 160, carrying one attribute whose SET holds the extension
    // list.
    val extList = ControlyHub.encodeDerSequence(
        arrayOf(
            ControlyHub.encodeDerSequence(
                arrayOf(ControlyHub.encodeDerSequence(arrayOf<ByteArray>(), 6), ControlyHub.encodeDerSequence(arrayOf(extJoined), 49)),
                48,
            ),
        ),
        160,
    )
    // Request version as an INTEGER with value 0.
    val version = ControlyHub.encodeDerSequence(arrayOf(byteArrayOf(0)), 2)
    // Request info in order: version, subject, the key's encoded SubjectPublicKeyInfo, and
    // attributes; this exact byte string is what gets signed.
    val requestInfo = ControlyHub.encodeDerSequence(
        arrayOf(version, subjectValue, certificateKey.public.encoded, extList),
        48,
    )
    val signatureContainer = ControlyHub.encodeDerSequence(arrayOf<ByteArray>(), 48)
    val signer = Signature.getInstance("")
    signer.initSign(certificateKey.private)
    signer.update(requestInfo)
    // The signature covers only requestInfo, matching the first element of the outer sequence
    // built below.
    val signature = signer.sign()
    // The zero byte in front of the signature is the unused-bits count that a DER BIT STRING (tag
    // 3) begins with.
    val finalizePayload = "" + Base64.encodeToString(
        ControlyHub.encodeDerSequence(
            arrayOf(
                requestInfo,
                signatureContainer,
                ControlyHub.encodeDerSequence(arrayOf(byteArrayOf(0) + signature), 3),
            ),
            48,
        ),
        11,
    ) + "\"}"
    ControlyHub.postAcmeRequest(id, finalizeUrl, finalizePayload, null)
    var certificateUrl: String? = null

    // The order is polled up to 30 times at 2-second intervals; valid yields the certificate URL,
    // invalid aborts, and any other status keeps waiting.
    for (attempt in 0 until 30) {
        if (certificateUrl != null) {
            break
        }

        Thread.sleep(2000L)
        val orderState = JSONObject(ControlyHub.postAcmeRequest(id, orderUrl, null, null).body)
        val orderStatus = orderState.optString("status")
        if (orderStatus == "valid") {
            certificateUrl = orderState.getString("certificate")
        } else if (orderStatus == "invalid") {
            throw IllegalStateException("Let's Encrypt rejected the request.")
        }
    }

    // The URL is still null only if all 30 polls passed without the order becoming valid.
    if (certificateUrl == null) {
        throw IllegalStateException("Timed out waiting for the certificate.")
    } else {
        // The Accept value asks for the certificate chain as PEM text.
        val chain = ControlyHub.postAcmeRequest(
            id, certificateUrl, null, "application/pem-certificate-chain"
        ).body
        val tlsDir = ControlyHub.getTlsDir(context)
        val keyFile = File(tlsDir, "cert.key")
        // The certificate key is saved as a single Base64 line of its encoded form, separate from
        // the account key file.
        val encodedKey = Base64.encodeToString(certificateKey.private.encoded, 2)
        keyFile.writeText(encodedKey)
        File(tlsDir, "").writeText(chain)
    }
}
