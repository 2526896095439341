/* Stand-in for Play services Instance ID (play-services-iid, not served here; its server can't be had either): the
 * token is made on this device once and kept for the process. */
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private static final InstanceID INSTANCE = new InstanceID();
    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static InstanceID getInstance(Context context) {
        return INSTANCE;
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        // Same token for any entity and scope; the library's differ per pair.
        return token;
    }
}
