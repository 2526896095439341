/*
 * Base fragment whose back press pops its own child back stack and reports whether it did.
 */
package com.dralenix.livefootball.Composants;

import android.util.Log;

import androidx.fragment.app.Fragment;

public abstract class MainFragment extends Fragment {

    public boolean onBackPressed() {
        try {
            return this.getChildFragmentManager().popBackStackImmediate();
        } catch (Exception e) {
            Log.e("ZALVOTIX", "", e);
        }

        // An exception still counts as handled, so the caller does not run its own back action.
        return true;
    }
}
