/*
 * Runs the app's launch under Robolectric. After setting up the host's part, it builds the
 * launcher activity, then follows each activity it starts until MainActivity shows its native ad,
 * saving a screenshot of every screen on the way.
 */
package host

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import com.flashap.vpn.R
import com.zenmevik.vpn.ui.main.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File

/**
 * The start: the manifest's launcher activity with the real MyApplication, Robolectric as the host. Only the host's part
 * is driven (Firebase's init provider, VPN permission, network, node listeners); each screen shown is saved as
 * target/screens/<name>.png. Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        Host.startFirebase()
        Host.grantVpn()
        Host.network()
        // One listener per port of the inclusive range 4431..4435, five in all.
        val nodes = (4431..4435).map { Host.nodeListener(it) }
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        while (true) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Activity>
            // setup creates, starts, resumes and shows the activity, so its start logic runs here.
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            if (activity is MainActivity) {
                Host.await(30_000) { activity.findViewById<android.view.View>(R.id.nativeAdView)?.isShown == true }
                save(activity, "main")
                break
            }
            save(activity, cls.simpleName.removeSuffix("Activity").lowercase())
            // peek waits without consuming the intent; nextStartedActivity then takes it. A chain
            // that never reaches MainActivity fails on this wait's timeout.
            Host.await(30_000) { shadowOf(activity).peekNextStartedActivity() != null }
            intent = shadowOf(activity).nextStartedActivity
        }
        nodes.forEach { it.close() }
    }

    private fun save(activity: Activity, name: String) {
        val view = activity.window.decorView
        // The qualifiers give 360x640 dp at xhdpi, twice mdpi, so the bitmap is 720x1280 pixels.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png").apply { parentFile.mkdirs() }
        // PNG is lossless, so the quality of 100 is ignored.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${file.absolutePath}")
    }
}
