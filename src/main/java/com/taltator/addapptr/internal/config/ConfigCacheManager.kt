package com.taltator.addapptr.internal.config

import android.util.Log
import com.taltator.addapptr.internal.module.Logger
import com.taltator.addapptr.internal.module.SharedPreferencesHelper

/**
 * Keeps the last downloaded ad rules in shared preferences, under three fixed keys: the rules
 * text, the time they were saved and their protocol version. getTimeStampRules turns the age of
 * the saved time into a choice between cache and network. Because writeRules does not store a
 * timestamp, callers must also call writeTimeStamp for the cached rules to count as fresh.
 */
object ConfigCacheManager {

    // cached config is used first if its age is lower than this value
    private const val TIME_TO_TRY_DOWNLOAD_NEW_CONFIG: Long = 36 * 3600000L // 36 hours
    // cached config is no longer used once its age reaches this value
    private const val TIME_TO_STOP_USING_CACHED_RULES: Long = 14 * 24 * 3600000L // 14 days

    private const val SHARED_PREFERENCES_RULES_TIMESTAMP_PREFIX = "aatkit_cached_rules_timestamp_"
    private const val SHARED_PREFERENCES_RULES_PREFIX="aatkit_cached_rules_"

    private const val SHARED_PREFERENCES_RULES_PROTOCOLVERSION_PREFIX="aatkit_cached_rules_protocol_"

    enum class ConfigCacheState {
        USE_CACHE_FIRST, USE_API_FIRST, USE_API_ONLY
    }

    /**
     * Example: an age of 10 hours gives USE_CACHE_FIRST, 3 days gives USE_API_FIRST and 15 days
     * gives USE_API_ONLY. A missing or unparsable timestamp also gives USE_API_ONLY. A timestamp
     * in the future gives a negative age, which counts as USE_CACHE_FIRST.
     */
    fun getTimeStampRules(): ConfigCacheState {
        val timestampRulesFromSPString: String? = SharedPreferencesHelper.read(
            SHARED_PREFERENCES_RULES_TIMESTAMP_PREFIX, null)
        return try {
            when (timestampRulesFromSPString) {
                null -> ConfigCacheState.USE_API_ONLY
                else -> {
                    val timestampRulesInMs = timestampRulesFromSPString.toLong()
                    when {
                        (System.currentTimeMillis() - timestampRulesInMs) <
                                TIME_TO_TRY_DOWNLOAD_NEW_CONFIG -> ConfigCacheState.USE_CACHE_FIRST
                        (System.currentTimeMillis() - timestampRulesInMs) <
                                TIME_TO_STOP_USING_CACHED_RULES -> ConfigCacheState.USE_API_FIRST
                        else -> ConfigCacheState.USE_API_ONLY
                    }
                }
            }
        } catch (e: NumberFormatException) {
            if (Logger.isLoggable(Log.ERROR)) {
                Logger.e(this, "Error parsing cached config timestamp: ${e.message}")
            }
            ConfigCacheState.USE_API_ONLY
        }
    }

    fun writeTimeStamp() {
        // Stores the time as text in milliseconds, which getTimeStampRules parses back with
        // toLong.
        val msTimestamp = System.currentTimeMillis().toString()
        SharedPreferencesHelper.write(SHARED_PREFERENCES_RULES_TIMESTAMP_PREFIX, msTimestamp)
    }

    fun writeRules(response:String){
        SharedPreferencesHelper.write(SHARED_PREFERENCES_RULES_PREFIX, response)

        // rules in cache should be always for the same protocol as the current package
        SharedPreferencesHelper.write(SHARED_PREFERENCES_RULES_PROTOCOLVERSION_PREFIX, "22")
    }

    fun readCacheRules():String?{
        return SharedPreferencesHelper.read(
            SHARED_PREFERENCES_RULES_PREFIX, null)
    }

    /**
     * Returns null if rules were never written or the cache was cleared.
     */
    fun readCacheProtocolVersion():String?{
        return SharedPreferencesHelper.read(
            SHARED_PREFERENCES_RULES_PROTOCOLVERSION_PREFIX, null)
    }

    /**
     * Removes all three keys together, so after this the state is USE_API_ONLY and both reads
     * return null.
     */
    fun clearCacheRules() {
        SharedPreferencesHelper.remove(SHARED_PREFERENCES_RULES_TIMESTAMP_PREFIX)
        SharedPreferencesHelper.remove(SHARED_PREFERENCES_RULES_PREFIX)
        SharedPreferencesHelper.remove(SHARED_PREFERENCES_RULES_PROTOCOLVERSION_PREFIX)
    }
}
