/*
 * A borderless, full-style dialog fragment that hosts one child fragment and can blur what lies
 * behind it. The blur choice comes from its arguments in onCreate and gates the blur helper in
 * each later lifecycle hook. A child given before the view exists is held and placed once
 * onViewCreated runs. Back presses first pop the child back stack and close the dialog only when
 * there is nothing to pop.
 */
package com.dralenix.livefootball.Composants;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ms.square.android.etsyblur.BlurDialogFragmentHelper;
import com.dralenix.livefootball.R;

public class EmptyDialogFragment extends DialogFragment {

    /**
     * Tag used to show the dialog and to skip showing it again while one is already in the
     * manager.
     */
    private static final String TAG = "empty_dialog_fragment";

    private static final String BLUR_ARGUMENT = "blur";

    private Fragment mFragment;
    private boolean isCreated = false;
    private BlurDialogFragmentHelper mBlurDialogFragmentHelper;
    private boolean isBlur = false;

    /**
     * Shows the dialog without blur.
     */
    public static EmptyDialogFragment showInstance(FragmentManager fragmentManager) {
        return showInstance(fragmentManager, false);
    }

    /**
     * Always returns a new instance, but shows it only when the manager is non-null and holds no
     * fragment under TAG, so the returned object may not be on screen.
     */
    public static EmptyDialogFragment showInstance(FragmentManager fragmentManager, boolean blur) {
        EmptyDialogFragment emptyDialogFragment = new EmptyDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean(BLUR_ARGUMENT, blur);

        emptyDialogFragment.setArguments(bundle);

        if(fragmentManager != null) {
            if(fragmentManager.findFragmentByTag(TAG) == null) {
                emptyDialogFragment.show(fragmentManager, TAG);
            }
        }

        return emptyDialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Back first pops the child fragment manager; the dialog closes only when the child back
        // stack is empty.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if(!getChildFragmentManager().popBackStackImmediate()) {
                    super.onBackPressed();
                }
            }
        };
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame, with the app's event theme.
        setStyle(STYLE_NO_FRAME, R.style.AppTheme_Event);

        if(getArguments() != null) {
            // A missing argument keeps the default false.
            isBlur = getArguments().getBoolean(BLUR_ARGUMENT, isBlur);
        }

        if(isBlur) {
            // The helper exists only when blur is on; every later call to it is guarded by isBlur
            // for this reason.
            mBlurDialogFragmentHelper = new BlurDialogFragmentHelper(this);
            mBlurDialogFragmentHelper.setBgColorResId(R.color.BLUR_BACKGROUND_COLOR);
            mBlurDialogFragmentHelper.setWindowAnimStyle(R.style.DialogFadeAnimation);
            mBlurDialogFragmentHelper.setAnimDuration(400);
            mBlurDialogFragmentHelper.onCreate();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(isBlur)
            mBlurDialogFragmentHelper.onActivityCreated();
    }

    @Override
    public void onStart() {
        super.onStart();

        if(isBlur)
            mBlurDialogFragmentHelper.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.empty_dialog_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before replaying so setFragment commits the pending child right away.
        isCreated = true;
        if(mFragment != null) {
            setFragment(mFragment);
        }

    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        if(isBlur)
            mBlurDialogFragmentHelper.onDismiss();
    }

    /**
     * Before the view exists it only stores the fragment for onViewCreated. After that it swaps
     * the container content without adding to the back stack.
     */
    public void setFragment(Fragment fragment) {
        this.mFragment = fragment;
        if(isCreated) {
            getChildFragmentManager().beginTransaction().replace(R.id.empty_dialog_fragment_container, fragment).commit();
        }
    }
}
