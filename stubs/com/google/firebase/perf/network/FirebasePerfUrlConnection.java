/* Stand-in for Firebase Performance (not served here): hands the connection back unmeasured. */
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) {
        return connection;
    }
}
