/*
 * Holds a bet type's numeric id and its label as deserialized values.
 */
package com.zalvotix.skorescoreandroid.webServices.turfoo.models

class BetType {

    val id: Long? = null
    val label: String? = null
}
