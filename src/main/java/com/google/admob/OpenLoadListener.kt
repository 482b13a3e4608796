/*
 * Handles the outcome of one app-open load started by AdMobUtils, using that load's timeout job to
 * decide who resumes the caller. An active job is cancelled here, and then a failure calls next
 * while a loaded ad is shown through displayOpenAd. An inactive job means next already ran, so a
 * failure is only logged and a loaded ad is stored in openAdCache.
 */
package com.google.admob

import android.app.Activity
import android.util.Log
import kotlinx.coroutines.Job
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

class OpenLoadListener(
    private val startTime: Long,
    private val utils: AdMobUtils,
    private val adPosition: String,
    private val job: Job,
    private val next: () -> Unit,
    private val activity: Activity
) : AppOpenAd.AppOpenAdLoadCallback() {


    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        utils.adsConfig.logEvent(
            "LOAD_OPEN_AD_FAIL",
            "AD_UNIT", adPosition, "CONNECT_COUNTRY", utils.adsConfig.defaultPosition
        )

        // This is skipped after the timeout, so next runs only once.
        if (job.isActive) {
            job.cancel()
            next()
        }

        Log.d(utils.tag, "开屏ap= $adPosition 加载失败 => $loadAdError")
    }

    override fun onAdLoaded(openAd: AppOpenAd) {
        openAd.setOnPaidEventListener {
            reportOpenRevenue(openAd, it)
        }
        // LOAD_TIME is the number of milliseconds since the load began, for example 1200 when the
        // ad arrives 1.2 seconds after the start.
        val adTime = System.currentTimeMillis() - startTime
        utils.adsConfig.logEvent(
            "LOAD_OPEN_AD_END",
            "AD_UNIT", adPosition, "LOAD_TIME", adTime.toString(),
            "CONNECT_COUNTRY", utils.adsConfig.defaultPosition
        )
        if (job.isActive) {
            job.cancel()
            utils.displayOpenAd(openAd, next, activity, adPosition)
        } else {
            utils.openAdCache.put(adPosition, openAd, utils.adsConfig.defaultPosition)
        }

        Log.d(utils.tag, "开屏ap= $adPosition 加载时间=$adTime")
    }

    private fun reportOpenRevenue(
        openAd: AppOpenAd,
        adValue: AdValue
    ) {
        // Uses the ad's own adUnitId, and an empty string when the adapter class name is null.
        utils.adsConfig.reportEvent(
            adValue.valueMicros,
            adValue.currencyCode,
            adValue.precisionType,
            openAd.adUnitId,
            openAd.responseInfo.mediationAdapterClassName ?: ""
        )
    }
}
