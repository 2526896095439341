/*
 * Holds the text, id, image, link and frequency settings of an information pop-up, all as nullable
 * strings.
 */
package com.zalvotix.skorescoreandroid.webServices.turfoo.models

class ParameterCustomPop {

    val informationFrequency: String ?= null
    val information: String ?= null
    val informationId: String ?= null
    val informationImg: String ?= null
    val informationLink: String ?= null
    val informationAd: String ?= null
}
