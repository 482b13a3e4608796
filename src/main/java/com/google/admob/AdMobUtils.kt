/*
 * Loads, caches and shows Google Mobile Ads native, interstitial and app-open ads for named
 * positions, and sends every full-screen path back to a caller-supplied next callback. showAd
 * looks up the position in AdsConfig, applies its probability limit and picks a loader by adsType.
 * The full-screen loaders first try the matching AdCache. On a miss they start a timeout coroutine
 * and an SDK load, and the load's listener either shows the ad or, if the timeout already ran,
 * caches it. Cache validity is always checked against adsConfig.defaultPosition, and one shared
 * instance is created through the companion's initialize and read with getInstance.
 */
package com.google.admob

import app.ads.AdCache
import app.ads.AdsConfig
import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AdMobUtils(context: Context, adConfig: AdsConfig) {

    /**
     * internal so the load and event listeners in this package log under the same tag.
     */
    internal val tag = "AdMobUtils"
    /**
     * Kept for the SDK load calls; every load this instance makes uses this one context.
     */
    private val context: Context = context

    /**
     * Each cache holds ready ads of one format, all built from the same config. Only cacheNativeAd
     * fills the native cache, while the load listeners put late-arriving full-screen ads into the
     * other two.
     */
    val nativeAdCache = AdCache<NativeAd>(adConfig)
    val interstitialCache = AdCache<InterstitialAd>(adConfig)
    val openAdCache = AdCache<AppOpenAd>(adConfig)
    /**
     * Exposed so the listeners can read defaultPosition, log events and call reset or refresh on
     * the same config this class uses.
     */
    val adsConfig = adConfig


    /**
     * Returns true only for a known position whose adsType is P_Inte or Open and whose cache holds
     * a valid ad for defaultPosition. Native and other types, and unknown positions, give false.
     * The lookup uses defaultPosition rather than position, so two positions of the same type
     * always get the same answer.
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
     * next is called right here when the position is unknown, the probability check refuses, or
     * the type is neither P_Inte nor Open. Otherwise the chosen loader takes over the duty of
     * calling next.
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

    /**
     * On a cache hit the ad is shown before the position and limit are read again, so the
     * probability check and the start and timeout events are skipped. On a miss, next runs once,
     * through whichever comes first: the timeout coroutine, a load failure, or the close or failed
     * show of the loaded ad.
     */
    private fun loadInterstitialAd(
        position: String, activity: Activity, next: () -> Unit
    ) {

        if (interstitialCache.hasValidAds(adsConfig.defaultPosition)) {
            interstitialCache.fetch(position, adsConfig.defaultPosition)?.let {
                Log.d(tag, "取出插屏缓存  $position  ${adsConfig.defaultPosition}")
                displayInterstitial(it, next, activity, position)
                // return leaves the whole method, so no fresh load starts. If fetch yields null
                // even though hasValidAds passed, control falls through to a network load.
                return
            }
        }

        adsConfig.getPositionBean(position)?.let { info ->
            if (adsConfig.isWithinLimit(info.probability)) {
                val adPid = adsConfig.getString(info.adsType)
                Log.d(tag, "ap=$position  插屏  ad_pid=$adPid")
                // A null or empty unit id skips the load and resumes the caller at once.
                adPid?.takeIf { it.isNotEmpty() }?.let { pid ->
                    // Gives up waiting for the ad once the configured time has passed
                    val job = CoroutineScope(Dispatchers.Main).launch {
                        // delay counts milliseconds, so a cacheDuration of 5000 gives up after
                        // five seconds. The listener cancels this job while it is still active, so
                        // the timeout event and next fire only when the SDK has not answered in
                        // time.
                        delay(adsConfig.cacheDuration)
                        adsConfig.logEvent(
                            "LOAD_INTE_AD_TIMEOUT_EVENT",
                            "AD_UNIT", position, "CONNECT_COUNTRY", adsConfig.defaultPosition
                        )
                        next()
                    }
                    // Passed to the listener, which reports the current time minus this as
                    // LOAD_TIME; a start at 1000 and a load at 3400 report 2400.
                    val starTime = System.currentTimeMillis()
                    adsConfig.logEvent(
                        "LOAD_INTE_AD_START",
                        "AD_UNIT", position, "PROBABILITY", info.probability.toString(),
                        "CONNECT_COUNTRY", adsConfig.defaultPosition
                    )

                    // The listener gets job and next so it can use job.isActive to decide whether
                    // to show the ad now or cache it for later.
                    InterstitialAd.load(
                        context, pid, adsConfig.adRequest,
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
     * Prefetches a native ad only when none is valid for defaultPosition, so calls made while a
     * valid ad is cached start no load. The ad is stored under adPosition and defaultPosition, and
     * a failed load stores nothing.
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
     * without any callback. options defaults to freshly built NativeAdOptions.
     */
    fun loadNativeAd(
        position: String,
        options: NativeAdOptions = NativeAdOptions.Builder().build(),
        next: (NativeAd) -> Unit
    ) {
        // No timeout is started here, unlike the full-screen loaders, so a slow or failed load
        // never calls next.
        adsConfig.getPositionBean(position)?.let { info ->
            if (adsConfig.isWithinLimit(info.probability)) {

                val adPid = adsConfig.getString(info.adsType)

                Log.d(tag, "广告位置 *****>>>>>  ap=$position  广告单元=$adPid")

                adPid?.let { pid: String ->
                    requestNativeAd(position, pid, options, next)
                }
            } else {
                Log.d(tag, "广告本地限制ap =$position")
            }
        }

    }

    /**
     * Builds an AdLoader for the given unit id. The forNativeAd block hands each loaded ad to
     * next, but the AdListener only logs and updates adsConfig, so a failure never reaches next.
     */
    private fun requestNativeAd(
        position: String,
        adPid: String,
        options: NativeAdOptions,
        next: (NativeAd) -> Unit
    ) {
        val startTime = System.currentTimeMillis()
        adsConfig.logEvent(
            "LOAD_NATIVE_AD_START",
            "AD_UNIT", position, "CONNECT_COUNTRY", adsConfig.defaultPosition
        )

        AdLoader.Builder(context, adPid).forNativeAd { ad ->

            ad.setOnPaidEventListener {
                reportNativeRevenue(adPid, ad, it)
            }
            val adTime = System.currentTimeMillis() - startTime
            // adTime is taken before next runs, so the logged LOAD_TIME covers only the SDK load
            // and not the caller's handling.
            next(ad)
            Log.d(tag, "ap= $position 加载时间=$adTime")
            adsConfig.logEvent(
                "LOAD_NATIVE_AD_END",
                "AD_UNIT", position, "LOAD_TIME", adTime.toString(),
                "CONNECT_COUNTRY", adsConfig.defaultPosition
            )
        }.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                adsConfig.logEvent(
                    "LOAD_NATIVE_AD_FAIL",
                    "AD_UNIT", position, "CONNECT_COUNTRY", adsConfig.defaultPosition
                )
                Log.d(tag, "ap= $position 加载失败 => $loadAdError")
            }

            override fun onAdOpened() {
                super.onAdOpened()
                Log.d(tag, "ap= $position 打开")
            }

            override fun onAdClicked() {
                super.onAdClicked()
                adsConfig.logEvent(
                    "NATIVE_AD_CLICK",
                    "AD_UNIT", position, "CONNECT_COUNTRY", adsConfig.defaultPosition
                )
                // A click resets adsConfig and an impression refreshes it, and both full-screen
                // event listeners follow the same pairing.
                adsConfig.reset()
                Log.d(tag, "ap= $position 点击")
            }

            override fun onAdImpression() {
                super.onAdImpression()
                adsConfig.logEvent(
                    "NATIVE_AD_SHOW",
                    "AD_UNIT", position, "CONNECT_COUNTRY", adsConfig.defaultPosition
                )
                adsConfig.refresh()
                Log.d(tag, "ap= $position impression")

            }


        }).withNativeAdOptions(options).build().loadAd(adsConfig.adRequest)
    }

    /**
     * Reports the three adValue fields and the unit id, with an empty string when ad.responseInfo or
     * its mediationAdapterClassName is null.
     */
    private fun reportNativeRevenue(
        adPid: String,
        ad: NativeAd,
        adValue: AdValue
    ) {
        adsConfig.reportEvent(
            adValue.valueMicros,
            adValue.currencyCode,
            adValue.precisionType,
            adPid,
            ad.responseInfo?.mediationAdapterClassName ?: ""
        )
    }

    /**
     * Works like loadInterstitialAd for app-open ads. A cache hit is shown before the limit check;
     * otherwise a timed load runs, and OpenLoadListener shows or caches the ad.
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
                // A null or empty unit id skips the load and calls next at once.
                adPid?.takeIf { it.isNotEmpty() }?.let { pid ->
                    // Gives up waiting for the ad once the configured time has passed
                    val job = CoroutineScope(Dispatchers.Main).launch {
                        // The same timeout contract as the interstitial path: once this job fires
                        // the caller has resumed, and OpenLoadListener caches a late ad rather
                        // than showing it.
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

                    // The ad is requested in portrait orientation only.
                    AppOpenAd.load(
                        context, pid, adsConfig.adRequest,
                        AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                        OpenLoadListener(starTime, this@AdMobUtils, position, job, next, activity)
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
        interstitialAd: InterstitialAd,
        next: () -> Unit,
        activity: Activity,
        position: String
    ) {
        // The listener is attached before show(activity), so show-time callbacks, including those
        // that call next, are received.
        interstitialAd.setFullScreenContentCallback(InterstitialEventListener(next, this, position))
        interstitialAd.setImmersiveMode(true)
        interstitialAd.show(activity)
    }

    /**
     * Steps run in the same order as displayInterstitial: the callback is set first so a dismiss
     * or a failed show reaches next, then immersive mode, then show.
     */
    internal fun displayOpenAd(
        openAd: AppOpenAd,
        next: () -> Unit,
        activity: Activity,
        position: String
    ) {
        openAd.setFullScreenContentCallback(OpenEventListener(next, this, position))
        openAd.setImmersiveMode(true)
        openAd.show(activity)
    }



    companion object {
        /**
         * Stays null until initialize runs, so callers of getInstance must handle null.
         */
        private var instance: AdMobUtils? = null

        fun getInstance() = instance

        /**
         * Only the first call builds the instance. Later calls with another context or config are
         * ignored, and the first ones stay in use.
         */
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
