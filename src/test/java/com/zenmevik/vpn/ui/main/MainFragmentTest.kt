/*
 * Checks the main screen: which node is pending and how it shows, the texts and icons per
 * connection state, the running clock, and navigation with and without the ad helper. Each test
 * builds a fresh MainActivity through start, which waits until the screen shows what the test
 * needs. host, nav and b are getters, so they always read the current activity and fragment. The
 * bundled server list is stored in prefs before each start.
 */
package com.zenmevik.vpn.ui.main

import analytics.AnalyticsHelper
import android.view.View
import android.widget.ImageView
import androidx.navigation.fragment.NavHostFragment
import com.flashap.vpn.R
import com.google.admob.AdMobUtils
import com.google.admob.model.AdsPositionBean
import com.zenmevik.vpn.ad.AdsConfigImpl
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import utils.PrefsStore

@RunWith(RobolectricTestRunner::class)
class MainFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private val servers = app.assets.open("config.config").reader().readText()
    private lateinit var activity: MainActivity
    private val host get() = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment
    private val nav get() = host.navController
    /**
     * The cast only succeeds while MainFragment is the primary destination.
     */
    private val b get() = (host.childFragmentManager.primaryNavigationFragment as MainFragment).binding!!

    @Before
    fun setUp() {
        Host.startFirebase()
        AnalyticsHelper.events.clear()
        Host.restartAds()
        PrefsStore.putString("server_list", servers)
    }

    private fun start(shown: () -> Boolean) {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // setup alone doesn't ensure the screen is filled, so the condition is awaited.
        Host.await(cond = shown)
    }

    /**
     * The resource the drawable was made from, used to compare icons as well as flags.
     */
    private fun flag(iv: ImageView) = shadowOf(iv.drawable).createdFromResId

    @Test
    fun mainScreenShowsPendingNodeStateAdAndNavigates() {
        // With no stored last node, the auto node is pending, and the native ad view is shown.
        start { b.nodeServiceTv.text == "Auto server" && b.nativeAdView.isShown }
        assertEquals(View.GONE, b.nodeAddressTv.visibility)
        assertEquals(R.drawable.flag_us, flag(b.nodeIv))
        // The pending node is also stored as lastNode.
        assertTrue(PrefsStore.getString("lastNode", null)!!.contains("\"us-auto\""))
        assertEquals("You are not connected", b.statusTv.text)
        assertEquals(R.drawable.i_x, flag(b.connectStatusIv))

        b.settingIv.performClick()
        assertEquals(R.id.settingsFragment, nav.currentDestination?.id)
        nav.popBackStack()
        // Waits until mainFragment is current again, since b can only be read from it.
        Host.await { nav.currentDestination?.id == R.id.mainFragment }
        b.locationIv.performClick()
        assertEquals(R.id.feedbackFragment, nav.currentDestination?.id)
        nav.popBackStack()
        Host.await { nav.currentDestination?.id == R.id.mainFragment }
        b.nodeV.performClick()
        assertEquals(R.id.selectLocationFragment, nav.currentDestination?.id)
    }

    @Test
    fun pendingNodeIsTheLastNodeElseTheFirstWhenNoAutoNode() {
        // A stored lastNode wins: its name shows as the address and its country picks the flag.
        PrefsStore.putString("lastNode", """{"id":"gb-lon","address":"127.0.0.1","ip":"127.0.0.1","port":4433,"country":"GB","name":"London","expiredTime":0}""")
        start { b.nodeAddressTv.text == "London" }
        // A named node shows no service text.
        assertEquals("", b.nodeServiceTv.text.toString())
        assertEquals(R.drawable.flag_gb, flag(b.nodeIv))

        PrefsStore.putString("lastNode", null)
        // Drops each list line holding "auto": true. No auto node remains, so the first node, New
        // York, is chosen and stored.
        PrefsStore.putString("server_list", servers.lines().filter { !it.contains("\"auto\": true") }.joinToString("\n"))
        start { b.nodeAddressTv.text == "New York" }
        assertEquals("Free servers", b.nodeServiceTv.text.toString())
        assertTrue(PrefsStore.getString("lastNode", null)!!.contains("\"us-nyc\""))
    }

    @Test
    fun stateTextsIconsAndClockFollowStateCode() {
        // Connected a day, an hour, a minute and a second ago.
        PrefsStore.putLong(app, "linkSuccessTime", System.currentTimeMillis() - 90_061_000L)
        start { b.nodeServiceTv.text.isNotEmpty() }
        val state = activity.viewModel.stateCode
        // Setting the state value drives the screen directly, with no VPN involved.
        state.value = 1
        assertEquals("Connecting…", b.statusTv.text)
        // While connecting, settings and node choice are disabled and the not-connected icon is
        // hidden.
        assertFalse(b.settingIv.isEnabled || b.nodeV.isEnabled || b.noConnectedIv.isShown)
        state.value = 3
        assertEquals("Disconnecting…", b.statusTv.text)

        state.value = 2
        assertEquals("You are connected", b.statusTv.text)
        assertEquals(R.drawable.i_yes, flag(b.connectStatusIv))
        assertTrue(b.settingIv.isEnabled && b.timeLl.isShown && b.dayTv.isShown)
        // 90,061,000 ms is 86,400,000 + 3,600,000 + 60,000 + 1,000, so the clock reads 1 day, 01
        // hour, 01 minute.
        assertEquals(listOf("1", "01", "01"), listOf(b.dayTv.text, b.hourTv.text, b.minutesTv.text).map { it.toString() })
        val second = b.secondTv.text.toString()
        // The seconds field changes within 3 s, so the clock is running.
        Host.await(3_000) { b.secondTv.text.toString() != second }

        state.value = 4
        assertEquals("You are not connected", b.statusTv.text)
        // The clock hides once the state is not connected.
        assertFalse(b.timeLl.isShown)
    }

    @Test
    fun withoutTheAdHelperTheListAndTheResultPageStillOpen() {
        start { b.nodeServiceTv.text.isNotEmpty() }
        // The helper stops after the screen is up, so both steps below must work without an ad
        // helper.
        Host.stopAds()
        b.nodeV.performClick()
        assertEquals(R.id.selectLocationFragment, nav.currentDestination?.id)
        nav.popBackStack()
        // State 5 opens the connection result page.
        activity.handleVpnState(5)
        assertEquals(R.id.connectReportFragment, nav.currentDestination?.id)
    }

    @Test
    fun locationListOpensAfterThePosition1Ad() {
        val config = (AdMobUtils.getInstance()!!.adsConfig as AdsConfigImpl).configBean
        // Adds a position_1 entry with probability 1 and the interstitial type to every placement
        // map, so tapping the node shows an ad first.
        config.placement = config.placement!!.map { it + ("position_1" to AdsPositionBean(probability = 1.0, adsType = "P_Inte")) }
        start { b.nodeServiceTv.text.isNotEmpty() }
        b.nodeV.performClick()
        // The screen is still main right after the tap, because the list opens only after the ad.
        assertEquals(R.id.mainFragment, nav.currentDestination?.id)
        Host.await { nav.currentDestination?.id == R.id.selectLocationFragment }
        assertTrue(AnalyticsHelper.events.any { it.first == "INTE_AD_SHOW" && it.second?.getString("AD_UNIT") == "position_1" })
    }
}
