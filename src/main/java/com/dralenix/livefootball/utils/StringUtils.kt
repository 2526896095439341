/*
 * Joins strings with the delimiter between neighbours; an empty iterable gives an empty string,
 * and a null delimiter is appended as "null".
 */
package com.dralenix.livefootball.utils

import kotlin.jvm.JvmStatic

object StringUtils {

    @JvmStatic
    fun join(delimiter: String?, iterable: Iterable<String>): String {
        val iterator = iterable.iterator()
        if (iterator.hasNext()) {
            val builder = StringBuilder(iterator.next())
            while (iterator.hasNext()) {
                builder.append(delimiter).append(iterator.next())
            }
            return builder.toString()
        }
        return ""
    }
}
