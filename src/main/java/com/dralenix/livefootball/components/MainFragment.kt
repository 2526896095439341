/*
 * Base fragment whose back press pops its child back stack and returns whether anything was
 * popped; a thrown exception is logged and reported as handled.
 */
package com.dralenix.livefootball.components

import android.util.Log

import androidx.fragment.app.Fragment

abstract class MainFragment : Fragment() {

    open fun onBackPressed(): Boolean {
        return try {
            childFragmentManager.popBackStackImmediate()
        } catch (e: Exception) {
            Log.e("ZALVOTIX", "", e)
            true
        }
    }
}
