/*
 * Maps four numeric-string JSON keys to nullable boolean flags through Gson annotations. A key
 * that is absent leaves its field null.
 */
package com.zalvotix.skorescoreandroid.webServices.turfoo.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Menu {

    @Expose
    @SerializedName("102")
    val pmu: Boolean? = null

    @Expose
    @SerializedName("26")
    val pmuFR: Boolean? = null

    @Expose
    @SerializedName("20")
    val zeturf: Boolean? = null

    @Expose
    @SerializedName("10")
    val betclic: Boolean? = null

}
