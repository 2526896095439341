/*
 * Shows a settings screen as a RoboGuice fragment whose rows either start share or email intents
 * directly or pass the click to a host activity that must implement the nested Listener, which is
 * checked when the fragment attaches. onViewCreated wires every row, shows the installed version
 * name and whether an update is needed by comparing the package versionCode with Parameter's
 * mVersionOfApp, then calls display. display highlights the row whose ITEM_ constant equals
 * mItemSelected and shows or hides the ad-free block from Parameter's adFree state. The selection
 * survives recreation through the saved bundle, and updateText reloads every label from resources
 * and reruns the version check.
 */
package com.dralenix.livefootball.settings.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.settings.follow.SettingsFollowFragment;
import com.dralenix.livefootball.utils.EditableTitleDelegate;
import com.dralenix.livefootball.utils.EmptyDialogFragment;
import com.dralenix.livefootball.utils.Favoris;
import com.dralenix.livefootball.utils.Parameter;

import java.util.Locale;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class SettingsMainFragment extends RoboFragment {


    public static final String TAG    = "SettingsMainFragment";
    /**
     * Bundle key under which mItemSelected is saved in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String ITEM_KEY = "item";

    @InjectView(R.id.settings_about_title)
    private TextView mAboutTitle;
    /**
     * Unlike the injected views, this field and the version and update views are looked up by hand
     * in onCreateView.
     */
    private TextView mAboutUs;
    private TextView mCondition;
    @InjectView(R.id.settings_fragment_ad_free)
    private View mAdFree;
    @InjectView(R.id.settings_fragment_ad_free_description)
    private TextView mAdFreeDescription;
    @InjectView(R.id.settings_fragment_ad_free_price)
    private TextView mAdFreePrice;
    @InjectView(R.id.settings_fragment_ad_free_title)
    private TextView mAdFreeTitle;
    @InjectView(R.id.settings_fragment_bug)
    private TextView mBugTV;
    @InjectView(R.id.settings_fragment_contact)
    private TextView mContactTV;
    @InjectView(R.id.settings_fragment_contact_title)
    private TextView mContactTitle;
    @InjectView(R.id.settings_fragment_country)
    private TextView mCountryTV;
    @InjectView(R.id.settings_fragment_fav)
    private TextView mFavTV;
    @InjectView(R.id.settings_fragment_follow)
    private TextView mFollowTV;
    @InjectView(R.id.settings_fragment_follow_title)
    private TextView mFollowTitle;
    @InjectView(R.id.settings_fragment_frequency)
    private TextView mFrequencyTV;
    @InjectView(R.id.settings_fragment_general_title)
    private TextView mGeneralTitle;
    @InjectView(R.id.settings_fragment_language)
    private TextView mLanguageTV;
    @InjectView(R.id.settings_fragment_notification)
    private TextView mNotificationTV;
    @InjectView(R.id.settings_fragment_premium_container)
    private View mPremiumContainer;
    @InjectView(R.id.settings_fragment_rate)
    private TextView mRateTV;
    @InjectView(R.id.settings_fragment_restore_holder)
    private RelativeLayout mRestore;
    @InjectView(R.id.settings_fragment_restore_title)
    private TextView mRestoreTitle;
    @InjectView(R.id.settings_fragment_share)
    private TextView mShareTV;
    /**
     * Row identifiers compared with mItemSelected in display. The default 0 matches none of them,
     * so no row is highlighted until setItemSelected is called.
     */
    public static final int ITEM_FREQUENCY = 1;
    public static final int ITEM_NOTIFICATION = 2;
    public static final int ITEM_RATE = 3;
    public static final int ITEM_FAV = 4;
    public static final int ITEM_LANGUAGE = 5;
    public static final int ITEM_COUNTRY = 6;

    private int mItemSelected = 0;
    /**
     * Set in onAttach from the host activity; the click handlers call it without a null check, so
     * they rely on the fragment being attached.
     */
    private Listener mListener;

    private TextView mVersionText;
    private TextView mNeededUpdate;
    private Button mUpdate;


    /**
     * Create a new instance of SettingsMainFragment
     *
     * @return instance of SettingsMainFragment
     */
    public static SettingsMainFragment getInstance() {
        // Takes no arguments, so the selected row always starts at 0 unless a saved bundle
        // restores it.
        SettingsMainFragment f = new SettingsMainFragment();
        return f;
    }


    /**
     * Connect good activity at the view
     * @param activity the activity
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // A host that does not implement Listener is logged to Crashlytics and then fails at once
        // with a clearer ClassCastException, rather than failing later at the first click.
        try {
            mListener = (Listener)activity;
        } catch (ClassCastException e) {
            Crashlytics.logException(e);
            throw new ClassCastException(activity.toString()
                    + " must implement SettingsMainFragment.Listener");
        }
    }

    /**
     * Instantiate menu and other variable
     * @param savedInstanceState Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, the fragment would not receive onPrepareOptionsMenu and could not hide the
        // search item.
        setHasOptionsMenu(true);

        if(savedInstanceState!=null) {
            // The key is only present after onSaveInstanceState has run, so a first creation keeps
            // the default of 0.
            if (savedInstanceState.containsKey(ITEM_KEY))
                mItemSelected = savedInstanceState.getInt(ITEM_KEY,0);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_search);
        // The menu is built by the activity, so the search item may be absent; it is only hidden
        // when found.
        if(item!=null) {
            item.setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Instantiate Views
     * @param inflater LayoutInflater
     * @param container ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.settings_main_fragment, container, false);
        mAboutUs = rootView.findViewById(R.id.settings_about_us);
        mCondition = rootView.findViewById(R.id.settings_general_condition);

        mVersionText = rootView.findViewById(R.id.text_version);
        mNeededUpdate = rootView.findViewById(R.id.text_version_update);
        mUpdate = rootView.findViewById(R.id.update_button);

        return rootView;
    }

    /**
     * Set up click listeners and display the current state
     * @param rootView View
     * @param savedInstanceState Bundle
     */
    @Override
    public void onViewCreated(View rootView,
                              @Nullable Bundle savedInstanceState) {
        // RoboFragment fills the @InjectView fields in this super call, so it must run before any
        // of those views is used below.
        super.onViewCreated(rootView, savedInstanceState);

        // Rows that open a sub-screen through the listener first hide the toolbar navigation,
        // which requires the host to be a MainActivity.
        mFrequencyTV.setOnClickListener(v -> {
            ((MainActivity) getActivity()).setVisibilityToolbarNavigation(View.GONE);
            mListener.SettingsMainFragment_onFrequencyClicked();
        });

        mNotificationTV.setOnClickListener(v -> {
            ((MainActivity) getActivity()).setVisibilityToolbarNavigation(View.GONE);
            mListener.SettingsMainFragment_onNotificationClicked();
        });

        // The follow screen is shown inside a dialog managed by this fragment's child fragment
        // manager instead of going through the listener.
        mFollowTV.setOnClickListener(v -> EmptyDialogFragment.showInstance(getChildFragmentManager(),true)
                .setFragment(SettingsFollowFragment.getInstance()));

        mShareTV.setOnClickListener(v -> {
            // After detach getContext returns null; the click is then ignored instead of building
            // an intent without resources.
            if(getContext()==null) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, getContext().getString(R.string.SETTINGS_SHARE_DATA));
            intent.setType("text/plain");
            startActivity(intent);
        });

        mBugTV.setOnClickListener(v -> {
            if(getContext()==null) {
                return;
            }
            // The bug report and contact handlers differ only in their string resources; both
            // address the mail through a mailto URI and EXTRA_EMAIL, and both build the subject
            // with emailSubject.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setType("text/plain");
            intent.setData(Uri.parse("mailto:"+getString(R.string.SETTINGS_BUG_EMAIL_RECIPIENT)));
            intent.putExtra(Intent.EXTRA_EMAIL, getString(R.string.SETTINGS_BUG_EMAIL_RECIPIENT));
            emailSubject(intent, R.string.SETTINGS_BUG_EMAIL_SUBJECT_ANDROID);
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.SETTINGS_BUG_EMAIL_TEXT));
            startActivity(intent);
        });

        mRateTV.setOnClickListener(v -> {
            ((MainActivity) getActivity()).setVisibilityToolbarNavigation(View.GONE);
            mListener.SettingsMainFragment_onRateClicked();
        });

        mContactTV.setOnClickListener(v -> {
            if(getContext()==null) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setType("text/plain");
            intent.setData(Uri.parse("mailto:"+getString(R.string.SETTINGS_CONTACT_EMAIL_RECIPIENT)));
            intent.putExtra(Intent.EXTRA_EMAIL, getString(R.string.SETTINGS_CONTACT_EMAIL_RECIPIENT));
            emailSubject(intent, R.string.SETTINGS_CONTACT_EMAIL_SUBJECT_ANDROID);
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.SETTINGS_CONTACT_EMAIL_TEXT));
            startActivity(intent);
        });

        mFavTV.setOnClickListener(v -> {
            ((MainActivity) getActivity()).setVisibilityToolbarNavigation(View.GONE);
            mListener.SettingsMainFragment_onFavClicked();
        });

        mLanguageTV.setOnClickListener(v -> {
            ((MainActivity) getActivity()).setVisibilityToolbarNavigation(View.GONE);
            mListener.SettingsMainFragment_onLanguageClicked();
        });

        mAdFree.setOnClickListener(v -> mListener.SettingsMainFragment_onAdFreeClicked());

        mRestore.setOnClickListener(v -> mListener.SettingsMainFragment_onRestoreClicked());

        mAboutUs.setOnClickListener(v -> mListener.SettingsMainFragment_onAboutClicked());

        mCountryTV.setOnClickListener(v -> mListener.SettingsMainFragment_onCountryClicked());

        // Must run after the manual lookups in onCreateView, because it writes to mVersionText,
        // mUpdate and mNeededUpdate.
        checkIfNeedUpdate();

        mUpdate.setOnClickListener(v-> mListener.SettingsMainFragment_onUpdateClicked());

        mCondition.setOnClickListener(v-> mListener.SettingsMainFragment_onConditionClicked());

        display();
    }

    /**
     * Verify version of application
     * If is needed to update or not
     */
    private void checkIfNeedUpdate(){
        try {
            // Reads the package's own version data; a lookup failure falls through to the catch
            // block, which hides the update button.
            PackageInfo pInfo  = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);

            int webserviceVersion = pInfo.versionCode;
            String deviceVersion  = pInfo.versionName;

            // The version name is appended to whatever text the view holds now, so a repeated call
            // appends it again unless the label is reset first, as updateText does.
            String textToDisplay = mVersionText.getText().toString();

            mVersionText.setText(textToDisplay.concat(" ").concat(deviceVersion));

            // An update is offered only when the installed versionCode is strictly lower. For
            // example, with an installed code of 40 and a value of 41 in Parameter, the button
            // appears; with 41 and 41 it stays hidden.
            if( webserviceVersion < Parameter.getInstance().mVersionOfApp){
                mUpdate.setVisibility(View.VISIBLE);
                mNeededUpdate.setText(getContext().getResources().getString(R.string.NEED_UPDATE));
            }else{
                mUpdate.setVisibility(View.GONE);
                mNeededUpdate.setText(getContext().getResources().getString(R.string.NO_NEED_UPDATE));
            }

        } catch (PackageManager.NameNotFoundException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            mUpdate.setVisibility(View.GONE);
            mNeededUpdate.setText(getContext().getResources().getString(R.string.NO_NEED_UPDATE));
        }
    }

    private void display() {
        // Exactly one row is selected when mItemSelected is between 1 and 6; for any other value
        // none is.
        mFrequencyTV.setSelected(mItemSelected==ITEM_FREQUENCY);
        mNotificationTV.setSelected(mItemSelected==ITEM_NOTIFICATION);
        mRateTV.setSelected(mItemSelected==ITEM_RATE);
        mFavTV.setSelected(mItemSelected==ITEM_FAV);
        mLanguageTV.setSelected(mItemSelected==ITEM_LANGUAGE);
        mCountryTV.setSelected(mItemSelected==ITEM_COUNTRY);

        Parameter.AdFree inApp  = Parameter.getInstance().adFree;
        // A null adFree hides the whole premium block. Otherwise, once the purchase is marked as
        // bought, the price field shows the bought label instead of the price.
        if (inApp == null) {
            mPremiumContainer.setVisibility(View.GONE);
        } else {
            mPremiumContainer.setVisibility(View.VISIBLE);
            if (inApp.bought) {
                mAdFreePrice.setText(getString(R.string.SETTINGS_INAPP_BOUGHT));
            } else {
                mAdFreePrice.setText(inApp.price);
            }

            mAdFreeTitle.setText(getString(R.string.SETTING_INAPP_TITLE));
            mAdFreeDescription.setText(getString(R.string.SETTING_INAPP_SUBTITLE));
        }
    }

    /**
     * set item with border or not
     * @param itemSelected item need to have border
     */
    public void setItemSelected(int itemSelected) {
        // Redraws at once, so the highlight moves without waiting for onResume. For example,
        // passing ITEM_LANGUAGE (5) selects only the language row.
        mItemSelected = itemSelected;
        display();
    }

    /**
     * Method called when fragment is reloading
     */
    @Override
    public void onResume() {
        super.onResume();
        ((EditableTitleDelegate) getActivity()).setTitle(getString(R.string.SETTINGS_TITLE));
        display();
    }

    /**
     * Save instance sate of selected Item
     * @param bundle Bundle
     */
    @Override
    public void onSaveInstanceState(Bundle bundle){
        // Saved before the super call so the selected row is restored in onCreate after
        // recreation.
        bundle.putInt(ITEM_KEY, mItemSelected);
        super.onSaveInstanceState(bundle);
    }

    private void emailSubject(Intent intent, @StringRes int pRessources) {
        // The subject resource is used as a format string with four arguments: the token from
        // Favoris, a device description built from the Build fields such as "MANUFACTURER MODEL
        // DEVICE BRAND SDK: 28", a fixed string, and the language joined to the country code, for
        // example "fr" and "BE" giving "fr_BE".
        Locale pLocale = Locale.getDefault();
        String pCodePays = Parameter.getCountryCode(getActivity());
        intent.putExtra(Intent.EXTRA_SUBJECT,
                String.format(getString(pRessources), Favoris.getToken(getContext()),
                        Build.MANUFACTURER + " " + Build.MODEL + " " + Build.DEVICE + " " + Build.BRAND + " SDK: " + String.valueOf(Build.VERSION.SDK_INT),
                        "3.5.6", pLocale.getLanguage() + "_" + pCodePays));
    }

    /**
     * To update text according language
     */
    public void updateText() {
        // Every label is read again from resources so the screen follows a language change without
        // being rebuilt.
        mAdFreeTitle.setText(getString(R.string.SETTING_INAPP_TITLE));
        mAdFreeDescription.setText(getString(R.string.SETTING_INAPP_SUBTITLE));

        mRestoreTitle.setText(getString(R.string.SETTING_INAPP_RESTORE));

        mGeneralTitle.setText(getString(R.string.SETTINGS_GENERAL_TITLE));
        mNotificationTV.setText(getString(R.string.SETTINGS_PUSH_NOTIFICATIONS));
        mFrequencyTV.setText(getString(R.string.SETTINGS_REFRESH_FREQUENCY));
        mFavTV.setText(getString(R.string.SETTINGS_FAV));
        mLanguageTV.setText(getString(R.string.PARAMETERS_LANGUAGE));

        mContactTitle.setText(getString(R.string.SETTINGS_CONTACT_TITLE));
        mRateTV.setText(getString(R.string.SETTINGS_RATE));
        mBugTV.setText(getString(R.string.SETTINGS_BUG));
        mContactTV.setText(getString(R.string.SETTINGS_CONTACT_US));

        mFollowTitle.setText(getString(R.string.SETTINGS_FOLLOWUS_TITLE));
        mFollowTV.setText(getString(R.string.SETTINGS_FOLLOW_US));
        mShareTV.setText(getString(R.string.SETTINGS_SHARE));

        mAboutTitle.setText(getString(R.string.SETTING_ABOUT_TITLE));
        mAboutUs.setText(getString(R.string.SETTINGS_ABOUT));
        mCondition.setText(getString(R.string.SETTINGS_CGU_TITLE));

        // The version label is reset to its base text here so that the checkIfNeedUpdate call
        // below appends the version name only once.
        mVersionText.setText(getString(R.string.VERSION));
        mUpdate.setText(getString(R.string.UPDATE_APPLICATION));

        mCountryTV.setText(getString(R.string.PARAMETERS_COUNTRY));

        checkIfNeedUpdate();
    }

    /**
     * Contact Activity
     */
    public interface Listener {
        void SettingsMainFragment_onFrequencyClicked();
        void SettingsMainFragment_onNotificationClicked();
        void SettingsMainFragment_onRateClicked();
        void SettingsMainFragment_onFavClicked();
        void SettingsMainFragment_onLanguageClicked();
        void SettingsMainFragment_onAdFreeClicked();
        void SettingsMainFragment_onRestoreClicked();
        void SettingsMainFragment_onAboutClicked();
        void SettingsMainFragment_onCountryClicked();
        void SettingsMainFragment_onUpdateClicked();
        void SettingsMainFragment_onConditionClicked();
    }
}
