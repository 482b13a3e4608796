// Stand-in for Firebase Analytics (FirebaseAnalytics.getInstance(ctx).logEvent and a parameter Bundle builder): records each event and logs it.
package analytics

import android.content.Context
import android.os.Bundle
import android.util.Log
import java.util.Collections

class AnalyticsHelper private constructor() {
    fun logEvent(name: String, params: Bundle?) {
        events.add(name to params)
        Log.i("AnalyticsHelper", "$name $params")
    }

    companion object {
        /** Every logged event, oldest first. */
        @JvmField
        val events: MutableList<Pair<String, Bundle?>> = Collections.synchronizedList(ArrayList())
        private val instance = AnalyticsHelper()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}

class EventBundleBuilder {
    private val bundle = Bundle()

    fun put(key: String, value: String) = apply { bundle.putString(key, value) }
    fun build() = bundle
}
