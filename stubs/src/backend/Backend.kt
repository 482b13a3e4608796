// Replacement for the app's backend (its Firebase callable functions), in-process: register, servers, auth, connect_request, connect_success; a request whose x_client_token is not the caller's is refused.
package backend

import com.google.firebase.FirebaseException
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

object Backend {
    /** register, connect_request and connect_success calls (name to payload), oldest first. */
    @JvmField
    val records: MutableList<Pair<String, Any?>> = CopyOnWriteArrayList()

    /** Answers the call [name] made by the app install [installationId]. */
    fun handle(name: String, data: Any?, installationId: String): Any? {
        val token = (data as? Map<*, *>)?.get("x_client_token")
        if (token != sha256("vpn-client:$installationId")) throw FirebaseException("UNAUTHENTICATED: bad x_client_token")
        return when (name) {
            "register", "connect_request", "connect_success" -> {
                records.add(name to data)
                mapOf("code" to 200)
            }
            "servers" -> Backend::class.java.getResourceAsStream("/servers.json")?.bufferedReader()?.use { it.readText() }
                ?: throw FirebaseException("INTERNAL: no servers.json")
            "auth" -> mapOf(
                "code" to 200,
                "token" to UUID.randomUUID().toString().replace("-", ""),
                "expiredTime" to (System.currentTimeMillis() / 1000 + Integer.getInteger(LIFETIME, 3600)).toInt()
            )
            else -> throw FirebaseException("NOT_FOUND: $name")
        }
    }

    private const val LIFETIME = "backend.token.lifetime.seconds"

    private fun sha256(text: String) =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
