/*
 * Opens the feedback screen from MainActivity's locationIv, types a message, and checks sending
 * and going back. With checkActivities on, Robolectric throws ActivityNotFoundException for an
 * intent no registered activity resolves. The second test reaches the no-mail-app path that way.
 */
package com.zenmevik.vpn.ui.feedback

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.EditText
import androidx.navigation.findNavController
import com.flashap.vpn.R
import com.zenmevik.vpn.ui.main.MainActivity
import host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedbackFragmentTest {
    private lateinit var ctl: ActivityController<MainActivity>
    private val act get() = ctl.get()

    private fun click(id: Int) {
        act.findViewById<View>(id).performClick()
        // Idling the main looper lets posted click and navigation work finish before the next
        // step.
        shadowOf(getMainLooper()).idle()
    }

    @Before
    fun openFeedback() {
        Host.startFirebase()
        ctl = Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(act.application).checkActivities(true)
        click(R.id.locationIv)
        act.findViewById<EditText>(R.id.editText).setText("Tokyo is slow")
    }

    @After
    fun tearDown() = ctl.close() // unregisters its state receiver

    @Test
    fun sendHandsTheTextToAMailAppAndBackReturns() {
        val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@mail.example"))
        // Registers a mail app for the exact SENDTO intent, so send resolves.
        shadowOf(act.packageManager).addResolveInfoForIntent(mail, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "mail.app"; name = "mail.app.Compose" }
        })
        click(R.id.sendTv)
        val sent = shadowOf(act).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, sent.action)
        assertEquals("mailto:feedback@mail.example", sent.dataString)
        // The typed text travels as EXTRA_TEXT.
        assertEquals("Tokyo is slow", sent.getStringExtra(Intent.EXTRA_TEXT))
        click(R.id.backFl)
        // Back returns to the main fragment.
        assertEquals(R.id.mainFragment, act.findNavController(R.id.fragmentContainerView).currentDestination!!.id)
    }

    @Test
    fun withoutAMailAppAToastSaysSo() {
        click(R.id.sendTv)
        // Nothing resolves the intent, so nothing starts and a toast explains why.
        assertNull(shadowOf(act).nextStartedActivity)
        assertEquals("No email app found", ShadowToast.getTextOfLatestToast())
    }
}
