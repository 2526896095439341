/*
 * Hosts the settings screens as child fragments, in a single-pane or two-pane layout depending on
 * whether the inflated layout has a left container. The main menu fragment is placed once under
 * the tag "SettingsMainFragment". Each show method replaces the detail container with one screen:
 * in single-pane mode it pushes a back stack entry, and in two-pane mode it highlights the
 * matching menu row. The activity is cast to MainActivity in several places and must also
 * implement CountryMenuDelegate. Language changes come back through updateText and go on to the
 * menu fragment.
 */
package com.dralenix.livefootball.settings;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.ranking.rankingDialog.AllRankingDialog;
import com.dralenix.livefootball.settings.country.SettingsMyCountryFragment;
import com.dralenix.livefootball.settings.fav.SettingsFavFragment;
import com.dralenix.livefootball.settings.frequency.SettingsFrequencyFragment;
import com.dralenix.livefootball.settings.language.SettingsLanguageFragment;
import com.dralenix.livefootball.settings.main.SettingsMainFragment;
import com.dralenix.livefootball.settings.notif.SettingsNotifFragment;
import com.dralenix.livefootball.settings.rate.SettingsRateFragment;
import com.dralenix.livefootball.utils.CountryMenuDelegate;
import com.dralenix.livefootball.utils.MainFragment;
import com.dralenix.livefootball.utils.NetworkErrorManager;

public class SettingsFragment extends MainFragment implements ChangeLanguageListener {

    public static final String TAG = "SettingsFragment";
    private CountryMenuDelegate mCountryDelegate;
    /**
     * Set in onViewCreated from the inflated layout and read by every show method that replaces
     * the detail pane.
     */
    private boolean mDualMode=false;
    private ImageView mArrowBack = null;



    public static SettingsFragment getInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host must implement CountryMenuDelegate; a failed cast is rethrown with the
            // context's description, so the attach fails.
            mCountryDelegate = (CountryMenuDelegate) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement EditableTitleDelegate");
        }
    }

    //LifeCycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity()!=null) {
            // On Android N and above the activity's language is reapplied before the settings
            // views are built.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ((MainActivity) getActivity()).updateLanguage();
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.settings_fragment,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Two-pane mode holds exactly when the inflated layout contains
        // settings_fragment_container_left.
        mDualMode = view.findViewById(R.id.settings_fragment_container_left) != null;

        // Runs only on first creation, because a restored child manager already holds its
        // fragments and replacing them here would discard the restored screen.
        if (savedInstanceState == null) {
            // In two-pane mode the menu goes in the left container and details go in
            // settings_fragment_container; in single-pane mode the menu fills
            // settings_fragment_container and details replace it there.
            if (mDualMode) {
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.settings_fragment_container_left, SettingsMainFragment.getInstance(), "SettingsMainFragment")
                        .commit();
            } else {
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.settings_fragment_container, SettingsMainFragment.getInstance(), "SettingsMainFragment")
                        .commit();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getContext() != null)
        {
            // Hides the activity's header back arrow while settings are shown; the check skips
            // this when getContext returns null.
            mArrowBack = ((MainActivity) getContext()).getArrowBackHeader();
            mArrowBack.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the delegate's country image on each resume, if the image exists.
        if (mCountryDelegate != null) {
            if (mCountryDelegate.getCountryImage() != null)
                mCountryDelegate.getCountryImage().setVisibility(View.GONE);
        }
    }

    /**
     * Opens the frequency screen in the detail container. Single-pane mode adds a back stack entry
     * so Back returns to the menu, and two-pane mode instead marks menu row 1. If commit throws
     * IllegalStateException, for example after state has been saved, the error is logged and
     * swallowed and the screen stays unchanged.
     */
    public void showFrequency() {
        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction()
                    .replace(R.id.settings_fragment_container, SettingsFrequencyFragment.getInstance(), "SettingsFrequencyFragment");
            if (!mDualMode) transaction.addToBackStack(null);
            transaction.commit();
            if (mDualMode) {
                SettingsMainFragment frag = (SettingsMainFragment) getChildFragmentManager().findFragmentByTag("SettingsMainFragment");
                if (frag!=null) frag.setItemSelected(1);
            }

        } catch (IllegalStateException e) {
            Crashlytics.logException(e);
            Log.e("ZALVOTIX", "", e);
        }
    }

    /**
     * Works like showFrequency for the notification screen and marks menu row 2 in two-pane mode.
     */
    public void showNotification() {
        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction()
                    .replace(R.id.settings_fragment_container, SettingsNotifFragment.getInstance(), "SettingsNotifFragment");
            if (!mDualMode) transaction.addToBackStack(null);
            transaction.commit();
            if (mDualMode) {
                SettingsMainFragment frag = (SettingsMainFragment) getChildFragmentManager().findFragmentByTag("SettingsMainFragment");
                if (frag!=null) frag.setItemSelected(2);
            }

        } catch (IllegalStateException e) {
            Crashlytics.logException(e);
            Log.e("ZALVOTIX", "", e);
        }
    }

    /**
     * Works like showFrequency for the rate screen and marks menu row 3 in two-pane mode.
     */
    public void showRate() {
        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction()
                    .replace(R.id.settings_fragment_container, SettingsRateFragment.getInstance(), "SettingsRateFragment");
            if (!mDualMode) transaction.addToBackStack(null);
            transaction.commit();
            if (mDualMode) {
                SettingsMainFragment frag = (SettingsMainFragment) getChildFragmentManager().findFragmentByTag("SettingsMainFragment");
                if (frag!=null) frag.setItemSelected(3);
            }

        } catch (IllegalStateException e) {
            Crashlytics.logException(e);
            Log.e("ZALVOTIX", "", e);
        }
    }

    public void showFav() {
        // With no network nothing is opened, and a toast is shown only while the fragment is
        // added, since getString needs an attached context. With a network it works like
        // showFrequency and marks row 4.
        if (NetworkErrorManager.isNetworkAvailable(getContext())) {
            try {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction()
                        .replace(R.id.settings_fragment_container, SettingsFavFragment.getInstance(), "SettingsFavFragment");
                if (!mDualMode) transaction.addToBackStack(null);
                transaction.commit();
                if (mDualMode) {
                    SettingsMainFragment frag = (SettingsMainFragment) getChildFragmentManager().findFragmentByTag("SettingsMainFragment");
                    if (frag!=null) frag.setItemSelected(4);
                }

            } catch (IllegalStateException e) {
                Crashlytics.logException(e);
                Log.e("ZALVOTIX", "", e);
            }
        } else {
            if (isAdded()) {
                Toast.makeText(getContext(), getString(R.string.NETWORK_ERROR_DEVICE), Toast.LENGTH_SHORT).show();
            }
        }

    }

    public void showLanguage() {
        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            SettingsLanguageFragment instance = new SettingsLanguageFragment();
            // Registers this fragment as the language screen's listener before commit, so a
            // language change calls updateText here.
            instance.setChangeLanguageListener(this);
            transaction.replace(R.id.settings_fragment_container, instance,
                    SettingsLanguageFragment.TAG);
            if (!mDualMode) transaction.addToBackStack(null);
            transaction.commit();
            // In two-pane mode marks menu row 5 for the language screen.
            if (mDualMode) {
                SettingsMainFragment frag = (SettingsMainFragment) getChildFragmentManager().findFragmentByTag("SettingsMainFragment");
                if (frag != null) frag.setItemSelected(5);
            }

        } catch (IllegalStateException e) {
            Crashlytics.logException(e);
            Log.e("ZALVOTIX", "", e);
        }
    }


    public void showCountry() {
        // Shows the country picker as a dialog in the activity's fragment manager, only when no
        // fragment already holds AllRankingDialog.TAG, so repeated taps add no second dialog.
        // Because the tag is shared, an open ranking dialog also blocks it.
        if (getActivity().getSupportFragmentManager().findFragmentByTag(AllRankingDialog.TAG) == null) {
            SettingsMyCountryFragment.getInstance().show(getActivity().getSupportFragmentManager(), AllRankingDialog.TAG);
        }
    }


    @Override
    public boolean onBackPressed() {
        ((MainActivity) getActivity()).setVisibilityToolbarNavigation(View.VISIBLE);
        // Restores the activity's toolbar navigation before the normal back handling runs.
        return super.onBackPressed();
    }

    @Override
    public void updateText() {
        Log.i("ZALVOTIX", "updateText");
        // Called back by the language screen, and forwards to the menu fragment, if it is present,
        // so its labels refresh.
        SettingsMainFragment frag = (SettingsMainFragment) getChildFragmentManager().findFragmentByTag("SettingsMainFragment");
        if (frag!=null) frag.updateText();
    }
}
