// Stand-in for Firebase Remote Config: keeps defaults and fetched values; a fetch reads this machine's settings (system properties remoteconfig.file = a JSON object file, remoteconfig.<key> = a value) and tells update listeners the changed keys; with none, the defaults stand.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import com.google.gson.JsonParser
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

class FirebaseRemoteConfig private constructor() {
    private val executor = Executors.newSingleThreadExecutor { Thread(it, "remote-config").apply { isDaemon = true } }
    private val listeners = CopyOnWriteArrayList<ConfigUpdateListener>()
    @Volatile private var defaults = mapOf<String, String>()
    @Volatile private var active = mapOf<String, String>()
    @Volatile private var fetched: Map<String, String>? = null

    /**
     * Ignores the settings, where Remote Config applies them, such as its fetch timeout.
     */
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> = Tasks.forResult(null)

    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void?> {
        this.defaults = defaults.mapValues { it.value.toString() }
        return Tasks.forResult(null)
    }

    fun getString(key: String) = active[key] ?: defaults[key] ?: ""

    fun addOnConfigUpdateListener(listener: ConfigUpdateListener) { listeners.add(listener) }

    fun fetchAndActivate() = onExecutor { fetch(); activateFetched() }

    fun activate() = onExecutor { activateFetched() }

    private fun onExecutor(work: () -> Boolean): Task<Boolean> = Tasks.forResult(Unit).continueWith(executor) { work() }

    /**
     * Real Remote Config calls update listeners from its real-time connection to the server, not
     * from fetchAndActivate as this does.
     */
    private fun fetch() {
        val values = try {
            readSettings()
        } catch (e: Exception) {
            val error = FirebaseRemoteConfigException("fetch failed: $e", e)
            listeners.forEach { it.onError(error) }
            throw error
        }
        val changed = (values.keys + active.keys).filter { values[it] != active[it] }.toSet()
        fetched = values
        if (changed.isNotEmpty()) listeners.forEach { it.onUpdate(ConfigUpdate(changed)) }
    }

    private fun activateFetched(): Boolean {
        val values = fetched ?: return false
        fetched = null
        val changed = values != active
        active = values
        return changed
    }

    private fun readSettings(): Map<String, String> {
        val values = HashMap<String, String>()
        System.getProperty(FILE)?.let { path ->
            JsonParser.parseString(File(path).readText()).asJsonObject.entrySet()
                .forEach { (key, value) -> values[key] = if (value.isJsonPrimitive) value.asString else value.toString() }
        }
        System.getProperties().stringPropertyNames().filter { it.startsWith(PREFIX) && it != FILE }
            .forEach { values[it.removePrefix(PREFIX)] = System.getProperty(it) }
        return values
    }

    companion object {
        private const val PREFIX = "remoteconfig."
        private const val FILE = "remoteconfig.file"
        private val shared by lazy { FirebaseRemoteConfig() }

        @JvmStatic
        fun getInstance() = shared
    }
}

/** A fetch reads the local settings every time, so the minimum fetch interval has no effect. */
class FirebaseRemoteConfigSettings {
    class Builder {
        var minimumFetchIntervalInSeconds = 0L
        fun build() = FirebaseRemoteConfigSettings()
    }
}

class ConfigUpdate(val updatedKeys: Set<String>)

interface ConfigUpdateListener {
    fun onUpdate(configUpdate: ConfigUpdate)
    fun onError(error: FirebaseRemoteConfigException)
}

class FirebaseRemoteConfigException(message: String, cause: Throwable) : FirebaseException(message, cause)
