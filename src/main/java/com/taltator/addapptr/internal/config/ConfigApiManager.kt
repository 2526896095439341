/*
 * Picks which rules server to download the ad configuration from, rotating among three servers. A
 * server that fails is taken out of rotation and waits out a cooldown that is counted in calls to
 * updateRetryCounters. The expected sequence is chooseRequestURL, then either
 * onDownloadingFinished or canDownloadFromAnotherServer; chosenUrl carries the choice between
 * these calls.
 */
package com.taltator.addapptr.internal.config

import android.util.Log
import com.taltator.addapptr.internal.module.Logger
import java.util.HashMap
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue

object ConfigApiManager {

    private const val REQUEST_URL = "https://rules.aatkit.com/cgi-bin/kitty.cgi"
    private const val REQUEST_URL2 = "https://rules2.aatkit.com/cgi-bin/kitty.cgi"
    private const val REQUEST_URL3 = "https://rules3.aatkit.com/cgi-bin/kitty.cgi"
    private const val REQUESTS_TO_WAIT_BEFORE_RETRY = 4

    private var chosenUrl: String? = null

    /**
     * Cooldown counter for each server. A value of 0 means the server is not waiting.
     */
    private val servers: MutableMap<String, Int> = HashMap()

    /**
     * Servers that can be picked now; the head of the queue is picked next.
     */
    private val availableServers: BlockingQueue<String> = LinkedBlockingQueue()

    init {
        val list = mutableListOf<String>().apply {
            servers[REQUEST_URL] = 0
            add(REQUEST_URL)
            servers[REQUEST_URL2] = 0
            add(REQUEST_URL2)
            servers[REQUEST_URL3] = 0
            add(REQUEST_URL3)
        }
        // The shuffle gives each process a random starting order.
        list.shuffle()
        availableServers.addAll(list)
    }

    fun chooseRequestURL(): String {
        // poll removes the server from the queue, so it returns to the queue only through
        // onDownloadingFinished or the end of its cooldown.
        chosenUrl = availableServers.poll()
        if (chosenUrl == null) {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.d(
                    this,
                    "No request urls in available servers list, falling back to default url."
                )
            }
            chosenUrl = REQUEST_URL
        }
        if (Logger.isLoggable(Log.VERBOSE)) {
            Logger.v(this, "Chosen $chosenUrl as config server.")
        }
        return chosenUrl!!
    }

    /**
     * One call per request: each server in cooldown counts down by one. A server marked
     * unreachable (set to 4) is offered back to the queue on the fourth call.
     */
    fun updateRetryCounters() {
        servers.forEach { (key, value) ->
            if (value > 0) {
                servers[key] = value - 1
                if (servers[key] == 0) {
                    availableServers.offer(key)
                }
            }
        }
    }

    fun onDownloadingFinished() {
        // Putting the server back at the tail of the queue makes the next choice rotate to another
        // server.
        availableServers.add(chosenUrl!!)
    }

    /**
     * Puts the failed server on cooldown. A non-null result only means that another server is
     * still in the queue, and the value returned is the failed address itself.
     */
    fun canDownloadFromAnotherServer(): String? {
        chosenUrl?.let {
            markServerUrlUnreachable(it)
        }
        return if (availableServers.isNotEmpty()) chosenUrl else null
    }

    private fun markServerUrlUnreachable(url: String) {
        availableServers.remove(url)
        servers[url] = REQUESTS_TO_WAIT_BEFORE_RETRY
    }
}
