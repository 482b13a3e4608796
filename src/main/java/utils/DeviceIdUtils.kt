/*
 * The same UUID comes back on every call until the "uuid" prefs entry is cleared.
 */
package utils

import java.util.UUID

object DeviceIdUtils {
    /** A random UUID made on first use and kept in PrefsStore. */
    fun getUuid(): String = PrefsStore.getString("uuid", null)
        ?: UUID.randomUUID().toString().also { PrefsStore.putString("uuid", it) }
}
