/*
 * Maps the same four numeric-string JSON keys used by Menu to one Report each. Any key that is
 * missing stays null.
 */
package com.zalvotix.skorescoreandroid.webServices.turfoo.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ReportBookmaker {

    @Expose
    @SerializedName("102")
    val reportPmu: Report? = null

    @Expose
    @SerializedName("26")
    val reportPmuFR: Report? = null

    @Expose
    @SerializedName("20")
    val reportZeturf: Report? = null

    @Expose
    @SerializedName("10")
    val reportBetclic: Report? = null
}
