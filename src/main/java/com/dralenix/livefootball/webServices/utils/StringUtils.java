/*
 * Joins strings with the separator placed only between elements, so an empty iterable gives "" and
 * "a","b","c" with ", " gives "a, b, c".
 */
package com.dralenix.livefootball.webservices.utils;

import java.util.Iterator;

public abstract class StringUtils {
    public static String join(String separator, Iterable<String> strings) {
        Iterator<String> iterator = strings.iterator();

        // Check if there are no elements.
        if (!iterator.hasNext())
            return "";

        String first = iterator.next();

        // There's only one element.
        if (!iterator.hasNext())
            return first;

        // A null element here becomes "null" through String.valueOf and append, while a lone
        // element is returned as is.
        StringBuilder sb = new StringBuilder(String.valueOf(first));
        while (iterator.hasNext()) {
        	sb.append(separator);
        	sb.append(iterator.next());
        }

        return sb.toString();
    }
}
