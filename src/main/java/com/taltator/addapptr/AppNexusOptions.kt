/*
 * Carries AppNexus settings: a nullable auto-close time and click-through action, plus
 * banner-format flags that default to false.
 */
package com.taltator.addapptr

data class AppNexusOptions(
    var autoCloseTime: Int? = null,
    var supportNativeBanner: Boolean = false,
    var supportVideoBanner: Boolean = false,
    var clickThroughAction: ClickThroughAction? = null
) {
    enum class ClickThroughAction {
        DEFAULT,
        OPEN_SDK_BROWSER,
        OPEN_DEVICE_BROWSER
    }
}
