// Stand-in for Google Mobile Ads AppOpenAd (a_2; static c = load) and its load callback a_3 (a = failed, b = loaded).
package q1

import android.content.Context
import com.google.android.gms.ads.AdRequest
import fullscreen.FullScreenAdItem
import o1.AdLoad
import o1.FullScreenAd
import o1.j_2

class a_2 private constructor(unitId: String) : FullScreenAd(unitId), FullScreenAdItem {
    abstract class a_3 {
        open fun a(loadAdError: j_2) {}
        open fun b(openAd: a_2) {}
    }

    companion object {
        fun c(context: Context, unitId: String, request: AdRequest, orientation: Int, callback: a_3) =
            AdLoad.load(unitId, { callback.b(a_2(unitId)) }, callback::a)
    }
}
