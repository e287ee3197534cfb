/*
 * Holds a set of pins and an optional chain cleaner, checks a host's certificates against the
 * pins, and compares instances by value. The check reads only the pin set; with an empty set it
 * returns without calling the certificate supplier, and the shared instance c is built that way.
 */
package app.dispatch

import okhttp3.internal.tls.CertificateChainCleaner
import java.security.cert.X509Certificate

class CertificatePinner(
    val pins: Set<Any?>,
    val b: CertificateChainCleaner?) {

    fun a(hostname: String, peerCertificates: () -> List<X509Certificate>) {
        val iterator = pins.iterator()
        // A configured pin can't be matched here, so any pin fails the check.
        if (iterator.hasNext()) {
            iterator.next() as okhttp3.CertificatePinner.Pin?
            throw NullPointerException()
        }
    }

    companion object {
        @JvmField
        val c: CertificatePinner = CertificatePinner(ArrayList<Any?>().toSet(), null)
    }

    override fun equals(other: Any?): Boolean =
        other is CertificatePinner && other.pins == pins && other.b == b

    /**
     * Mixes the same two fields that equals compares, so equal pinners always get equal hashes.
     */
    override fun hashCode(): Int {
        var result = 1517
        result += pins.hashCode()
        result = 41 * result + (b?.hashCode() ?: 0)
        return result
    }
}
