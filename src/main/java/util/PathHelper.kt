/*
 * Joins two path parts with one separator: "/data" and "a.json" give "/data/a.json".
 */
package util

import java.io.File

object PathHelper {
    fun join(parent: String, child: String): String = File(parent, child).path
}
