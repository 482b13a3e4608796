/*
 * Adapts an AdsConfigBean to the AdsConfig interface. Placements are picked by time elapsed since
 * AdsTimer's start time, and ad unit ids by whether the VPN is connected. Showing is allowed only
 * while the stored show and click limits are unmet and a random draw passes. The show and click
 * counters live in AdSpUtil: refresh increments the show count and reset increments the click
 * count.
 */
package com.zenmevik.vpn.ad

import app.ads.AdsConfig
import storage.AdSpUtil
import timing.AdsTimer
import analytics.AnalyticsHelper
import analytics.EventBundleBuilder
import com.google.admob.model.AdsConfigBean
import com.google.admob.model.AdsPositionBean
import com.google.android.gms.ads.AdRequest
import com.zenmevik.vpn.MyApplication

class AdsConfigImpl(var configBean: AdsConfigBean) : AdsConfig {

    /**
     * Built on first use with the application context, so it is not created until a limit check or
     * counter call needs it.
     */
    private val adSpUtil: AdSpUtil by lazy {
        AdSpUtil(MyApplication.getAppContext())
    }

    // More than a day after the start time the second placement set is used, otherwise the first
    override fun getPositionBean(adPosition: String): AdsPositionBean? {
        // 86400000 ms is 24 hours, and the check is strictly greater. An elapsed time of exactly
        // 86400000 still reads placement index 0.
        return if (System.currentTimeMillis() - AdsTimer.getStartTime() > 86400000) {
            configBean.placement?.get(1)?.get(adPosition)
        } else {
            configBean.placement?.get(0)?.get(adPosition)
        }
    }

    override fun isWithinLimit(probability: Double): Boolean {
        // If either stored limit is reached, this returns false without drawing a random number.
        return if (adSpUtil.isShowLimitReached(configBean.adShowLimit) ||
            adSpUtil.isClickLimitReached(configBean.adClickLimit)
        ) {
            false
        } else {
            passesProbability(probability)
        }
    }

    override fun getCacheSize(): Int {
        return configBean.openAdInterval
    }

    override fun logEvent(eventName: String, vararg keyAndValues: String) {
        if (keyAndValues.isEmpty()) {
            AnalyticsHelper.getInstance(MyApplication.getAppContext()).logEvent(eventName, null)
        } else {
            // An odd count, such as three strings, throws before anything is logged. Otherwise the
            // strings are read in order as key then value.
            if (keyAndValues.size % 2 != 0) {
                throw IllegalArgumentException("key Value 必须成对出现")
            }
            val firebaseAnalytics = AnalyticsHelper.getInstance(MyApplication.getAppContext())
            val builder = EventBundleBuilder()
            var index = 0
            while (index < keyAndValues.size) {
                builder.put(keyAndValues[index], keyAndValues[index + 1])
                index += 2
            }
            firebaseAnalytics.logEvent(eventName, builder.build())
        }
    }

    override fun getString(adsType: String): String? {
        val map = if (MyApplication.isVpnConnected()) {
            configBean.connectedUnits
        } else {
            configBean.adUnits
        }
        // A missing key yields null.
        return map[adsType] as String?
    }

    override fun reportEvent(
        valueMicros: Long,
        currency: String,
        precisionType: Int,
        adUnitId: String,
        networkAdapter: String
    ) {

    }

    override fun reset() {
        adSpUtil.countClick()
    }

    override fun getCacheDuration(): Long {
        return configBean.adRequestTimeout
    }


    override fun getCacheHours(): Double {
        return configBean.cacheTime
    }

    override fun getDefaultPosition(): String {
        return MyApplication.getDefaultPosition()
    }

    override fun getAdRequest(): AdRequest {
        return AdRequest.Builder().build()
    }


    override fun passesProbability(probability: Double): Boolean {
        // 0.3 passes when Math.random() returns at most 0.3, about 30% of calls. A negative value
        // never passes, because the draw is never below zero.
        if (probability == 0.0 || probability > 1.0)
            return false
        return Math.random() <= probability
    }

    override fun refresh() {
        adSpUtil.countShow()
    }
}
