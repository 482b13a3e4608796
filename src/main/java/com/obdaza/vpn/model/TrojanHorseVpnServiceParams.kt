/*
 * Carries one node's address, ip, port and token with its expiry, and moves them between the app
 * and the service through the default SharedPreferences. savePreferences writes all the fields
 * plus a flag and an id in one batch. createByPreferences rebuilds an instance from the same keys
 * on the reading side.
 */
package com.obdaza.vpn.model

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

/**
 * Connect params of one node, handed from the app to TrojanHorseVpnService through the default
 * SharedPreferences.
 */
class TrojanHorseVpnServiceParams(
    val address: String,
    val ip: String,
    val port: Int,
    val token: String,
    val tokenExpiredTime: Long
) {
    companion object {
        /**
         * The writer and the reader share these keys, so renaming one breaks the other side.
         */
        private const val KEY_FLAG = "vpn_params_flag"
        private const val KEY_ID = "vpn_params_id"
        private const val KEY_ADDRESS = "vpn_params_address"
        private const val KEY_IP = "vpn_params_ip"
        private const val KEY_PORT = "vpn_params_port"
        private const val KEY_TOKEN = "vpn_params_token"
        private const val KEY_EXPIRED_TIME = "vpn_params_expired_time"

        fun savePreferences(
            context: Context,
            flag: Boolean,
            id: String,
            address: String,
            ip: String,
            port: Int,
            token: String,
            expiredTime: Long
        ) {
            // apply() updates the in-memory values at once and writes to disk asynchronously, so a
            // reader in the same process sees the new values right away.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(KEY_FLAG, flag)
                .putString(KEY_ID, id)
                .putString(KEY_ADDRESS, address)
                .putString(KEY_IP, ip)
                .putInt(KEY_PORT, port)
                .putString(KEY_TOKEN, token)
                .putLong(KEY_EXPIRED_TIME, expiredTime)
                .apply()
        }

        /**
         * Null when no node was saved. An empty token is passed on; the native side rejects it.
         */
        fun createByPreferences(prefs: SharedPreferences): TrojanHorseVpnServiceParams? {
            val address = prefs.getString(KEY_ADDRESS, null)
            val ip = prefs.getString(KEY_IP, null)
            if (address.isNullOrEmpty() || ip.isNullOrEmpty()) {
                return null
            }
            // When absent, the port and expiry fall back to 0 and the token to an empty string.
            // The flag and id are written but never read here.
            return TrojanHorseVpnServiceParams(
                address,
                ip,
                prefs.getInt(KEY_PORT, 0),
                prefs.getString(KEY_TOKEN, null) ?: "",
                prefs.getLong(KEY_EXPIRED_TIME, 0L)
            )
        }
    }
}
