/*
 * Runs the app's start paths on Robolectric: a cold start through SplashActivity, a return from
 * the background through HotStartActivity, and each without the ad helper. Results come from the
 * next started activity and from OPEN_AD_SHOW events for a placement. Host.await waits until its
 * condition holds, so each condition marks a step the flow must reach.
 */
package com.zenmevik.vpn.ui

import analytics.AnalyticsHelper
import android.content.res.Configuration
import android.os.Looper.getMainLooper
import android.widget.ImageView
import android.widget.TextView
import com.flashap.vpn.R
import com.google.admob.AdMobUtils
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import com.zenmevik.vpn.ui.main.MainActivity
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import utils.PrefsStore
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Each test starts with Firebase up, no recorded events and a new ad helper.
        Host.startFirebase()
        AnalyticsHelper.events.clear()
        Host.restartAds()
    }

    /**
     * nextStartedActivity takes the intent off the queue, so each start is seen once.
     */
    private fun started() = shadowOf(app).nextStartedActivity?.component?.className

    private fun shown(position: String) = AnalyticsHelper.events.any { it.first == "OPEN_AD_SHOW" && it.second?.getString("AD_UNIT") == position }

    @Test
    fun coldStartSeedsServerListShowsAdAndOpensMainScreen() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component?.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).create()
        // create alone already seeds server_list with the exact text of the bundled config asset.
        assertEquals(app.assets.open("config.config").reader().readText(), PrefsStore.getString("server_list", null))
        splash.start().resume().visible()
        // peek leaves the start queued for started() below.
        Host.await { shadowOf(app).peekNextStartedActivity() != null }
        // The position_0 open ad is shown, and the splash finishes itself.
        assertTrue(shown("position_0") && splash.get().isFinishing)
        assertEquals(MainActivity::class.java.name, started())
        // Waits for the server list refresh to report success before building the main screen.
        Host.await { AnalyticsHelper.events.any { it.first == "servers" && it.second?.getString("success") == "true" } }

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Host.await { main.findViewById<TextView>(R.id.nodeServiceTv)?.text == "Auto server" }
        assertEquals("You are not connected", main.findViewById<TextView>(R.id.statusTv).text)
        // The auto node's flag is the US one.
        assertEquals(R.drawable.flag_us, shadowOf(main.findViewById<ImageView>(R.id.nodeIv).drawable).createdFromResId)
        // A plain first start of MainActivity opens nothing else.
        assertNull(started())
    }

    @Test
    fun coldStartWithoutTheAdHelperOpensMainScreen() {
        // With the ad helper stopped, setup alone reaches MainActivity with no waiting.
        Host.stopAds()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(MainActivity::class.java.name, started())
    }

    @Test
    fun warmStartShowsCachedAdAfterThreeSecondsThenMainScreen() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertNull(started())
        // Pausing, stopping and then restarting counts as a return from the background, which
        // starts HotStartActivity.
        main.pause().stop()
        main.restart().resume()
        assertEquals(HotStartActivity::class.java.name, started())

        val utils = AdMobUtils.getInstance()!!
        // Loads an app-open ad straight through the SDK and caches it under position_3 in the
        // default queue, so the warm start finds it ready.
        AppOpenAd.load(app, "ca-app-pub-0000000000000000/1000000003", AdRequest.Builder().build(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(openAd: AppOpenAd) = utils.openAdCache.put("position_3", openAd, "")
        })
        Host.await { utils.isAdReady("position_3") }
        Robolectric.buildActivity(HotStartActivity::class.java).setup()
        // At 2.9 s the cached ad isn't shown and nothing has started. By 3.3 s the ad is shown and
        // MainActivity has started, so the wait ends between the two.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertFalse(shown("position_3"))
        assertNull(started())
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400))
        assertTrue(shown("position_3"))
        assertEquals(MainActivity::class.java.name, started())
    }

    @Test
    fun warmStartWithoutCachedAdLoadsOneAndGoesOnAtOnce() {
        Robolectric.buildActivity(HotStartActivity::class.java).setup()
        // Within 600 ms an ad is loaded and shown and MainActivity is started, with no 3 s wait.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(shown("position_3"))
        assertEquals(MainActivity::class.java.name, started())
    }

    @Test
    fun configurationChangeIsNoTripToTheBackground() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // A rotation recreates the activity. It must end resumed, with no HotStartActivity
        // started.
        main.configurationChange(Configuration(app.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        assertTrue(main.get().lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED))
        assertNull(started())
    }
}
