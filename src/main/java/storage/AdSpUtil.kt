/*
 * Each count lives in a private prefs file under its prefix followed by the date. A new day
 * therefore starts from zero with no reset step, and the limit checks only ever see today's
 * numbers.
 */
package storage

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Today's ad show and click counts, kept in prefs under a key per day. */
class AdSpUtil(context: Context) {
    private val prefs = context.getSharedPreferences("ad_sp", Context.MODE_PRIVATE)

    /**
     * SimpleDateFormat uses the device's default time zone, so the day rolls over at local
     * midnight.
     */
    private fun key(name: String) = name + SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())

    private fun count(name: String) = prefs.getInt(key(name), 0)

    private fun add(name: String) {
        prefs.edit().putInt(key(name), count(name) + 1).apply()
    }

    /**
     * A limit of 0 or less is always reached. With limit 3, the third counted show makes this
     * true.
     */
    fun isShowLimitReached(limit: Int) = count("show_") >= limit

    fun isClickLimitReached(limit: Int) = count("click_") >= limit

    /** Counts one show (called on an ad impression). */
    fun countShow() = add("show_")

    /** Counts one click (called on an ad click). */
    fun countClick() = add("click_")
}
