/*
 * Runs the device VPN as an Android service. Each start intent either tears the tunnel down or,
 * after checks for forbidden flow and network, builds parameters from the default shared
 * preferences and opens a TrojanHorseVpnConnection. Every state change goes through updateState,
 * which records the companion state, logs failures, sends a local broadcast and refreshes the
 * foreground notification on Android O and later. The connection sits in an atomic reference so
 * that disconnect finds and clears whatever connect stored.
 */
package com.obdaza.vpn

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.VpnService
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager
import com.flashap.vpn.R
import com.obdaza.vpn.model.TrojanHorseVpnServiceParams
import com.obdaza.vpn.util.LogEventUtils
import com.obdaza.vpn.util.TokenTimerUtil
import precheck.ConnectPrecheck
import java.util.concurrent.atomic.AtomicReference

class TrojanHorseVpnService : VpnService() {

    private lateinit var sharedPreferences: SharedPreferences
    /**
     * The error code sent with the last broadcast; null for any state reached without an error.
     */
    private var errorCode: Int? = null

    /**
     * Set only after connectVpn succeeds, and emptied by disconnect.
     */
    private val connection: AtomicReference<TrojanHorseVpnConnection> = AtomicReference()

    override fun onCreate() {
        super.onCreate()
        // Must be filled before connect runs, because connect reads the connection parameters from
        // these preferences.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
    }

    override fun onDestroy() {
        disconnect()
    }

    // The entry point to the Service.
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // A stop request tears down; a start request toggles the service: while connecting or
        // connected it tears down instead of reconnecting.
        if (intent?.action == ACTION_STOP || state == VPN_STATE_CONNECTING || state == VPN_STATE_CONNECTED) {
            disconnect()
        } else {
            connect()
            // START_STICKY asks the system to recreate the service if it is killed, while the stop
            // branch returns START_NOT_STICKY.
            return Service.START_STICKY
        }
        return Service.START_NOT_STICKY
    }

    /**
     * The first failing check decides the error, in this order: forbidden flow, no network,
     * missing params, then a throw from connectVpn. Every failure ends in one
     * updateState(VPN_STATE_ERROR, code) call.
     */
    private fun connect() {
        var errorCode: Int
        val flowForbidden = ConnectPrecheck.isFlowForbidden(this)
        if (flowForbidden.first) {
            errorCode = ERROR_CODE_FORBIDDEN
        } else if (ConnectPrecheck.hasNetwork(this)) {
            val trojanHorseVpnServiceParams = TrojanHorseVpnServiceParams.createByPreferences(sharedPreferences)
            if (trojanHorseVpnServiceParams != null) {

                updateState(VPN_STATE_CONNECTING)

                // The pfd callback marks the tunnel connected and starts the token timer with the
                // params' tokenExpiredTime.
                val connection = TrojanHorseVpnConnection(this, trojanHorseVpnServiceParams).onPfdListener {
                    updateState(VPN_STATE_CONNECTED)
                    TokenTimerUtil.startTimer(trojanHorseVpnServiceParams.tokenExpiredTime)
                }.onStatusListener {
                    // Status -3 is reported as ERROR_CODE_TOKEN_INVALID. Any other status, such as
                    // 0, is reported as ERROR_CODE_CONNECTION_STOP.
                    updateState(VPN_STATE_ERROR, if (it == -3) ERROR_CODE_TOKEN_INVALID else ERROR_CODE_CONNECTION_STOP)
                }
                try {
                    connection.connectVpn()
                    // The connection is kept only once connectVpn() returns without throwing; a throw is
                    // reported as invalid params.
                    this@TrojanHorseVpnService.connection.set(connection)
                    return
                } catch (e: Exception) {
                    errorCode = ERROR_CODE_PARAMS_INVALID
                }
            } else {
                errorCode = ERROR_CODE_PARAMS_INVALID
            }
        } else {
            errorCode = ERROR_CODE_NO_NETWORK
        }
        updateState(VPN_STATE_ERROR, errorCode)
    }

    /**
     * Broadcasts DISCONNECTING and DISCONNECTED only when leaving a connecting or connected state.
     * From idle or error it just drops any connection and stops the service without a broadcast.
     */
    fun disconnect() {
        var hasEvent = state == VPN_STATE_CONNECTING || state == VPN_STATE_CONNECTED
        if (hasEvent) {
            updateState(VPN_STATE_DISCONNECTING)
        }
        val connection = this.connection.get()
        connection?.disconnect()
        // Cleared so a second disconnect, such as from onDestroy, does not call disconnect() again.
        this@TrojanHorseVpnService.connection.set(null)
        if (hasEvent) {
            updateState(VPN_STATE_DISCONNECTED)
        }
        stopSelf()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun startForegroundNotification(id: Int) {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val notificationChannel = NotificationChannel(
            NOTIFICATION_CHANNEL_ID,
            NOTIFICATION_CHANNEL_ID,
            NotificationManager.IMPORTANCE_DEFAULT
        )
        notificationManager.createNotificationChannel(notificationChannel)

        val notificationBuilder = Notification.Builder(this, NOTIFICATION_CHANNEL_ID).setSmallIcon(R.drawable.ic_notification)
        val notification = notificationBuilder.build()

        startForeground(id, notification)
    }

    /**
     * For VPN_STATE_ERROR it maps the code to a log label, so ERROR_CODE_FORBIDDEN (3) becomes
     * "forbidden", and logs connect_result_fail. It then stores the state and code and broadcasts
     * both.
     */
    private fun updateState(vpnState: Int, errorCode: Int? = null) {
        // Stop the token timer once the VPN is idle, disconnected or failed.
        if (vpnState == VPN_STATE_IDLE || vpnState == VPN_STATE_DISCONNECTED || vpnState == VPN_STATE_ERROR) {
            TokenTimerUtil.timerJob?.cancel()
        }

        val vpnErrorCode = if (vpnState == VPN_STATE_ERROR) {
            when (errorCode) {
                ERROR_CODE_NO_NETWORK -> "no_network"
                ERROR_CODE_CONNECTION_STOP -> "connection_stopped"
                ERROR_CODE_TOKEN_INVALID -> "token_invalid"
                ERROR_CODE_PARAMS_INVALID -> "params_not_valid"
                ERROR_CODE_FORBIDDEN -> "forbidden"
                else -> "unknown"
            }
        } else {
            "unknown"
        }
        if (vpnState == VPN_STATE_ERROR) {
            LogEventUtils.getInstance().logEvent(
                "connect_result_fail",
                bundleOf("error_message" to vpnErrorCode)
            )
        }
        state = vpnState
        this.errorCode = errorCode
        val intent = Intent(BROADCAST_NAME)
        intent.putExtra(KEY_BROADCAST_VPN_STATE, state)
        intent.putExtra(KEY_BROADCAST_ERROR_CODE, this.errorCode)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotification(1)
        }
    }

    companion object {
        /**
         * Process-wide state read by onStartCommand and disconnect; only updateState writes it.
         */
        var state: Int = VPN_STATE_IDLE
            private set

        const val BROADCAST_NAME = "FlashVpnService_notify"
        const val KEY_BROADCAST_VPN_STATE = "KEY_VPN_STATE"
        const val KEY_BROADCAST_ERROR_CODE = "KEY_ERROR_CODE"
        const val ACTION_STOP = "vpn.flash.privatevpn.STOP"
    }
}

/**
 * Error codes carried in KEY_ERROR_CODE.
 */
const val ERROR_CODE_NO_NETWORK = 0
const val ERROR_CODE_PARAMS_INVALID = 1

const val ERROR_CODE_CONNECTION_STOP = 2

const val ERROR_CODE_FORBIDDEN = 3

const val ERROR_CODE_TOKEN_INVALID = 4

/**
 * State codes carried in KEY_VPN_STATE. A normal cycle goes CONNECTING, CONNECTED, DISCONNECTING,
 * DISCONNECTED.
 */
const val VPN_STATE_IDLE = 0
const val VPN_STATE_CONNECTING = 1

const val VPN_STATE_CONNECTED = 2

const val VPN_STATE_DISCONNECTING = 3

const val VPN_STATE_DISCONNECTED = 4

const val VPN_STATE_ERROR = 5

private const val NOTIFICATION_CHANNEL_ID = "FlashVpnService"
