/*
 * Receives the result of one interstitial load started by AdMobUtils and settles it against that
 * load's timeout job. While the job is still active this listener owns the caller's next: it
 * cancels the job, then resumes the caller on failure or shows the ad on success. Once the timeout
 * has fired, a failure is only logged and a loaded ad goes into interstitialCache for a later
 * fetch.
 */
package com.google.admob

import android.app.Activity
import android.util.Log
import kotlinx.coroutines.Job
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class InterstitialLoadListener(
    private val startTime: Long,
    private val utils: AdMobUtils,
    private val adPosition: String,
    private val job: Job,
    private val next: () -> Unit,
    private val activity: Activity
) : InterstitialAdLoadCallback() {

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        utils.adsConfig.logEvent(
            "LOAD_INTE_AD_FAIL",
            "AD_UNIT", adPosition, "CONNECT_COUNTRY", utils.adsConfig.defaultPosition
        )

        // The timeout has already called next if the job is inactive, so calling it here would
        // resume the caller twice.
        if (job.isActive) {
            job.cancel()
            next()
        }

        Log.d(utils.tag, "插屏ap= $adPosition 加载失败 => $loadAdError")
    }

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        // Revenue is reported with the ad's own adUnitId and adapter class name, using an empty
        // string when that name is null.
        interstitialAd.setOnPaidEventListener {
            reportInterstitialRevenue(interstitialAd, it)
        }
        val adTime = System.currentTimeMillis() - startTime
        utils.adsConfig.logEvent(
            "LOAD_INTE_AD_END",
            "AD_UNIT", adPosition, "LOAD_TIME", adTime.toString(),
            "CONNECT_COUNTRY", utils.adsConfig.defaultPosition
        )
        if (job.isActive) {
            job.cancel()
            utils.displayInterstitial(interstitialAd, next, activity, adPosition)
        } else {
            // With a 5000 ms timeout and a load at 7000 ms, the caller has already resumed, so the
            // ad is kept for the next loadInterstitialAd or isAdReady check.
            utils.interstitialCache.put(adPosition, interstitialAd, utils.adsConfig.defaultPosition)
        }

        Log.d(utils.tag, "插屏 ap=$adPosition 加载时间=$adTime")
    }

    private fun reportInterstitialRevenue(
        interstitialAd: InterstitialAd,
        adValue: AdValue
    ) {
        utils.adsConfig.reportEvent(
            adValue.valueMicros,
            adValue.currencyCode,
            adValue.precisionType,
            interstitialAd.adUnitId,
            interstitialAd.responseInfo.mediationAdapterClassName ?: ""
        )
    }
}
