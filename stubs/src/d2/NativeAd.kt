// Stand-in for Google Mobile Ads NativeAd (a_2: j = paid-event listener, g = response info, headline, recordImpression = the impression its ad view records when it first shows the ad) and NativeAdOptions (b_2 + builder a_2).
package d2

import nativead.NativeAdItem
import o1.AdLoad
import o1.ResponseInfo
import o1.g

class a_2(private val unitId: String, private val listener: o1.b_2?) : NativeAdItem {
    private var paidListener: ((g) -> Unit)? = null
    private var shown = false

    fun getHeadline() = "Test ad · $unitId"

    fun j(listener: (g) -> Unit) { paidListener = listener }

    /** One impression per ad: tells the loader's listener (m) and reports the ad's (zero) value. */
    fun recordImpression() {
        if (shown) return
        shown = true
        listener?.m()
        paidListener?.invoke(AdLoad.unpaid())
    }

    fun g(): ResponseInfo? = AdLoad.responseInfo()
}

class b_2 {
    class a_2 {
        fun a() = b_2()
    }
}
