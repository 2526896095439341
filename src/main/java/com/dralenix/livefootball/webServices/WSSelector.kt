/*
 * Sets the shared ServiceConfig base URL to one fixed web-services endpoint.
 */
package com.dralenix.livefootball.webServices

object WSSelector {
    fun set() {
        ServiceConfig.baseURL = "https://ws2.scores-service.example/WebServices.php?Operation="
    }
}
