/*
 * Puts a native ad into a TemplateView, from the cache when one is there and by a fresh load
 * otherwise.
 */
package ads

import com.google.admob.AdMobUtils
import com.google.widget.TemplateView

object NativeAdLoader {
    /** Shows a cached native ad for the position, or loads one. */
    fun load(view: TemplateView, position: String) {
        val utils = AdMobUtils.getInstance() ?: return
        // fetch also receives the config's default position. A non-null result is shown and the
        // method returns before any load starts.
        utils.nativeAdCache.fetch(position, utils.adsConfig.defaultPosition)?.let {
            view.setNativeAd(it)
            return
        }
        utils.loadNativeAd(position) { view.setNativeAd(it) }
    }
}
