// Stand-in for Google Mobile Ads' InterstitialAd (load) and its InterstitialAdLoadCallback.
package com.google.android.gms.ads.interstitial

import android.content.Context
import com.google.android.gms.ads.AdLoad
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenAd
import com.google.android.gms.ads.LoadAdError

class InterstitialAd private constructor(unitId: String) : FullScreenAd(unitId) {
    companion object {
        /**
         * Context and request go unused here, unlike the real load.
         */
        fun load(context: Context, unitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) =
            AdLoad.load(unitId, { callback.onAdLoaded(InterstitialAd(unitId)) }, callback::onAdFailedToLoad)
    }
}

abstract class InterstitialAdLoadCallback {
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
    open fun onAdLoaded(interstitialAd: InterstitialAd) {}
}
