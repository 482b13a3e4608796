// Stand-in for Google Mobile Ads' NativeAd (headline, paid-event listener, response info, and recordImpression: the impression its ad view records when it first shows the ad) and NativeAdOptions (+Builder).
package com.google.android.gms.ads.nativead

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoad
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.ResponseInfo

class NativeAd(private val unitId: String, private val listener: AdListener?) {
    private var onPaidEventListener: OnPaidEventListener? = null
    private var shown = false

    /**
     * A fixed text built from the unit id, where a real native ad carries the advertiser's
     * headline.
     */
    val headline get() = "Test ad · $unitId"

    fun setOnPaidEventListener(listener: OnPaidEventListener) { onPaidEventListener = listener }

    /** One impression per ad: tells the loader's listener and reports the ad's (zero) value. */
    fun recordImpression() {
        if (shown) return
        shown = true
        listener?.onAdImpression()
        onPaidEventListener?.onPaidEvent(AdLoad.unpaid())
    }

    val responseInfo: ResponseInfo? get() = AdLoad.responseInfo()
}

class NativeAdOptions {
    class Builder {
        fun build() = NativeAdOptions()
    }
}
