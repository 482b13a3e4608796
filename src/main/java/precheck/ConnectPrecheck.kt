/*
 * Answers two questions from ConnectivityManager: whether the active network reports internet
 * capability, and whether Data Saver blocks this app's background data.
 */
package precheck

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * Checks run by TrojanHorseVpnService before it connects.
 */
object ConnectPrecheck {

    fun hasNetwork(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network, or no capabilities for it, counts as no network.
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * First is true when Data Saver restricts this app's background data; second is the status.
     */
    fun isFlowForbidden(context: Context): Pair<Boolean, Int> {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val status = connectivityManager.restrictBackgroundStatus
        // Only RESTRICT_BACKGROUND_STATUS_ENABLED gives true. The whitelisted and disabled
        // statuses both give false, and the raw status is returned so the caller can tell them
        // apart.
        return Pair(status == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED, status)
    }
}
