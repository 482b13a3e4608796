/*
 * Every read and write goes to one private prefs file, and the calls without a Context use the
 * application context. Writes use apply, so a read right after a put sees the new value in memory
 * while the disk write finishes later.
 */
package utils

import android.content.Context
import com.zenmevik.vpn.MyApplication

/**
 * The app's key-value store ("app_prefs"). The forms with and without a Context write the same
 * file.
 */
object PrefsStore {
    private fun prefs(context: Context = MyApplication.getAppContext()) =
        context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    fun getString(key: String, default: String?): String? = prefs().getString(key, default)

    fun putString(key: String, value: String?) {
        putString(MyApplication.getAppContext(), key, value)
    }

    fun putString(context: Context, key: String, value: String?) {
        prefs(context).edit().putString(key, value).apply()
    }

    fun getLong(context: Context, key: String, default: Long): Long = prefs(context).getLong(key, default)

    fun putLong(context: Context, key: String, value: Long) {
        prefs(context).edit().putLong(key, value).apply()
    }
}
