package com.google.admob

import android.app.Activity
import android.util.Log
import kotlinx.coroutines.Job
import o1.g
import o1.j_2
import z1.b_2

/**
 * Races the timeout job. Only the side that still finds the job active calls next or shows the ad,
 * so next is not run twice for one load.
 */
class InterstitialLoadListener(
    private val startTime: Long,
    private val utils: AdMobUtils,
    private val adPosition: String,
    private val job: Job,
    private val next: () -> Unit,
    private val activity: Activity
) : b_2() {

    override fun a(loadAdError: j_2) {
        utils.adsConfig.logEvent(
            "LOAD_INTE_AD_FAIL",
            "AD_UNIT", adPosition, "CONNECT_COUNTRY", utils.adsConfig.defaultPosition
        )

        // After a timeout the job is no longer active and next has already run, so a failure at
        // this point only logs.
        if (job.isActive) {
            job.cancel()
            next()
        }

        Log.d(utils.tag, "插屏ap= $adPosition 加载失败 => $loadAdError")
    }

    override fun b(interstitialAd: z1.a_2) {
        interstitialAd.f {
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
            // An ad that arrives after the timeout is kept for a later show instead of being
            // displayed now.
            utils.interstitialCache.put(adPosition, interstitialAd, utils.adsConfig.defaultPosition)
        }

        Log.d(utils.tag, "插屏 ap=$adPosition 加载时间=$adTime")
    }

    private fun reportInterstitialRevenue(
        interstitialAd: z1.a_2,
        adValue: g
    ) {
        utils.adsConfig.reportEvent(
            adValue.c(),
            adValue.a(),
            adValue.b(),
            interstitialAd.a(),
            interstitialAd.b().a() ?: ""
        )
    }
}
