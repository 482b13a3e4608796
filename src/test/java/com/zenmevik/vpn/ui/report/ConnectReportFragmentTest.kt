/*
 * Checks the connect report page in three states. handleVpnState(2) reaches success,
 * reportDisconnect reaches broken, and handleVpnState(5) reaches failed. start builds MainActivity
 * with a Tokyo node already selected and drains the recorded service starts. page runs an action,
 * waits for the navigation and the Lottie composition, and returns the fragment found as the
 * NavHostFragment's primary navigation fragment. Tests then check the views, the share chooser,
 * the score dialog and which store link a rating opens.
 */
package com.zenmevik.vpn.ui.report

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper.getMainLooper
import android.view.View
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import com.airbnb.lottie.LottieCompositionFactory
import com.flashap.vpn.R
import com.zenmevik.vpn.data.model.NodeBean
import com.zenmevik.vpn.ui.dialog.ScoreDialogFragment
import com.zenmevik.vpn.ui.main.MainActivity
import host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConnectReportFragmentTest {
    private lateinit var ctl: ActivityController<MainActivity>
    private val act get() = ctl.get()
    /**
     * The web listing that share sends and that five stars open when nothing better resolves.
     */
    private val store = "https://play.google.com/store/apps/details?id=com.flashap.vpn"

    @Before
    fun start() {
        Host.startFirebase()
        Host.grantVpn()
        ctl = Robolectric.buildActivity(MainActivity::class.java).setup()
        act.viewModel.selectedNode.value = NodeBean(id = "jp-tyo", address = "127.0.0.1", ip = "127.0.0.1",
            port = 4435, country = "JP", name = "Tokyo", expiredTime = 0)
        // nextStartedService removes each intent it returns, so this loop empties the queue.
        // Otherwise the check for STOP in the broken test would read the connect START.
        while (shadowOf(act).nextStartedService != null) Unit // the connect START, only recorded here
    }

    @After
    fun tearDown() = ctl.close() // unregisters its state receiver

    /**
     * Runs the queued main-looper tasks so fragment transactions started by clicks are committed
     * before the asserts.
     */
    private fun idle() = shadowOf(getMainLooper()).idle()

    private fun page(go: () -> Unit): ConnectReportFragment {
        go()
        Host.await { act.findNavController(R.id.fragmentContainerView).currentDestination?.id == R.id.connectReportFragment }
        val report = (act.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment as ConnectReportFragment
        // The composition loads after navigation, and assertAnimation compares against it, so the
        // wait must finish first.
        Host.await { report.binding!!.lottieAnim.composition != null }
        return report
    }

    private fun assertAnimation(asset: String, report: ConnectReportFragment) =
        assertSame(LottieCompositionFactory.fromAssetSync(act, asset).value, report.binding!!.lottieAnim.composition)

    @Test
    fun successPageShowsNodeAndAdSharesRatesAndGoesBack() {
        val report = page { act.handleVpnState(2) }
        val b = report.binding!!
        assertEquals("Link success", b.tvLinkStatus.text.toString())
        assertEquals(View.VISIBLE, b.layoutResult.visibility)
        assertAnimation("reportSuccessAnim.json", report)
        assertEquals("Tokyo", b.tvNodeName.text.toString())
        assertEquals("127.0.0.1", b.tvNodeIp.text.toString())
        assertEquals(R.drawable.flag_jp, shadowOf(b.ivCountryFlag.drawable).createdFromResId)
        // The native ad appears only later, so its visibility is awaited rather than asserted at
        // once.
        Host.await { b.nativeAdView.visibility == View.VISIBLE } // native_0

        b.btnShare.performClick()
        val chooser = shadowOf(act).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the send intent in EXTRA_INTENT, and that intent's text is the store
        // link.
        assertEquals(store, chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT))
        b.btnRate.performClick()
        idle()
        // The score dialog lives in the report fragment's child manager under the tag
        // ConnectReportFragment.
        assertTrue(report.childFragmentManager.findFragmentByTag("ConnectReportFragment") is ScoreDialogFragment)
        b.ivBack.performClick()
        idle()
        assertEquals(R.id.mainFragment, act.findNavController(R.id.fragmentContainerView).currentDestination!!.id)
    }

    @Test
    fun brokenPageStopsTheVpnAndFailedPageShowsTheFailureCard() {
        val broken = page { act.reportDisconnect() }
        assertEquals("Link broken", broken.binding!!.tvLinkStatus.text.toString())
        assertAnimation("reportDisconnect.json", broken)
        // reportDisconnect records a STOP for the service.
        assertEquals("vpn.flash.privatevpn.STOP", shadowOf(act).nextStartedService.action)
        broken.binding!!.ivBack.performClick()
        idle()

        val failed = page { act.handleVpnState(5) }
        val b = failed.binding!!
        assertEquals("Failed", b.tvLinkStatus.text.toString())
        assertEquals(View.VISIBLE, b.layoutFailed.visibility)
        assertEquals(View.GONE, b.layoutResult.visibility)
        assertAnimation("connectFail.json", failed)
        // The failure animation ends at frame 35.
        assertEquals(35, b.lottieAnim.maxFrame.toInt())
    }

    @Test
    fun fiveStarsOpenTheStoreAppElseTheWebListingFewerJustClose() {
        val report = page { act.handleVpnState(2) }
        // With checkActivities on, startActivity fails when nothing resolves the intent, so only
        // the resolvable links registered below can open.
        shadowOf(act.application).checkActivities(true)
        fun resolvable(link: String) = shadowOf(act.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse(link)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "store"; name = "store.Main" } })
        // Opens the dialog, sets the stars and submits. It checks the dialog is gone, then returns
        // the data of any activity started, or null.
        fun rate(stars: Float): String? {
            report.binding!!.btnRate.performClick()
            idle()
            val dialog = report.childFragmentManager.findFragmentByTag("ConnectReportFragment") as ScoreDialogFragment
            dialog.binding!!.ratingBar.rating = stars
            dialog.binding!!.submitBtn.performClick()
            idle()
            assertNull(report.childFragmentManager.findFragmentByTag("ConnectReportFragment"))
            return shadowOf(act).nextStartedActivity?.dataString
        }
        resolvable(store)
        // Four stars only close the dialog; no activity starts.
        assertNull(rate(4f))
        assertEquals(store, rate(5f))
        resolvable("market://details?id=com.flashap.vpn")
        // Once the market link resolves, it is chosen over the web listing.
        assertEquals("market://details?id=com.flashap.vpn", rate(5f))
    }
}
