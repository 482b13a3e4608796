// Stand-in for the Google Mobile Ads core types: AdError, LoadAdError, AdListener, AdLoader (+Builder), AdValue, OnPaidEventListener, FullScreenContentCallback, ResponseInfo, and the load/show work the ad stand-ins share.
package com.google.android.gms.ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.listener.AdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

open class AdError(val code: Int, val message: String) {
    override fun toString() = "${javaClass.simpleName}(code=$code, message=$message)"
}

class LoadAdError(code: Int, message: String) : AdError(code, message)

open class AdListener {
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
    open fun onAdOpened() {}
    open fun onAdClicked() {}
    open fun onAdImpression() {}
}

class AdValue(val valueMicros: Long, val currencyCode: String, val precisionType: Int)

fun interface OnPaidEventListener {
    fun onPaidEvent(adValue: AdValue)
}

open class FullScreenContentCallback {
    open fun onAdClicked() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdShowedFullScreenContent() {}
}

/** mediationAdapterClassName: the class name of the adapter that served the ad. */
class ResponseInfo(val mediationAdapterClassName: String?)

/** Loads answer on the main looper after a short delay: a well-formed unit id loads, any other fails. */
internal object AdLoad {
    const val DELAY_MS = 200L
    private val unitId = Regex("ca-app-pub-\\d{16}/\\d{10}")

    /**
     * Every well-formed unit id loads after 200 ms with no network request, unlike Google Mobile
     * Ads, where a load can fail for want of a fill or a network.
     */
    fun load(id: String, loaded: () -> Unit, failed: (LoadAdError) -> Unit) {
        Handler(Looper.getMainLooper()).postDelayed({
            if (unitId.matches(id)) loaded() else failed(LoadAdError(1, "Invalid ad unit id '$id'"))
        }, DELAY_MS)
    }

    fun responseInfo() = ResponseInfo(AdLoad::class.java.name)

    // The stand-in earns nothing: each impression reports a zero value (precision 0 = unknown).
    fun unpaid() = AdValue(0L, "USD", 0)
}

/** An interstitial or app-open ad: showing it calls the callback's shown, then dismissed. */
abstract class FullScreenAd(val adUnitId: String) {
    private var onPaidEventListener: OnPaidEventListener? = null
    private var fullScreenContentCallback: FullScreenContentCallback? = null

    fun setOnPaidEventListener(listener: OnPaidEventListener) { onPaidEventListener = listener }
    val responseInfo get() = AdLoad.responseInfo()
    fun setFullScreenContentCallback(callback: FullScreenContentCallback?) { fullScreenContentCallback = callback }
    fun setImmersiveMode(immersive: Boolean) {}

    /**
     * Dismisses itself after 200 ms, while a real full-screen ad stays until the user closes it.
     */
    fun show(activity: Activity) {
        val main = Handler(Looper.getMainLooper())
        main.post { fullScreenContentCallback?.onAdShowedFullScreenContent(); onPaidEventListener?.onPaidEvent(AdLoad.unpaid()) }
        main.postDelayed({ fullScreenContentCallback?.onAdDismissedFullScreenContent() }, AdLoad.DELAY_MS)
    }
}

class AdLoader private constructor(private val unitId: String, private val callback: AdLoadCallback?, private val listener: AdListener?) {
    fun loadAd(request: AdRequest) =
        AdLoad.load(unitId, { callback?.onAdLoaded(NativeAd(unitId, listener)) }, { listener?.onAdFailedToLoad(it) })

    class Builder(context: Context, private val unitId: String) {
        private var callback: AdLoadCallback? = null
        private var listener: AdListener? = null

        fun forNativeAd(callback: AdLoadCallback) = apply { this.callback = callback }
        fun withAdListener(listener: AdListener) = apply { this.listener = listener }
        // The options are ignored here.
        fun withNativeAdOptions(options: NativeAdOptions) = this
        fun build() = AdLoader(unitId, callback, listener)
    }
}
