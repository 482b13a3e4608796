/*
 * Schedules a single stop request to the VPN service at the token's expiry, replacing any earlier
 * schedule.
 */
package com.obdaza.vpn.util

import android.content.Intent
import com.obdaza.vpn.ContextApplication
import com.obdaza.vpn.TrojanHorseVpnService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Ends the VPN session when the node token expires.
 */
object TokenTimerUtil {
    var timerJob: Job? = null

    /**
     * @param expiredTime the token's expiry, epoch milliseconds
     */
    fun startTimer(expiredTime: Long) {
        // Cancelling first keeps only the latest expiry live.
        timerJob?.cancel()
        timerJob = CoroutineScope(Dispatchers.Main).launch {
            // A past expiry gives a non-positive delay, which returns at once, so the stop is sent
            // right away.
            delay(expiredTime - System.currentTimeMillis())
            val context = ContextApplication.instance
            context.startService(
                Intent(context, TrojanHorseVpnService::class.java).setAction(TrojanHorseVpnService.ACTION_STOP)
            )
        }
    }
}
