/*
 * decode does no parsing or checking, so malformed text reaches the caller exactly as it came.
 */
package common

/** The server list travels as plain JSON, so it is handed on unchanged. */
object DataDecoder {
    fun decode(s: String): String = s
}
