/*
 * Joins strings with the delimiter only between items: "," with a and b gives "a,b"; a single item
 * is returned alone and an empty iterable gives "".
 */
package com.dralenix.livefootball.Utils;

import java.util.Iterator;

public abstract class StringUtils {
    public static String join(String delimiter, Iterable<String> list) {
        Iterator<String> iterator = list.iterator();
        if (iterator.hasNext()) {
            StringBuilder builder = new StringBuilder(iterator.next());
            while (iterator.hasNext()) {
                builder.append(delimiter);
                builder.append(iterator.next());
            }
            return builder.toString();
        } else {
            return "";
        }
    }
}
