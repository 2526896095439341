/*
 * Combines the menu flags, the per-key reports and the report headers in one response.
 */
package com.zalvotix.skorescoreandroid.webServices.turfoo.models

class Reports {

    val menu: Menu? = null
    val reports: ReportBookmaker? = null
    val reportHeader: List<ReportHeader>? = null
}
