package com.google.admob

import o1.i_2

/**
 * Both b and the error callback c call next, so the caller resumes either way after the show.
 */
class InterstitialEventListener(
    private val next: () -> Unit,
    private val utils: AdMobUtils,
    private val adPosition: String
) : i_2() {

    override fun a() {
        utils.adsConfig.logEvent(
            "INTE_AD_CLICK",
            "AD_UNIT", adPosition, "CONNECT_COUNTRY", utils.adsConfig.defaultPosition
        )
        utils.adsConfig.reset()
    }

    override fun b() {
        next()
    }

    override fun c(adError: o1.a_2) {
        next()
    }

    override fun e() {
        utils.adsConfig.logEvent(
            "INTE_AD_SHOW",
            "AD_UNIT", adPosition, "CONNECT_COUNTRY", utils.adsConfig.defaultPosition
        )
        utils.adsConfig.refresh()
    }
}
