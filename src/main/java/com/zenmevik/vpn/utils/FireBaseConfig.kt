/*
 * Keeps a local copy of the Remote Config entry "adConfig" in PrefsStore under AD_CONFIG_KEY. init
 * sets a 1200-second minimum fetch interval and registers a built-in JSON default for that key. It
 * then calls fetchAndActivate and attaches a real-time update listener. Two paths write the same
 * PrefsStore entry. The startup fetch writes only when its task succeeds. The listener
 * re-activates when an update includes adConfig and writes whatever value is active when
 * activation completes, whatever the task outcome.
 */
package com.zenmevik.vpn.utils

import com.google.android.gms.tasks.Task
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import utils.PrefsStore

/**
 * Firebase Remote Config 配置管理工具类
 * 主要用于管理远程广告配置，支持在线更新广告策略
 */
object FireBaseConfig {
    /**
     * 广告配置在Firebase中的键名
     */
    private const val adConfigKey = "adConfig"

    /**
     * 监听配置更新的监听器
     * @param remoteConfig Firebase远程配置实例
     */
    class AdConfigUpdateListener(private val remoteConfig: FirebaseRemoteConfig) : ConfigUpdateListener {
        override fun onUpdate(configUpdate: ConfigUpdate) {
            // Updates that do not include adConfig are neither activated nor stored here.
            if (configUpdate.updatedKeys.contains(adConfigKey)) {
                // activate makes the freshly fetched values the ones returned by getString, and
                // the completion callback runs whether activation succeeded or not.
                remoteConfig.activate()
                    .addOnCompleteListener { task -> saveAdConfig(remoteConfig, task) }
            }
        }
        override fun onError(error: FirebaseRemoteConfigException) {}

        /**
         * Inside onUpdate, the saveAdConfig call resolves to this companion's private version, not
         * the outer object's success-checking one, because the companion is the nearer implicit
         * receiver.
         */
        companion object {
            /**
             * 保存广告配置（不检查任务结果）
             */
            private fun saveAdConfig(remoteConfig: FirebaseRemoteConfig, task: Task<*>) {
                // If activation failed, this still returns the previously active value or the
                // in-app default, and that value is written back.
                val json = remoteConfig.getString(adConfigKey)
                PrefsStore.putString("AD_CONFIG_KEY", json)
            }
        }
    }

    /**
     * 任务成功时保存广告配置到本地
     * @param remoteConfig Firebase远程配置实例
     * @param task 异步任务结果
     */
    private fun saveAdConfig(remoteConfig: FirebaseRemoteConfig, task: Task<*>) {
        // The stored entry is overwritten only when isSuccessful holds; otherwise the previous
        // AD_CONFIG_KEY value stays.
        if (task.isSuccessful) {
            // A successful fetchAndActivate that activates nothing new still reaches here,
            // rewriting the same value. getString yields the active remote value, or the default
            // from init when the remote has no adConfig.
            val json = remoteConfig.getString(adConfigKey)
            PrefsStore.putString("AD_CONFIG_KEY", json)
        }
    }

    /**
     * 初始化Firebase远程配置
     * 设置默认配置、获取最新配置并监听配置更新
     */
    fun init() {
        // Every step here is asynchronous. The fetch and listener registration are issued without
        // waiting for the settings or defaults tasks to finish.
        val remoteConfig = Firebase.remoteConfig
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings {
            // 1200 seconds is 20 minutes; fetches inside that window are served from the cache
            // instead of the server.
            minimumFetchIntervalInSeconds = 1200L
        })

        // The default JSON holds ad limits and timeouts, two unit-ID maps keyed by P_Inte,
        // P_Native and Open, and a two-element placement list whose entries refer to those keys
        // through pid. It includes native_0, the placement name ConnectReportFragment passes to
        // NativeAdLoader.
        val adConfig = """
{
	"adShowLimit": 30,
	"adClickLimit": 10,
	"openAdInterval": 15000,
	"adRequestTimeout": 15000,
	"connectTimeout": 15000,
	"isReportAdErr": true,
	"isReportLoadTime": true,
	"rewardFreeTime": 0,
	"cacheTime": 1.5,
	"reportToB": false,
	"retainHours": 24,
	"adUnits": {
		"P_Inte": "YOUR_INTERSTITIAL_AD_UNIT_ID",
		"P_Native": "YOUR_NATIVE_AD_UNIT_ID",
		"Open": "YOUR_APP_OPEN_AD_UNIT_ID"
	},
	"connectedUnits": {
		"P_Inte": "YOUR_INTERSTITIAL_AD_UNIT_ID",
		"P_Native": "YOUR_NATIVE_AD_UNIT_ID",
		"Open": "YOUR_APP_OPEN_AD_UNIT_ID"
	},
	"placement": [{
			"position_0": {
				"probability": 1,
				"isCache": true,
				"pid": "Open"
			},
			"position_1": {
				"probability": 0,
				"isCache": true,
				"pid": "P_Inte"
			},
			"position_2": {
				"probability": 1,
				"isCache": true,
				"pid": "P_Inte"
			},
            "position_3": {
				"probability": 1,
				"isCache": true,
				"pid": "Open"
			},
            "native_0": {
				"enabledNativeClick": 1,
				"connectNativeClick": 1,
				"probability": 1,
				"isCache": true,
				"pid": "P_Native",
				"showMedia": false
			},
            "native_1": {
				"enabledNativeClick": 1,
				"connectNativeClick": 1,
				"probability": 1,
				"isCache": true,
				"pid": "P_Native",
				"showMedia": false
			}
		},
		{
			"position_0": {
				"probability": 1,
				"isCache": true,
				"pid": "Open"
			},
			"position_1": {
				"probability": 0,
				"isCache": true,
				"pid": "P_Inte"
			},
			"position_2": {
				"probability": 1,
				"isCache": true,
				"pid": "P_Inte"
			},
            "position_3": {
				"probability": 1,
				"isCache": true,
				"pid": "P_Inte"
			},
            "native_0": {
				"enabledNativeClick": 1,
				"connectNativeClick": 1,
				"probability": 1,
				"isCache": true,
				"pid": "P_Native",
				"showMedia": false
			},
            "native_1": {
				"enabledNativeClick": 1,
				"connectNativeClick": 1,
				"probability": 1,
				"isCache": true,
				"pid": "P_Native",
				"showMedia": false
			}
		}
	]
}
""".trimIndent()
        // 设置默认配置：包含广告分层配置，用于获取失败时的兜底
        remoteConfig.setDefaultsAsync(
            mapOf(
                adConfigKey to adConfig
            )
        )
        // 获取远程配置
        remoteConfig.fetchAndActivate().addOnCompleteListener { task ->
            saveAdConfig(remoteConfig, task)
        }

        // 配置更新监听：监听 Firebase 配置变化，一旦更新，SDK会自动调用这里
        remoteConfig.addOnConfigUpdateListener(AdConfigUpdateListener(remoteConfig))

    }
}
