// Stand-in for the Wearable Support library (com.google.android.support:wearable, not served here):
// an Activity that can be put into ambient mode; the device's calls into and out of it are the
// methods below (this machine has no watch, so nothing enters ambient mode by itself).
package android.support.wearable.activity;

import android.app.Activity;
import android.os.Bundle;

public class WearableActivity extends Activity {

    private boolean ambient;

    /**
     * Empty here; the library's call turns on ambient mode support.
     */
    public void setAmbientEnabled() {
    }

    public boolean isAmbient() {
        return ambient;
    }

    public void onEnterAmbient(Bundle ambientDetails) {
        ambient = true;
    }

    public void onUpdateAmbient() {
    }

    public void onExitAmbient() {
        ambient = false;
    }
}
