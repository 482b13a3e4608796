/*
 * Walks the settings page from the main screen. It covers share, closing the score dialog, the
 * about page, and the privacy and terms pages, each returning to settings, then goes back to the
 * main screen. click performs a click and idles the main looper so navigation and dialogs settle
 * before each check.
 */
package com.zenmevik.vpn.ui.setting

import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import com.flashap.vpn.R
import com.zenmevik.vpn.ui.dialog.ScoreDialogFragment
import com.zenmevik.vpn.ui.main.MainActivity
import host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    private lateinit var ctl: ActivityController<MainActivity>
    private val act get() = ctl.get()

    private fun click(id: Int) {
        act.findViewById<View>(id).performClick()
        shadowOf(getMainLooper()).idle()
    }

    private fun text(id: Int) = act.findViewById<TextView>(id).text.toString()

    @After
    fun tearDown() = ctl.close() // unregisters its state receiver

    @Test
    fun rowsShareRateAndOpenTheirPagesAndBackReturns() {
        Host.startFirebase()
        ctl = Robolectric.buildActivity(MainActivity::class.java).setup()
        val nav = act.findNavController(R.id.fragmentContainerView)
        click(R.id.settingIv)
        assertEquals(R.id.settingsFragment, nav.currentDestination!!.id)

        click(R.id.shareLl)
        // Share starts a chooser, and the send intent is carried in its EXTRA_INTENT.
        val send = shadowOf(act).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("https://play.google.com/store/apps/details?id=com.flashap.vpn", send.getStringExtra(Intent.EXTRA_TEXT))

        click(R.id.scoreLl)
        val settings = (act.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!
        // The score dialog sits in the settings fragment's child manager under the tag
        // SettingsFragment.
        val score = settings.childFragmentManager.findFragmentByTag("SettingsFragment") as ScoreDialogFragment
        score.binding!!.closeBtn.performClick()
        shadowOf(getMainLooper()).idle()
        assertNull(settings.childFragmentManager.findFragmentByTag("SettingsFragment"))
        // Closing without rating removes the dialog and starts no activity.
        assertNull(shadowOf(act).nextStartedActivity)

        click(R.id.aboutUsLl)
        assertEquals("1.0", text(R.id.versionText))
        click(R.id.backLayout)
        // Both pages share one layout, a titleTv over a WebView. The shadow's lastLoadedUrl shows
        // which page loaded, and backFl must land on settings each time.
        for ((row, title, url) in listOf(
            Triple(R.id.policyLl, "Privacy policy", "https://provider.example/privacy"),
            Triple(R.id.termsOfServiceLl, "Terms of use", "https://provider.example/legal"))) {
            click(row)
            assertEquals(title, text(R.id.titleTv))
            assertEquals(url, shadowOf(act.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
            click(R.id.backFl)
            assertEquals(R.id.settingsFragment, nav.currentDestination!!.id)
        }
        // From settings, the same back control returns to the main screen.
        click(R.id.backFl)
        assertEquals(R.id.mainFragment, nav.currentDestination!!.id)
    }
}
