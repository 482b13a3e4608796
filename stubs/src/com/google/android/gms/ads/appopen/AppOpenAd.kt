// Stand-in for Google Mobile Ads' AppOpenAd (load) and its AppOpenAdLoadCallback.
package com.google.android.gms.ads.appopen

import android.content.Context
import com.google.android.gms.ads.AdLoad
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenAd
import com.google.android.gms.ads.LoadAdError

class AppOpenAd private constructor(unitId: String) : FullScreenAd(unitId) {
    abstract class AppOpenAdLoadCallback {
        open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
        open fun onAdLoaded(openAd: AppOpenAd) {}
    }

    companion object {
        const val APP_OPEN_AD_ORIENTATION_PORTRAIT = 1

        /**
         * Context, request and orientation go unused here, unlike the real load.
         */
        fun load(context: Context, unitId: String, request: AdRequest, orientation: Int, callback: AppOpenAdLoadCallback) =
            AdLoad.load(unitId, { callback.onAdLoaded(AppOpenAd(unitId)) }, callback::onAdFailedToLoad)
    }
}
