/*
 * Supplies the device's side of an app start under Robolectric: Firebase's start provider, a fresh
 * ads singleton, a granted VPN permission, an internet-capable network, local TCP listeners for
 * the VPN nodes, and a wait loop that runs the main looper in step with real time.
 * ShadowTunBuilder lets the app build its TUN interface on a desktop JVM, and its establish gives
 * a pipe only after grantVpn. The system properties and static fields set here outlive a single
 * test.
 */
package host

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.VpnService
import android.os.Looper
import android.os.ParcelFileDescriptor
import com.google.admob.AdMobUtils
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
import com.zenmevik.vpn.MyApplication
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowVpnService
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.time.Duration
import kotlin.concurrent.thread

/** What Android (the device) does for the app and Robolectric doesn't: the host's part in tests and the start runner. */
object Host {
    /** Installs the manifest's FirebaseInitProvider as Android does at start; once per application (clears a previous test's apps). */
    fun startFirebase() {
        val app = RuntimeEnvironment.getApplication()
        // Robolectric gives each test a new Application, so Firebase apps bound to an earlier one
        // are stale and get cleared; if one is already bound to this Application, setup has run.
        if (FirebaseApp.getApps(app).any { it.applicationContext === app }) return
        FirebaseApp.clearInstancesForTest()
        // Firebase's background registration call cannot leave the machine.
        System.setProperty("https.proxyHost", "127.0.0.1")
        System.setProperty("https.proxyPort", "9")
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.flashap.vpn.firebaseinitprovider")
    }

    /** No ad helper: AdMobUtils.getInstance() gives null until the ads are started again. */
    fun stopAds() = AdMobUtils::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)

    /** Robolectric keeps statics between tests: starts the ads anew for this test's application, as a new process does. */
    fun restartAds() {
        stopAds()
        MyApplication.getInstance().loadAdsConfig()
    }

    /** The VPN permission dialog answered "OK": VpnService.prepare gives null. */
    fun grantVpn() = ShadowVpnService.setPrepareResult(null)

    /** The active network has internet capability. */
    fun network() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** The VPN node: a TCP listener on 127.0.0.1:port accepting (and holding) connections in a daemon thread. */
    fun nodeListener(port: Int): ServerSocket = ServerSocket().apply {
        // Must be set before bind; it lets a port still in TIME_WAIT from an earlier run be bound
        // again.
        reuseAddress = true
        bind(InetSocketAddress("127.0.0.1", port))
        thread(isDaemon = true) {
            val held = ArrayList<Socket>()
            // Holding the sockets keeps each client connection open; closing the ServerSocket
            // makes accept throw, which ends the loop and closes them all.
            try { while (true) held += accept() } catch (e: Exception) { held.forEach { it.close() } }
        }
    }

    /** Runs the main looper, its clock moving with real time, until cond() holds; fails after timeoutMs. */
    fun await(timeoutMs: Long = 10_000, cond: () -> Boolean) {
        // Each round moves the looper clock 20 ms, so a post delayed 200 ms runs after about ten
        // rounds. The condition is checked once more after the deadline, because that check comes
        // before the timeout test.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (cond()) return
            if (System.currentTimeMillis() > end) fail("condition not met within $timeoutMs ms")
            Thread.sleep(20)
        }
    }
}

/**
 * The TUN device: establish() gives one end of a pipe. The String forms of addAddress/addRoute/addDnsServer parse with
 * Android's InetAddress.parseNumericAddress, which a desktop JVM lacks: they go to the InetAddress forms. An app to leave
 * out of the VPN is looked up in the app's PackageManager (Robolectric has no system package service).
 */
@Implements(VpnService.Builder::class)
class ShadowTunBuilder {
    /**
     * The Builder being shadowed; calling its InetAddress overloads runs the framework's own code.
     */
    @RealObject
    private lateinit var builder: VpnService.Builder
    private var pipe: Array<ParcelFileDescriptor>? = null

    /**
     * getByName parses a literal IP without a lookup; a host name would be resolved through DNS.
     */
    @Implementation
    fun addAddress(address: String, prefixLength: Int): VpnService.Builder = builder.addAddress(InetAddress.getByName(address), prefixLength)

    @Implementation
    fun addRoute(address: String, prefixLength: Int): VpnService.Builder = builder.addRoute(InetAddress.getByName(address), prefixLength)

    @Implementation
    fun addDnsServer(address: String): VpnService.Builder = builder.addDnsServer(InetAddress.getByName(address))

    @Implementation
    fun verifyApp(packageName: String) {
        // An unknown package makes getApplicationInfo throw NameNotFoundException to the caller;
        // the info itself is unused.
        RuntimeEnvironment.getApplication().packageManager.getApplicationInfo(packageName, 0)
    }

    /**
     * None while the app holds no VPN permission, as on a device. detachFd's Android libcore call
     * (FileDescriptor.getOwnerId$) is not on a desktop JVM: the device gives its number.
     */
    @Implementation
    fun establish(): ParcelFileDescriptor? = if (VpnService.prepare(RuntimeEnvironment.getApplication()) != null) null
    else object : ParcelFileDescriptor(ParcelFileDescriptor.createPipe().also { pipe = it }[0]) {
        // Returns the descriptor's number without detaching it, so this object still owns the
        // descriptor.
        override fun detachFd() = fd
    }
}
