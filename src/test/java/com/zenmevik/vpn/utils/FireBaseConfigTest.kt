/*
 * Checks under Robolectric that the remote config's adConfig value is saved under AD_CONFIG_KEY
 * and read by the next ads start. Remote values are injected as the remoteconfig.adConfig system
 * property, which tearDown clears. settle waits out pending remote config work, and loadedBean
 * restarts the ads so the saved string is parsed anew.
 */
package com.zenmevik.vpn.utils

import com.google.admob.AdMobUtils
import com.google.admob.model.AdsConfigBean
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.zenmevik.vpn.MyApplication
import com.zenmevik.vpn.ad.AdsConfigImpl
import android.os.Looper.getMainLooper
import host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import utils.PrefsStore

@RunWith(RobolectricTestRunner::class)
class FireBaseConfigTest {
    /**
     * Its limit of 7 differs from the built-in 30, so the limit read back shows which config is in
     * force.
     */
    private val remote = """{"adShowLimit":7,"adUnits":{},"connectedUnits":{}}"""

    private fun saved() = PrefsStore.getString("AD_CONFIG_KEY", null)

    /** Lets the remote config's queued work and its completions on the main thread finish. */
    private fun settle() {
        // activate runs on the remote config's single worker thread, so its task completes only
        // after work queued earlier; it also activates any fetched values.
        val barrier = Firebase.remoteConfig.activate()
        Host.await { barrier.isComplete }
        shadowOf(getMainLooper()).idle()
    }

    /** The ad config the next start's loadAdsConfig puts in force (the first AdMobUtils.initialize wins). */
    private fun loadedBean(): AdsConfigBean {
        Host.restartAds()
        return (AdMobUtils.getInstance()!!.adsConfig as AdsConfigImpl).configBean
    }

    /**
     * Without this, a fetch still running from the start could save over the value a test sets.
     */
    @Before
    fun setUp() = settle() // the start's fetch (MyApplication.onCreate) has saved its value

    @After
    fun tearDown() {
        // The property is process-wide; left set, every later fetch would return this remote
        // value.
        System.clearProperty("remoteconfig.adConfig")
    }

    // Each start's fetch saves adConfig (the in-app default with no remote value), and the next start's ads run on it
    @Test
    fun fetchedAdConfigIsSavedAndUsedByTheAds() {
        // Cleared first so the wait below proves that this init saved a value.
        PrefsStore.putString("AD_CONFIG_KEY", null)
        FireBaseConfig.init()
        Host.await { saved() != null }
        assertTrue(saved()!!.contains("YOUR_INTERSTITIAL_AD_UNIT_ID"))
        System.setProperty("remoteconfig.adConfig", remote)
        FireBaseConfig.init()
        Host.await { saved() == remote }
        assertEquals(7, loadedBean().adShowLimit)
    }

    @Test
    fun onlyAnUpdateOfAdConfigSavesIt() {
        PrefsStore.putString("AD_CONFIG_KEY", "old")
        val listener = FireBaseConfig.AdConfigUpdateListener(Firebase.remoteConfig)
        listener.onUpdate(ConfigUpdate(setOf("otherKey")))
        // Lets any save this update queued finish, so the check cannot pass before that save
        // lands.
        settle()
        assertEquals("old", saved())
        listener.onUpdate(ConfigUpdate(setOf("otherKey", "adConfig")))
        Host.await { saved() != "old" }
        assertTrue(saved()!!.contains("adShowLimit"))
    }

    @Test
    fun missingOrBrokenSavedConfigFallsBackToTheBuiltInOne() {
        // Absent, truncated and empty saved strings must each give the built-in config.
        for (stored in listOf(null, "{\"adShowLimit\":", "")) {
            PrefsStore.putString("AD_CONFIG_KEY", stored)
            val bean = loadedBean()
            assertEquals("ca-app-pub-0000000000000000/1000000001", bean.adUnits["P_Inte"])
            assertEquals(30, bean.adShowLimit)
        }
    }
}
