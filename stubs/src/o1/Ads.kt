// Stand-in for the Google Mobile Ads core types (minified names kept): a_2 AdError, j_2 LoadAdError, b_2 AdListener, d_2 AdLoader (+a_2 Builder), g AdValue, i_2 FullScreenContentCallback, ResponseInfo, and the load/show work the ad stand-ins share.
package o1

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.listener.AdLoadCallback
import com.google.android.gms.ads.AdRequest

open class a_2(val code: Int, val message: String) {
    override fun toString() = "${javaClass.simpleName}(code=$code, message=$message)"
}

class j_2(code: Int, message: String) : a_2(code, message)

open class b_2 {
    open fun g(loadAdError: j_2) {}
    open fun r() {}
    open fun S() {}
    open fun m() {}
}

/** AdValue: c = value in micros, a = currency code, b = precision type. */
class g(private val valueMicros: Long, private val currencyCode: String, private val precisionType: Int) {
    fun c() = valueMicros
    fun a() = currencyCode
    fun b() = precisionType
}

/** a = clicked, b = dismissed, c = failed to show, e = shown. */
open class i_2 {
    open fun a() {}
    open fun b() {}
    open fun c(adError: a_2) {}
    open fun e() {}
}

/** a = the class name of the adapter that served the ad. */
class ResponseInfo(private val adapterClassName: String?) {
    fun a() = adapterClassName
}

/** Loads answer on the main looper after a short delay: a well-formed unit id loads, any other fails. */
internal object AdLoad {
    const val DELAY_MS = 200L
    private val unitId = Regex("ca-app-pub-\\d{16}/\\d{10}")

    fun load(id: String, loaded: () -> Unit, failed: (j_2) -> Unit) {
        Handler(Looper.getMainLooper()).postDelayed({
            if (unitId.matches(id)) loaded() else failed(j_2(1, "Invalid ad unit id '$id'"))
        }, DELAY_MS)
    }

    fun responseInfo() = ResponseInfo(AdLoad::class.java.name)

    // The stand-in earns nothing: each impression reports a zero value (precision 0 = unknown).
    fun unpaid() = g(0L, "USD", 0)
}

/** An interstitial or app-open ad: showing it calls the callback's show (e), then dismiss (b). */
abstract class FullScreenAd(private val unitId: String) {
    private var paidListener: ((g) -> Unit)? = null
    private var callback: i_2? = null

    fun f(listener: (g) -> Unit) { paidListener = listener }
    fun a() = unitId
    fun b() = AdLoad.responseInfo()
    fun d(callback: i_2?) { this.callback = callback }
    fun e(immersive: Boolean) {}

    fun g(activity: Activity) {
        val main = Handler(Looper.getMainLooper())
        main.post { callback?.e(); paidListener?.invoke(AdLoad.unpaid()) }
        main.postDelayed({ callback?.b() }, AdLoad.DELAY_MS)
    }
}

class d_2 private constructor(private val unitId: String, private val callback: AdLoadCallback?, private val listener: b_2?) {
    /** loadAd */
    fun a(request: AdRequest) = AdLoad.load(unitId, { callback?.onAdLoaded(d2.a_2(unitId, listener)) }, { listener?.g(it) })

    class a_2(context: Context, private val unitId: String) {
        private var callback: AdLoadCallback? = null
        private var listener: b_2? = null

        fun c(callback: AdLoadCallback) = apply { this.callback = callback }
        fun e(listener: b_2) = apply { this.listener = listener }
        fun f(options: d2.b_2) = this
        fun a() = d_2(unitId, callback, listener)
    }
}
