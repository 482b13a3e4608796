/*
 * Sends an app-open ad's full-screen events to the shared adsConfig, logging clicks and shows
 * under the position and defaultPosition.
 */
package com.google.admob

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

/**
 * Both the dismiss and the failed-to-show callbacks call next, so the caller resumes either way
 * after the show.
 */
class OpenEventListener(
    private val next: () -> Unit,
    private val utils: AdMobUtils,
    private val adPosition: String
) : FullScreenContentCallback() {

    override fun onAdClicked() {
        utils.adsConfig.logEvent(
            "OPEN_AD_CLICK",
            "AD_UNIT", adPosition, "CONNECT_COUNTRY", utils.adsConfig.defaultPosition
        )
        // A click resets adsConfig and a show refreshes it; no other callback here changes
        // adsConfig state.
        utils.adsConfig.reset()
    }

    override fun onAdDismissedFullScreenContent() {
        next()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        // adError is not logged, so the caller resumes just as it would after a normal close.
        next()
    }

    override fun onAdShowedFullScreenContent() {
        utils.adsConfig.logEvent(
            "OPEN_AD_SHOW",
            "AD_UNIT", adPosition, "CONNECT_COUNTRY", utils.adsConfig.defaultPosition
        )
        utils.adsConfig.refresh()
    }
}
