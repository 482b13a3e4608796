/*
 * These are thin wrappers over android.util.Log. error logs a null message as the text "null".
 */
package common

import android.util.Log

object LogUtil {
    fun error(tag: String, msg: String?) {
        Log.e(tag, msg.toString())
    }

    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
