/*
 * A FrameLayout holding one TextView for the ad headline. setNativeAd fills the text and shows the
 * view, destroyNativeAd clears it and hides the view, and a flag decides whether touches pass to
 * the child.
 */
package com.google.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.google.android.gms.ads.nativead.NativeAd

/** The app's native-ad view: shows the ad's headline. */
class TemplateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val headline = TextView(context).also { addView(it) }
    private var clickEnabled = true

    fun setNativeAd(ad: NativeAd) {
        headline.text = ad.headline
        isVisible = true
        // recordImpression runs on every call, after the view has been made visible.
        ad.recordImpression()
    }

    /** With clicks off, touches stop here and do not reach the ad. */
    fun setEnabledClick(enabled: Boolean) {
        clickEnabled = enabled
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = !clickEnabled

    /** Drops the ad and hides the view. */
    fun destroyNativeAd() {
        headline.text = null
        isVisible = false
    }
}
