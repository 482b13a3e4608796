/*
 * Both actions can start from any Context, which is why each intent carries
 * FLAG_ACTIVITY_NEW_TASK. openMarket tries the market link first and falls back to the web
 * listing. share offers the web listing link through the system chooser.
 */
package util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens the app's store listing and shares its link. */
class AppShareHelper {
    companion object {
        /**
         * Lets Java callers reach the companion as a static field.
         */
        @JvmField
        val INSTANCE = this

        private fun view(c: Context, link: String) {
            c.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }

        fun openMarket(c: Context) {
            try {
                view(c, "market://details?id=${c.packageName}")
            } catch (e: ActivityNotFoundException) {
                view(c, "https://play.google.com/store/apps/details?id=${c.packageName}")
            }
        }

        fun share(c: Context) {
            val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=${c.packageName}")
            c.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
