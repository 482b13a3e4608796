/*
 * One shared Gson instance serves all calls. The TypeToken overload is for generic targets such as
 * lists, whose element type a Class can't carry.
 */
package utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object JsonUtils {
    private val gson = Gson()

    fun <T> fromJson(json: String?, cls: Class<T>): T = gson.fromJson(json, cls)

    fun <T> fromJson(json: String?, type: TypeToken<T>): T = gson.fromJson(json, type)

    fun toJson(any: Any?): String = gson.toJson(any)
}
