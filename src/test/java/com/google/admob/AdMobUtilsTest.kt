/*
 * Drives AdMobUtils on the Robolectric main looper, whose clock idle advances. The listed packages
 * read the same clock, so moving time also ages the first-start time and cached ads. Results come
 * from three places: nexts counts the next callbacks given to showAd, events lists analytics event
 * names per ad unit, and cfg answers the limit checks. Tests edit bean, the live config of the
 * current helper, to change limits, timeouts and units.
 */
package com.google.admob

import android.app.Activity
import android.os.Looper.getMainLooper
import analytics.AnalyticsHelper
import app.ads.AdCache
import com.google.widget.TemplateView
import com.zenmevik.vpn.MyApplication
import host.Host
import com.zenmevik.vpn.ad.AdsConfigImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystem
import timing.AdsTimer
import utils.PrefsStore
import java.time.Duration

// Instrumented so that their System.currentTimeMillis follows the Robolectric clock
@Config(instrumentedPackages = ["app.ads", "timing", "com.zenmevik.vpn.ad"])
@RunWith(RobolectricTestRunner::class)
class AdMobUtilsTest {
    private lateinit var utils: AdMobUtils
    /**
     * Both are read through getters each time, so they always refer to the helper fetched in
     * setUp.
     */
    private val cfg get() = utils.adsConfig
    private val bean get() = (cfg as AdsConfigImpl).configBean
    /**
     * Lazy, so tests that never show a full-screen ad build no activity.
     */
    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }
    private var nexts = 0

    private fun idle(ms: Long) = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Keeps only events whose AD_UNIT is the given placement and returns their names in order.
     */
    private fun events(unit: String) =
        AnalyticsHelper.events.filter { it.second?.getString("AD_UNIT") == unit }.map { it.first }

    @Before
    fun setUp() {
        // Clearing the stored ad config makes each test start from the same config, not one saved
        // earlier.
        PrefsStore.putString("AD_CONFIG_KEY", null)
        Host.restartAds()
        utils = AdMobUtils.getInstance()!!
        idle(1000) // the start's native_1 preload
        // Clearing after the preload leaves only the test's own events.
        AnalyticsHelper.events.clear()
    }

    @After
    fun tearDown() {
        // These are static app fields, so resetting them keeps one test's connection state out of
        // the next.
        MyApplication.isConnected = false
        MyApplication.sessionId = ""
    }

    // The result page's interstitial loads, shows, counts its impression and then lets the app go on
    @Test
    fun showsAnInterstitialThenGoesOn() {
        // Connected with a session id, so the show event carries it as CONNECT_COUNTRY.
        MyApplication.isConnected = true
        MyApplication.sessionId = "US"
        // A limit of 1 lets this show through, and its impression then reaches the limit.
        bean.adShowLimit = 1
        utils.showAd("position_2", activity) { nexts++ }
        idle(200)
        // At 200 ms the ad isn't shown yet, so next hasn't run. By 400 ms it has run, exactly
        // once.
        assertEquals(0, nexts)
        idle(200)
        assertEquals(1, nexts)
        idle(20_000) // the request timeout passes with no second next
        assertEquals(1, nexts)
        assertEquals(listOf("LOAD_INTE_AD_START", "LOAD_INTE_AD_END", "INTE_AD_SHOW"), events("position_2"))
        assertEquals("US", AnalyticsHelper.events.last().second!!.getString("CONNECT_COUNTRY"))
        // One counted impression against a show limit of 1 now refuses further ads.
        assertFalse(cfg.isWithinLimit(1.0))
    }

    @Test
    fun refusesOverTheLimitsAndOutsideTheProbability() {
        assertTrue(cfg.isWithinLimit(1.0))
        // 1.5 is refused even with no shows or clicks counted.
        assertFalse(cfg.isWithinLimit(1.5))
        utils.showAd("position_1", activity) { nexts++ } // probability 0
        // With probability 0, next runs at once, with no load and no idle.
        assertEquals(1, nexts)
        // Set before the native load so that its single impression reaches the show limit.
        bean.adShowLimit = 1
        utils.loadNativeAd("native_0") { TemplateView(activity).setNativeAd(it) }
        idle(300)
        // The native show is logged before the load's end event.
        assertEquals(listOf("LOAD_NATIVE_AD_START", "NATIVE_AD_SHOW", "LOAD_NATIVE_AD_END"), events("native_0"))
        utils.showAd("position_2", activity) { nexts++ } // one impression reached the show limit
        // Refused, so next runs at once without idling.
        assertEquals(2, nexts)
        bean.adShowLimit = 30
        bean.adClickLimit = 1
        assertTrue(cfg.isWithinLimit(1.0))
        // A click reported straight to the listener counts once, reaching the click limit of 1.
        // The listener's own next callback is unused here.
        InterstitialEventListener({}, utils, "position_2").onAdClicked()
        assertFalse(cfg.isWithinLimit(1.0))
        assertEquals(listOf("INTE_AD_CLICK"), events("position_2"))
    }

    @Test
    fun secondPlacementTierOnlyAfterADayFromTheFirstStart() {
        // Time since the first start decides which tier position_3 uses.
        val start = AdsTimer.getStartTime()
        // Advances to exactly one day after the first start: with start S, the clock lands on S +
        // 86,400,000 ms.
        idle(start + 86_400_000 - ShadowSystem.currentTimeMillis())
        // At exactly one day the first tier still applies. One millisecond later the second tier
        // does.
        assertEquals("Open", cfg.getPositionBean("position_3")!!.adsType)
        idle(1)
        assertEquals("P_Inte", cfg.getPositionBean("position_3")!!.adsType)
    }

    @Test
    fun lateAdsCallNextOnceAndAreShownFromTheCacheNextTime() {
        // A 100 ms timeout runs out before the test ad arrives, so each first showAd below gives
        // up and the ad lands late.
        bean.adRequestTimeout = 100
        for ((position, kind) in listOf("position_2" to "INTE", "position_0" to "OPEN")) {
            nexts = 0
            utils.showAd(position, activity) { nexts++ }
            // At the timeout, next runs once.
            idle(100)
            assertEquals(1, nexts)
            // The late ad still loads and goes into the cache, but next isn't run again.
            idle(1000)
            assertEquals(1, nexts)
            // The second call fetches the cached ad, shows it and runs next once more.
            utils.showAd(position, activity) { nexts++ }
            idle(200)
            assertEquals(2, nexts)
            // Both ad kinds log the cache steps under the same names, ADD_CACHE_INTE and
            // FETCH_CHCHE_INTE.
            assertEquals(
                listOf(
                    "LOAD_${kind}_AD_START", "LOAD_${kind}_AD_TIMEOUT_EVENT", "LOAD_${kind}_AD_END", "ADD_CACHE_INTE",
                    "FETCH_CHCHE_INTE", "${kind}_AD_SHOW"
                ), events(position)
            )
        }
        // a failed load: next at the failure, not again at the timeout
        bean.adRequestTimeout = 15_000
        // Points the interstitial type at the unit "bad", so its load fails.
        bean.adUnits = mapOf("P_Inte" to "bad")
        nexts = 0
        utils.showAd("position_2", activity) { nexts++ }
        idle(200)
        // next ran at the failure, within 200 ms. The 20 s that follow cover the 15 s timeout and
        // bring no second call.
        assertEquals(1, nexts)
        idle(20_000)
        assertEquals(1, nexts)
    }

    @Test
    fun cacheHandsOutTheOldestAdAndDropsAdsAtCacheTime() {
        val cache = AdCache<String>(cfg) // cacheTime 1.5 h
        cache.put("p", "a", "")
        idle(3_600_000)
        cache.put("p", "b", "")
        cache.put("p", "c", "")
        idle(1_800_000)
        // At 5,400,000 ms "a" is exactly cacheTime old and is dropped, so the oldest valid ad,
        // "b", comes out.
        assertEquals("b", cache.fetch("p", ""))
        idle(3_599_999)
        // Now at 8,999,999 ms, "c" is 5,399,999 ms old, 1 ms under cacheTime, so it still counts.
        assertTrue(cache.hasValidAds(""))
        idle(1)
        // At exactly cacheTime "c" is dropped too, leaving nothing to fetch.
        assertNull(cache.fetch("p", ""))
        cache.put("p", "d", "US") // a queue other than the default position's is checked itself
        assertEquals("d", cache.fetch("p", "US"))
    }
}
