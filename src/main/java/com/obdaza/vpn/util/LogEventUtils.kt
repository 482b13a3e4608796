/*
 * Sends every analytics call through logEvent, which passes it to the AnalyticsHelper for the
 * application context. The other methods only build the bundle.
 */
package com.obdaza.vpn.util

import analytics.AnalyticsHelper
import android.os.Bundle
import androidx.core.os.bundleOf
import com.zenmevik.vpn.MyApplication

/** Reports screens, events and backend-call results to analytics. */
class LogEventUtils {

    fun logScreenView(name: String, cls: String) {
        logEvent("screen_view", bundleOf("screen_name" to name, "screen_class" to cls))
    }

    fun logEvent(name: String, bundle: Bundle? = null) {
        AnalyticsHelper.getInstance(MyApplication.getAppContext()).logEvent(name, bundle)
    }

    fun logFunctionEvent(name: String, success: Boolean = true, message: String? = null) {
        // success goes out as the text "true" or "false". A null message is put into the bundle as
        // null.
        logEvent(name, bundleOf("success" to success.toString(), "error_message" to message))
    }

    companion object {
        /**
         * Created eagerly with the companion, so every caller shares one instance.
         */
        private val instance = LogEventUtils()

        fun getInstance() = instance
    }
}
