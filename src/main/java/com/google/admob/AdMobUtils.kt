package com.google.admob

import app.ads.AdCache
import app.ads.AdsConfig
import android.app.Activity
import android.content.Context
import android.util.Log
import d2.b_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import o1.g
import o1.j_2

/**
 * Holds one cache per ad kind. Every cache check and store is keyed by adsConfig.defaultPosition,
 * with the ad position passed alongside.
 */
class AdMobUtils(context: Context, adConfig: AdsConfig) {

    internal val tag = "AdMobUtils"
    private val context: Context = context

    val nativeAdCache = AdCache<d2.a_2>(adConfig)
    val interstitialCache = AdCache<z1.a_2>(adConfig)
    val openAdCache = AdCache<q1.a_2>(adConfig)
    val adsConfig = adConfig


    /**
     * Answers from the caches only and starts no load. Any type other than "P_Inte" or "Open"
     * gives false, as does a position with no bean.
     */
    fun isAdReady(position: String): Boolean {
        val type = adsConfig.getPositionBean(position)?.adsType ?: return false
        return when (type) {
            "P_Inte" -> interstitialCache.hasValidAds(adsConfig.defaultPosition)
            "Open" -> openAdCache.hasValidAds(adsConfig.defaultPosition)
            else -> false
        }
    }

    /**
     * Each branch that does not go on to a load calls next at once, so the caller is not left
     * waiting on an unknown position or a refused limit check.
     */
    fun showAd(position: String, activity: Activity, next: () -> Unit) {
        adsConfig.getPositionBean(position)?.let { adPosition ->
            if (adsConfig.isWithinLimit(adPosition.probability)) {
                when (adPosition.adsType) {
                    "P_Inte" -> loadInterstitialAd(position, activity, next)
                    "Open" -> loadOpenAd(position, activity, next)
                    else -> next()
                }
            } else {
                Log.d(tag, "广告本地限制ap =$position")
                next()
            }
        } ?: run { next() }
    }

    private fun loadInterstitialAd(
        position: String, activity: Activity, next: () -> Unit
    ) {

        // A cached entry is used first. If fetch returns null even though hasValidAds was true,
        // the code falls through to a fresh load.
        if (interstitialCache.hasValidAds(adsConfig.defaultPosition)) {
            interstitialCache.fetch(position, adsConfig.defaultPosition)?.let {
                Log.d(tag, "取出插屏缓存  $position  ${adsConfig.defaultPosition}")
                displayInterstitial(it, next, activity, position)
                return
            }
        }

        adsConfig.getPositionBean(position)?.let { info ->
            if (adsConfig.isWithinLimit(info.probability)) {
                val adPid = adsConfig.getString(info.adsType)
                Log.d(tag, "ap=$position  插屏  ad_pid=$adPid")
                // A null or empty id skips the load and continues with next.
                adPid?.takeIf { it.isNotEmpty() }?.let { pid ->
                    // Gives up waiting for the ad once the configured time has passed
                    val job = CoroutineScope(Dispatchers.Main).launch {
                        // delay takes milliseconds, so a cacheDuration of 5000 runs next after 5 s
                        // unless the load listener cancels this job first.
                        delay(adsConfig.cacheDuration)
                        adsConfig.logEvent(
                            "LOAD_INTE_AD_TIMEOUT_EVENT",
                            "AD_UNIT", position, "CONNECT_COUNTRY", adsConfig.defaultPosition
                        )
                        next()
                    }
                    // The LOAD_TIME reported on success is measured from here.
                    val starTime = System.currentTimeMillis()
                    adsConfig.logEvent(
                        "LOAD_INTE_AD_START",
                        "AD_UNIT", position, "PROBABILITY", info.probability.toString(),
                        "CONNECT_COUNTRY", adsConfig.defaultPosition
                    )

                    // The listener gets the job. Whichever of the timeout and the load finishes
                    // first decides whether next runs or the ad is shown. An ad that arrives late
                    // is cached instead.
                    z1.a_2.c(
                        context, pid, adsConfig.adsListener,
                        InterstitialLoadListener(
                            starTime, this@AdMobUtils, position, job, next, activity
                        )
                    )
                } ?: run {
                    Log.d(tag, "插屏ap= $position")
                    next()
                }
            } else {
                Log.d(tag, "广告本地限制ap =$position")
                next()
            }
        } ?: run {
            Log.d(tag, "插屏ap= $position null")

            next()
        }
    }


    /**
     * Starts a load only when no valid native entry exists. The ad is stored only if that load
     * succeeds.
     */
    fun cacheNativeAd(adPosition: String) {
        if (!nativeAdCache.hasValidAds(adsConfig.defaultPosition)) {
            loadNativeAd(adPosition) {
                Log.d(tag, "缓存本地广告$adPosition  ${adsConfig.defaultPosition}")

                nativeAdCache.put(adPosition, it, adsConfig.defaultPosition)
            }
        }
    }

    /**
     * next receives only a loaded ad. An unknown position, a refused limit check or a null id ends
     * without any callback. request defaults to a freshly built b_2.
     */
    fun loadNativeAd(
        position: String,
        request: b_2 = b_2.a_2().a(),
        next: (d2.a_2) -> Unit
    ) {
        adsConfig.getPositionBean(position)?.let { info ->
            if (adsConfig.isWithinLimit(info.probability)) {

                val adPid = adsConfig.getString(info.adsType)

                Log.d(tag, "广告位置 *****>>>>>  ap=$position  广告单元=$adPid")

                adPid?.let { pid: String ->
                    requestNativeAd(position, pid, request, next)
                }
            } else {
                Log.d(tag, "广告本地限制ap =$position")
            }
        }

    }

    private fun requestNativeAd(
        position: String,
        adPid: String,
        request: b_2,
        next: (d2.a_2) -> Unit
    ) {
        val startTime = System.currentTimeMillis()
        adsConfig.logEvent(
            "LOAD_NATIVE_AD_START",
            "AD_UNIT", position, "CONNECT_COUNTRY", adsConfig.defaultPosition
        )

        o1.d_2.a_2(context, adPid).c { ad ->

            ad.j {
                reportNativeRevenue(adPid, ad, it)
            }
            // Load time is taken before next runs, so it excludes the callback's own work.
            val adTime = System.currentTimeMillis() - startTime
            next(ad)
            Log.d(tag, "ap= $position 加载时间=$adTime")
            adsConfig.logEvent(
                "LOAD_NATIVE_AD_END",
                "AD_UNIT", position, "LOAD_TIME", adTime.toString(),
                "CONNECT_COUNTRY", adsConfig.defaultPosition
            )
        }.e(object : o1.b_2() {
            override fun g(loadAdError: j_2) {
                super.g(loadAdError)
                adsConfig.logEvent(
                    "LOAD_NATIVE_AD_FAIL",
                    "AD_UNIT", position, "CONNECT_COUNTRY", adsConfig.defaultPosition
                )
                Log.d(tag, "ap= $position 加载失败 => $loadAdError")
            }

            override fun r() {
                super.r()
                Log.d(tag, "ap= $position 打开")
            }

            override fun S() {
                super.S()
                adsConfig.logEvent(
                    "NATIVE_AD_CLICK",
                    "AD_UNIT", position, "CONNECT_COUNTRY", adsConfig.defaultPosition
                )
                adsConfig.reset()
                Log.d(tag, "ap= $position 点击")
            }

            override fun m() {
                super.m()
                adsConfig.logEvent(
                    "NATIVE_AD_SHOW",
                    "AD_UNIT", position, "CONNECT_COUNTRY", adsConfig.defaultPosition
                )
                adsConfig.refresh()
                Log.d(tag, "ap= $position impression")

            }


        }).f(request).a().a(adsConfig.adsListener)
    }

    /**
     * Reports the three adValue fields and the unit id, with an empty string when ad.g() or its
     * a() is null.
     */
    private fun reportNativeRevenue(
        adPid: String,
        ad: d2.a_2,
        adValue: g
    ) {
        adsConfig.reportEvent(
            adValue.c(),
            adValue.a(),
            adValue.b(),
            adPid,
            ad.g()?.a() ?: ""
        )
    }

    /**
     * Same flow as loadInterstitialAd, but using openAdCache and OpenLoadListener.
     */
    private fun loadOpenAd(
        position: String, activity: Activity, next: () -> Unit
    ) {
        if (openAdCache.hasValidAds(adsConfig.defaultPosition)) {
            openAdCache.fetch(position, adsConfig.defaultPosition)?.let {
                displayOpenAd(it, next, activity, position)
                return
            }
        }

        adsConfig.getPositionBean(position)?.let { info ->
            if (adsConfig.isWithinLimit(info.probability)) {
                val adPid = adsConfig.getString(info.adsType)
                Log.d(tag, "ap=$position  开屏  ad_pid=$adPid")
                adPid?.takeIf { it.isNotEmpty() }?.let { pid ->
                    // Gives up waiting for the ad once the configured time has passed
                    val job = CoroutineScope(Dispatchers.Main).launch {
                        delay(adsConfig.cacheDuration)
                        adsConfig.logEvent(
                            "LOAD_OPEN_AD_TIMEOUT_EVENT",
                            "AD_UNIT", position, "CONNECT_COUNTRY", adsConfig.defaultPosition
                        )
                        next()
                    }
                    val starTime = System.currentTimeMillis()
                    adsConfig.logEvent(
                        "LOAD_OPEN_AD_START",
                        "AD_UNIT", position, "PROBABILITY", info.probability.toString(),
                        "CONNECT_COUNTRY", adsConfig.defaultPosition
                    )

                    q1.a_2.c(
                        context, pid, adsConfig.adsListener,
                        1, OpenLoadListener(starTime, this@AdMobUtils, position, job, next, activity)
                    )
                } ?: run {
                    Log.d(tag, "开屏ap= $position pid")
                    next()
                }
            } else {
                Log.d(tag, "广告本地限制ap =$position")
                next()
            }

        } ?: run {
            Log.d(tag, "开屏ap= $position null")
            next()
        }
    }

    internal fun displayInterstitial(
        interstitialAd: z1.a_2,
        next: () -> Unit,
        activity: Activity,
        position: String
    ) {
        // The listener is attached before g(activity), so show-time callbacks, including those
        // that call next, are received.
        interstitialAd.d(InterstitialEventListener(next, this, position))
        interstitialAd.e(true)
        interstitialAd.g(activity)
    }

    internal fun displayOpenAd(
        openAd: q1.a_2,
        next: () -> Unit,
        activity: Activity,
        position: String
    ) {
        openAd.d(OpenEventListener(next, this, position))
        openAd.e(true)
        openAd.g(activity)
    }



    /**
     * The first initialize wins. Later calls with another context or config are ignored, and
     * getInstance returns null until the first call.
     */
    companion object {
        private var instance: AdMobUtils? = null

        fun getInstance() = instance

        fun initialize(context: Context, adConfig: AdsConfig) {
            if (getInstance() == null) {
                setInstance(AdMobUtils(context, adConfig))
            }
        }

        private fun setInstance(admob: AdMobUtils) {
            instance = admob
        }

    }

}
