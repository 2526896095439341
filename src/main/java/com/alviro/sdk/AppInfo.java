/*
 * Holds the app name, version, user agent and hashed device identifiers that AdView's request data
 * source copies into each ad request; values are set once in the constructor and only read back
 * through getters.
 */
package com.alviro.sdk;

class AppInfo {

    private String appName;
    private String appVersion;
    private String userAgent;
    private String udidMd5;
    private String udidSha1;
    private String macMd5;
    private String macSha1;

    /**
     * Stores each value as given, without null checks, so any getter can return null.
     */
    public AppInfo(String appName, String appVersion, String userAgent, String udidMd5, String udidSha1, String macMd5, String macSha1) {
        this.appName = appName;
        this.appVersion = appVersion;
        this.userAgent = userAgent;
        this.udidMd5 = udidMd5;
        this.udidSha1 = udidSha1;
        this.macMd5 = macMd5;
        this.macSha1 = macSha1;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getUdidMd5() {
        return udidMd5;
    }

    public String getUdidSha1() {
        return udidSha1;
    }

    public String getMacMd5() {
        return macMd5;
    }

    public String getMacSha1() {
        return macSha1;
    }
    
}
