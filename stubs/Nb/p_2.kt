// Stand-in for OkHttp's Handshake (shrunk name): the peer's certificates.
package Nb

import java.security.cert.Certificate

class p_2(private val peerCertificates: List<Certificate>) {
    fun a() = peerCertificates
}
