/* Stand-in for Firebase Instance ID (not served here): the result that carries the device token. */
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
