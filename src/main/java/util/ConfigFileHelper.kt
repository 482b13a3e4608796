/*
 * All calls work on one path. setLocalPort is a load, change and save round trip. prepareConfig
 * replaces the file in place with generateTrojanConfigJSON's output, so any edit made through
 * loadConfig has to happen before it.
 */
package util

import com.google.gson.Gson
import com.obdaza.vpn.model.TrojanHorseVpnConfig
import java.io.File

/**
 * Reads and writes the trojan config file: saveConfig/loadConfig keep TrojanHorseVpnConfig's own
 * JSON, prepareConfig rewrites the file in trojan's form for the native library.
 */
object ConfigFileHelper {
    private val gson = Gson()

    fun saveConfig(config: TrojanHorseVpnConfig, path: String) {
        File(path).writeText(gson.toJson(config))
    }

    /**
     * Any read or parse error, such as a missing file or malformed JSON, yields null instead of an
     * exception.
     */
    fun loadConfig(path: String): TrojanHorseVpnConfig? {
        return try {
            gson.fromJson(File(path).readText(), TrojanHorseVpnConfig::class.java)
        } catch (e: Exception) {
            null
        }
    }

    fun setLocalPort(path: String, port: Long) {
        // A config that can't be loaded leaves the file untouched.
        val config = loadConfig(path) ?: return
        config.localPort = port
        saveConfig(config, path)
    }

    fun prepareConfig(path: String) {
        // Here too, nothing is written when loading fails.
        val config = loadConfig(path) ?: return
        File(path).writeText(config.generateTrojanConfigJSON())
    }
}
