/*
 * Drives real connects end to end. MainActivity authenticates and starts TrojanHorseVpnService,
 * and the test hands each recorded start intent to a ServiceController, because Robolectric only
 * records started services. The service reports its progress as local broadcasts, which receiver
 * collects as (state, error code) pairs. Tests assert on that sequence, on Tun2socks and JNIHelper
 * status, on Backend and AnalyticsHelper records, and on the screens. Host.nodeListener opens a
 * local socket on the node's port so the native client can reach it.
 */
package com.zenmevik.vpn.ui.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.findNavController
import androidx.preference.PreferenceManager
import analytics.AnalyticsHelper
import backend.Backend
import com.flashap.vpn.R
import com.google.firebase.FirebaseApp
import com.obdaza.vpn.JNIHelper
import com.obdaza.vpn.TrojanHorseVpnService
import com.obdaza.vpn.model.TrojanHorseVpnServiceParams
import host.Host
import host.ShadowTunBuilder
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowVpnService
import tun2socks.Tun2socks
import java.net.ServerSocket
import java.util.concurrent.CopyOnWriteArrayList

/** Jobs 5-8 and the service's rules (one JVM: the native trojan client loads once; only this class's activities hear the states). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowTunBuilder::class])
class VpnConnectNativeTest {
    private val app = RuntimeEnvironment.getApplication()
    private val states = CopyOnWriteArrayList<Pair<Int, Int>>() // (state, error code) as broadcast
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(c: Context?, i: Intent) {
            // An absent extra reads as -9, so a state broadcast without an error code shows up as,
            // for example, (1, -9).
            states += i.getIntExtra(TrojanHorseVpnService.KEY_BROADCAST_VPN_STATE, -9) to i.getIntExtra(TrojanHorseVpnService.KEY_BROADCAST_ERROR_CODE, -9)
        }
    }
    /**
     * These are kept so end can release whatever a test built; each stays null when a test never
     * builds one.
     */
    private var activity: ActivityController<MainActivity>? = null
    private var service: ServiceController<TrojanHorseVpnService>? = null
    private var node: ServerSocket? = null

    @Before
    fun start() {
        Host.startFirebase()
        Host.grantVpn()
        Host.network()
        // Both record lists are shared by every test in this JVM, so they are cleared to hold only
        // this test's calls.
        Backend.records.clear()
        AnalyticsHelper.events.clear()
        // Registered before any activity or service exists, so the first state broadcast is not
        // missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, IntentFilter(TrojanHorseVpnService.BROADCAST_NAME))
    }

    @After
    fun end() {
        node?.close()
        service?.destroy()
        activity?.pause()?.stop()?.destroy()
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver)
        // This undoes the 2-second token lifetime set by expiredTokenEndsTheSession, so it does
        // not leak into later tests.
        System.clearProperty("backend.token.lifetime.seconds")
        FirebaseApp.clearInstancesForTest()
    }

    private fun main(): MainActivity {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().also { activity = it }.get()
        // Connecting needs a pending node, and that node arrives only after the server list has
        // been processed.
        Host.await { a.viewModel.pendingNode.value != null } // the backend's auto node, 127.0.0.1:4431
        return a
    }

    /** The service gets the next intent the app started (Robolectric only records it), as Android would deliver it. */
    private fun serve(timeoutMs: Long = 10_000): Intent {
        var intent: Intent? = null
        // nextStartedService removes the intent it returns, so the lambda keeps it when found
        // instead of reading it again.
        Host.await(timeoutMs) { shadowOf(app).nextStartedService?.also { intent = it } != null }
        return intent!!.also { serve(it) }
    }

    private fun serve(intent: Intent) {
        // The first intent builds and creates the service with start id 1. Later intents reuse
        // that same instance with start id 2, as a running service would receive them.
        service = service?.withIntent(intent)?.startCommand(0, 2)
            ?: Robolectric.buildService(TrojanHorseVpnService::class.java, intent).create().startCommand(0, 1)
    }

    private val startIntent get() = Intent(app, TrojanHorseVpnService::class.java).setAction("vpn.flash.privatevpn.START")
    /**
     * Writes the service params straight to preferences for tests that start the service without
     * the activity; port 4433 is where nodeListener listens in the token test.
     */
    private fun save(token: String) = TrojanHorseVpnServiceParams.savePreferences(app, false, "gb-lon", "127.0.0.1", "127.0.0.1", 4433, token, 0)
    /**
     * Only the latest broadcast counts, so a state seen earlier and then superseded does not
     * satisfy the wait.
     */
    private fun awaitState(state: Int) = Host.await { states.lastOrNull()?.first == state }
    private fun MainActivity.destination() = findNavController(R.id.fragmentContainerView).currentDestination?.id
    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun MainActivity.tap(id: Int) = findViewById<View>(id).performClick()

    /** Taps the main button, hands the START to the service and waits for the result page. */
    private fun MainActivity.connect() {
        tap(R.id.noConnectedIv)
        serve()
        Host.await { destination() == R.id.connectReportFragment }
    }

    @Test
    fun tapConnectsShowsLinkSuccessAndTapAgainShowsLinkBrokenAndDisconnects() {
        node = Host.nodeListener(4431)
        val a = main()
        a.connect()
        assertEquals("Link success", a.text(R.id.tvLinkStatus))
        // The success page follows exactly two broadcasts, states 1 and then 2.
        assertEquals(listOf(1, 2), states.map { it.first })
        assertTrue(Tun2socks.isRunning)
        // Register calls are filtered out so that only the connect reporting is compared.
        assertEquals(listOf("connect_request", "connect_success"), Backend.records.map { it.first }.filter { it != "register" })
        // An INTE_AD_SHOW event for ad unit position_2 must have been logged during the connect.
        assertTrue(AnalyticsHelper.events.any { it.first == "INTE_AD_SHOW" && it.second?.getString("AD_UNIT") == "position_2" })

        a.tap(R.id.ivBack)
        Host.await { a.destination() == R.id.mainFragment }
        assertEquals("You are connected", a.text(R.id.statusTv))
        assertEquals("127.0.0.1", a.text(R.id.ipTv))
        assertTrue(a.findViewById<View>(R.id.timeLl).isShown)
        // Joined, the three timer fields must read under a minute since the connect, as 00:00:ss.
        assertTrue(Regex("00:00:\\d\\d").matches(a.text(R.id.hourTv) + ":" + a.text(R.id.minutesTv) + ":" + a.text(R.id.secondTv)))

        // Tapping while connected opens the report page. Its STOP stays recorded until serve hands
        // it over, and only then do states 3 and 4 follow.
        a.tap(R.id.lottieAV)
        Host.await { a.destination() == R.id.connectReportFragment }
        assertEquals("Link broken", a.text(R.id.tvLinkStatus))
        serve() // the page's STOP
        awaitState(4)
        assertEquals(listOf(1, 2, 3, 4), states.map { it.first })
        assertFalse(Tun2socks.isRunning)
        // The native status is -1 once stopped, against 0 while connected, as the next test shows.
        assertEquals(-1, JNIHelper.INSTANCE.status())
    }

    @Test
    fun turningThePhoneWhileConnectedKeepsTheVpn() {
        node = Host.nodeListener(4431)
        val a = main()
        a.connect()
        a.tap(R.id.ivBack)
        Host.await { a.destination() == R.id.mainFragment }

        // A configuration change recreates the activity, so the new instance must be fetched again
        // from the controller.
        activity!!.configurationChange(Configuration(a.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        val turned = activity!!.get()
        Host.await { turned.destination() == R.id.mainFragment }
        // Recreation must not start the service again, nor change the states or the connected
        // screen.
        assertNull(shadowOf(app).nextStartedService) // no START
        assertEquals(listOf(1, 2), states.map { it.first })
        assertEquals(0, JNIHelper.INSTANCE.status())
        assertEquals("You are connected", turned.text(R.id.statusTv))
        assertEquals("127.0.0.1", turned.text(R.id.ipTv))
        assertTrue(turned.findViewById<View>(R.id.timeLl).isShown)
    }

    @Test
    fun refusedNodeBroadcastsConnectionStopAndShowsFailed() {
        // With no listener on 4431, the native client cannot reach the node.
        val a = main() // no listener on the node's port
        a.connect()
        assertEquals("Failed", a.text(R.id.tvLinkStatus))
        assertEquals(listOf(1 to -9, 5 to 2), states) // ERROR_CODE_CONNECTION_STOP
        assertFalse(Tun2socks.isRunning)
    }

    @Test
    fun expiredTokenEndsTheSession() {
        // A 2-second token lifetime puts the expiry inside the 5-second wait used below.
        System.setProperty("backend.token.lifetime.seconds", "2")
        node = Host.nodeListener(4431)
        val a = main()
        a.tap(R.id.noConnectedIv)
        serve()
        awaitState(2)
        // This STOP arrives without any tap.
        assertEquals(TrojanHorseVpnService.ACTION_STOP, serve(5_000).action) // TokenTimerUtil's, at the expiry
        awaitState(4)
        assertFalse(Tun2socks.isRunning)
    }

    @Test
    fun eachFailedCheckBroadcastsErrorWithItsCode() {
        save("token")
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // Kept so the network capabilities can be restored after the no-network start.
        val internet = cm.getNetworkCapabilities(cm.activeNetwork)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
        // Each start fails on one check: the condition broken for it is restored before the next
        // start.
        serve(startIntent) // no network
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, internet)
        shadowOf(cm).setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED)
        serve(startIntent) // Data Saver on
        shadowOf(cm).setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED)
        // With the permission revoked, the service still broadcasts 1 before its failure (5, 2),
        // which makes five broadcasts in all.
        ShadowVpnService.setPrepareResult(Intent()) // the VPN permission revoked: no interface
        serve(startIntent)
        Host.grantVpn()
        // Clearing the default preferences removes the params that save wrote.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit()
        serve(startIntent) // no saved params
        Host.await { states.size == 5 }
        assertEquals(listOf(5 to 0, 5 to 3, 1 to -9, 5 to 2, 5 to 1), states) // NO_NETWORK, FORBIDDEN, CONNECTION_STOP, PARAMS_INVALID
    }

    @Test
    fun stopWhileIdleDoesNotConnect() {
        save("token")
        serve(Intent(app, TrojanHorseVpnService::class.java).setAction(TrojanHorseVpnService.ACTION_STOP))
        // An always-true wait lets pending work run, so the empty list proves that a STOP while
        // idle broadcasts nothing.
        Host.await { true }
        assertEquals(emptyList<Pair<Int, Int>>(), states)
    }

    @Test
    fun emptyTokenIsTokenInvalidAndStartWhileConnectedDisconnects() {
        node = Host.nodeListener(4433)
        save("")
        serve(startIntent)
        awaitState(5)
        assertEquals(5 to 4, states.last()) // ERROR_CODE_TOKEN_INVALID
        // The client has to be stopped before the next start, so the second attempt begins from a
        // clean state.
        Host.await { JNIHelper.INSTANCE.status() == -1 } // the failed attempt has stopped trojan

        save("token")
        serve(startIntent)
        awaitState(2)
        // A second START while connected disconnects, giving states 3 and then 4.
        serve(startIntent)
        awaitState(4)
        assertEquals(listOf(1, 5, 1, 2, 3, 4), states.map { it.first })
        assertFalse(Tun2socks.isRunning)
    }
}
