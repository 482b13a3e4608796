/*
 * Holds one client's proxy settings and renders them as the map that the trojan client reads: it
 * listens on loopback at localPort and forwards to remoteIp:remotePort.
 */
package com.obdaza.vpn.model

import com.google.gson.GsonBuilder

/**
 * Trojan client config. Kept on disk as this object's JSON until ConfigFileHelper.prepareConfig
 * turns it into trojan's own form, generateTrojanConfigJSON().
 */
class TrojanHorseVpnConfig {
    /**
     * The local listening port. It is stored as a Long and is emitted as a plain JSON number.
     */
    var localPort: Long = 1081L
    var remoteAddr: String = ""
    var remoteIp: String = ""
    var remotePort: Int = 443
    var password: String = ""
    var SNI: String = ""
    var verifyCert: Boolean = true
    var enableIpv6: Boolean = false

    /**
     * Trojan connects to remoteIp; remoteAddr is the host name sent as SNI.
     */
    fun generateTrojanConfigJSON(): String {
        // A Map keeps the key names exactly as written. password goes out as a one-element list,
        // and ssl as a nested object.
        val config = mapOf(
            "run_type" to "client",
            "local_addr" to "127.0.0.1",
            "local_port" to localPort,
            "remote_addr" to remoteIp,
            "remote_port" to remotePort,
            "password" to listOf(password),
            "ssl" to mapOf("verify" to verifyCert, "sni" to SNI),
            "enable_ipv6" to enableIpv6
        )
        // No HTML escaping, so a password with '=' stays as it is.
        return GsonBuilder().disableHtmlEscaping().create().toJson(config)
    }
}
