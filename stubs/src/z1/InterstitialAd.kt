// Stand-in for Google Mobile Ads InterstitialAd (a_2; static c = load) and its load callback b_2 (a = failed, b = loaded).
package z1

import android.content.Context
import com.google.android.gms.ads.AdRequest
import interstitial.InterstitialAdItem
import o1.AdLoad
import o1.FullScreenAd
import o1.j_2

class a_2 private constructor(unitId: String) : FullScreenAd(unitId), InterstitialAdItem {
    companion object {
        fun c(context: Context, unitId: String, request: AdRequest, callback: b_2) =
            AdLoad.load(unitId, { callback.b(a_2(unitId)) }, callback::a)
    }
}

abstract class b_2 {
    open fun a(loadAdError: j_2) {}
    open fun b(interstitialAd: a_2) {}
}
