/*
 * Trims leading and trailing whitespace as String.trim defines it, and does nothing else.
 */
package text

fun cleanText(s: String): String = s.trim()
