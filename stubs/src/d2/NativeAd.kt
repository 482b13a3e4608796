// Stand-in for Google Mobile Ads NativeAd (a_2: j = paid-event listener, g = response info, headline) and NativeAdOptions (b_2 + builder a_2).
package d2

import nativead.NativeAdItem
import o1.AdLoad
import o1.ResponseInfo
import o1.g

class a_2(private val unitId: String) : NativeAdItem {
    private var paidListener: ((g) -> Unit)? = null

    fun getHeadline() = "Test ad · $unitId"

    fun j(listener: (g) -> Unit) { paidListener = listener }
    fun g(): ResponseInfo? = AdLoad.responseInfo()
}

class b_2 {
    class a_2 {
        fun a() = b_2()
    }
}
