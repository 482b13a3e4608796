/*
 * Records the time of the first call and returns that same value on every later call. A stored 0
 * means "not yet stored".
 */
package timing

import com.zenmevik.vpn.MyApplication
import utils.PrefsStore

object AdsTimer {
    /** The time of the app's first start, stored once. */
    fun getStartTime(): Long {
        val context = MyApplication.getAppContext()
        val start = PrefsStore.getLong(context, "first_start_time", 0L)
        if (start != 0L) return start
        return System.currentTimeMillis().also { PrefsStore.putLong(context, "first_start_time", it) }
    }
}
