/*
 * A transparent, borderless dialog that stacks fragments one after another. showFragment reuses
 * the dialog already in the manager or shows a new one, then places the given fragment. A fragment
 * that arrives before the view exists is held until onViewCreated. mNbFragment counts the
 * fragments placed and survives recreation through saved state. It shows the multi view while more
 * than one is stacked and is lowered on each successful back.
 */
package com.dralenix.livefootball.Composants;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.Managers.AdManager;
import com.dralenix.livefootball.Navigation.Card.Rate.Rate;
import com.dralenix.livefootball.R;

public class RecordDialogFragment extends DialogFragment {

    public static final String TAG = "RecordDialogFragment";
    /**
     * Bundle key under which the stacked fragment count is saved and restored.
     */
    private static final String NB_FRAG_KEY = "nbFrag";

    private Fragment mFragment;
    private boolean mIsCreated = false;
    /**
     * View shown only while more than one fragment is stacked.
     */
    private View mMulti;
    /**
     * Counts every fragment placed, including the first, which is not on the back stack.
     */
    private int mNbFragment = 0;

    public static void showFragment(FragmentManager fragmentManager, Fragment fragment) {
        try {
            // Reuses a dialog already shown under TAG so new fragments stack in it.
            RecordDialogFragment recordDialogFragment = (RecordDialogFragment) fragmentManager.findFragmentByTag(TAG);
            if(recordDialogFragment == null) {
                recordDialogFragment = new RecordDialogFragment();
                // show commits asynchronously, so the view does not exist yet and replaceFragment
                // only stores the fragment.
                recordDialogFragment.show(fragmentManager, RecordDialogFragment.TAG);
            }

            recordDialogFragment.replaceFragment(fragment);
        } catch (IllegalStateException e) {
            // A fragment transaction can throw IllegalStateException, for example after the state
            // is saved; it is logged and the call is dropped.
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ZALVOTIX", "", e);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                try {
                    // A successful pop removes one stacked fragment; when nothing pops, back
                    // closes the dialog.
                    if(getChildFragmentManager().popBackStackImmediate()) {
                        mNbFragment--;
                        RecordDialogFragment.this.display();
                    }
                    else {
                        super.onBackPressed();
                    }
                } catch (IllegalStateException e){
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e("ZALVOTIX", "", e);
                }
            }
        };
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.AppTheme_Event);

        // Restores the count so the multi view and back stack logic stay consistent after
        // recreation.
        if(savedInstanceState != null && savedInstanceState.containsKey(NB_FRAG_KEY)) {
            mNbFragment = savedInstanceState.getInt(NB_FRAG_KEY, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        if(window != null) {
            // Clears the window background so only the inflated layout is seen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        return inflater.inflate(R.layout.record_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View closeButton = view.findViewById(R.id.record_fragment_close_button);
        mMulti = view.findViewById(R.id.record_fragment_multi);

        if(closeButton != null) {
            closeButton.setOnClickListener(v -> {
                try {
                    this.dismiss();
                } catch (IllegalStateException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e("ZALVOTIX", "", e);
                }
            });
        }

        // Set before the replay below so replaceFragment commits instead of storing again.
        mIsCreated = true;

        if(mFragment != null) {
            Fragment tmp = mFragment;
            // Cleared first so the pending fragment is not kept after it has been placed.
            mFragment = null;
            replaceFragment(tmp);
        }

        this.display();
    }

    private void replaceFragment(Fragment fragment) {
        if(mIsCreated) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.record_fragment_container, fragment);
            // The first fragment skips the back stack, so back on it closes the dialog. After
            // three fragments the count is 3, two back entries exist, and one back press leaves 2.
            if(mNbFragment > 0) {
                fragmentTransaction.addToBackStack(null);
            }
            fragmentTransaction.commit();
            mNbFragment++;
        } else {
            mFragment = fragment;
        }
        this.display();
    }

    private void display() {
        if(mMulti != null) {
            // A count of 2 shows the view and a count of 1 hides it.
            mMulti.setVisibility(mNbFragment > 1 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saved before super so it sits in the same bundle onCreate reads.
        outState.putInt(NB_FRAG_KEY, mNbFragment);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // Closing the dialog feeds the rating prompt and asks for an interstitial. This is skipped
        // once detached from the context.
        if(this.getContext() != null) {
            Rate.eventClose(this.getContext());

            if(this.getActivity() != null) {
                Rate.showRate(this.getContext(), this.getActivity().getSupportFragmentManager());
                AdManager.getInstance().showInterstitial(this.getActivity());
            }
        }
        super.onDestroy();
    }
}
