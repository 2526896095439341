/*
 * Drives the app's settings screen: it binds the rows of the settings layout and passes most taps
 * to the host activity through the nested Listener interface. Sharing, the contact email and the
 * follow dialog are handled here instead. It also shows the installed version against the version
 * required by Parameters, highlights one selected row, and shows an ad-free purchase block built
 * from Parameters.adFree. Calls run in this order: onAttach stores the listener, onCreate restores
 * the selected row, onCreateView binds the views, and onViewCreated wires the clicks and calls
 * checkIfNeedUpdate and display. Later calls to setItemSelected, onResume and updateText refresh
 * those same views.
 */
package com.dralenix.livefootball.Navigation.Menu.Settings.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.Composants.EmptyDialogFragment;
import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.Navigation.Menu.Settings.follow.SettingsFollowFragment;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.EditableTitleDelegate;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Parameters;

import java.util.Locale;

/**
 * The host activity must implement Listener, which is checked in onAttach. It must also implement
 * EditableTitleDelegate, because onResume casts it to that type to set the screen title.
 */
public class SettingsMainFragment extends Fragment {

    public static final String TAG = "SettingsMainFragment";

    //Objects
    private Listener mListener;

    //Items
    public static final int ITEM_FREQUENCY = 1;
    /**
     * Row ids are compared with mItemSelected in display. The default value 0 matches none of
     * them, so no row is highlighted until setItemSelected is given one of these ids.
     */
    public static final int ITEM_NOTIFICATION = 2;
    public static final int ITEM_RATE = 3;
    public static final int ITEM_FAV = 4;
    public static final int ITEM_LANGUAGE = 5;
    private static final int ITEM_COUNTRY = 6;
    public static final int ITEM_BUG = 7;
    /**
     * Bundle key that onSaveInstanceState writes and onCreate reads to carry the selected row
     * across recreation.
     */
    private static final String ITEM_KEY = "item";

    //Views
    private TextView mFrequencyTV;
    private TextView mNotificationTV;
    private TextView mAboutUs;
    private TextView mShareTV;
    private TextView mBugTV;
    private TextView mRateTV;
    private TextView mFollowTV;
    private TextView mFavTV;
    private TextView mLanguageTV;
    private TextView mCountryTV;

    //Ad free
    private View mAdFree;
    private TextView mAdFreeTitle;
    private TextView mAdFreeDescription;
    private TextView mAdFreePrice;
    private RelativeLayout mRestore;
    private TextView mRestoreTitle;
    private View mPremiumContainer;

    //Categories
    private TextView mGeneralTitle;
    private TextView mContactTitle;
    private TextView mFollowTitle;
    private TextView mContactTV;
    private TextView mAboutTitle;

    private TextView mCondition;

    private TextView mVersionText;
    private TextView mNeededUpdate;
    private Button mUpdate;

    private TextView mConfidentialParameters;

    /**
     * Id of the highlighted row, one of the ITEM_ constants or 0 for none. It is restored in
     * onCreate and changed through setItemSelected.
     */
    private int mItemSelected = 0;

    /**
     * The framework recreates fragments through this public no-argument constructor. The TAG is
     * passed to Tracker.log on every instantiation, including recreation.
     */
    public SettingsMainFragment() {
        Tracker.log(TAG);
    }

    /**
     * Returns a new fragment on each call with no arguments bundle, so every instance starts with
     * no row selected.
     */
    public static SettingsMainFragment getInstance() {
        return new SettingsMainFragment();
    }

    //Lifecycle
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Every click lambda calls mListener, so a host without Listener is rejected here. The
        // cast failure is recorded in Crashlytics and then rethrown with a clearer message.
        try {
            mListener = (Listener) context;
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(context.toString() + " must implement SettingsMainFragment.Listener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the framework would not call onPrepareOptionsMenu for this fragment.
        setHasOptionsMenu(true);

        // The saved value is used only when the key exists, so a fresh start keeps 0.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(ITEM_KEY)) {
                mItemSelected = savedInstanceState.getInt(ITEM_KEY, 0);
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the search item while this screen shows. The menu itself is inflated elsewhere,
        // and the null check covers a menu that has no such item.
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        if (searchItem != null) {
            searchItem.setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.settings_main_fragment, container, false);

        mAboutUs = view.findViewById(R.id.settings_about_us);
        mCondition = view.findViewById(R.id.settings_general_condition);

        mVersionText = view.findViewById(R.id.text_version);
        mNeededUpdate = view.findViewById(R.id.text_version_update);
        mUpdate = view.findViewById(R.id.update_button);

        mNotificationTV = view.findViewById(R.id.settings_fragment_notification);
        mFrequencyTV = view.findViewById(R.id.settings_fragment_frequency);
        mFollowTV = view.findViewById(R.id.settings_fragment_follow);
        mShareTV = view.findViewById(R.id.settings_fragment_share);
        mBugTV = view.findViewById(R.id.settings_fragment_bug);
        mRateTV = view.findViewById(R.id.settings_fragment_rate);
        mContactTV = view.findViewById(R.id.settings_fragment_contact);
        mFavTV = view.findViewById(R.id.settings_fragment_fav);
        mLanguageTV = view.findViewById(R.id.settings_fragment_language);
        mCountryTV = view.findViewById(R.id.settings_fragment_country);

        mPremiumContainer = view.findViewById(R.id.settings_fragment_premium_container);
        mAdFree = view.findViewById(R.id.settings_fragment_ad_free);
        mAdFreePrice = view.findViewById(R.id.settings_fragment_ad_free_price);
        mAdFreeTitle = view.findViewById(R.id.settings_fragment_ad_free_title);
        mRestore = view.findViewById(R.id.settings_fragment_restore_holder);
        mAdFreeDescription = view.findViewById(R.id.settings_fragment_ad_free_description);
        mRestoreTitle = view.findViewById(R.id.settings_fragment_restore_title);

        mGeneralTitle = view.findViewById(R.id.settings_fragment_general_title);
        mContactTitle = view.findViewById(R.id.settings_fragment_contact_title);
        mFollowTitle = view.findViewById(R.id.settings_fragment_follow_title);
        mAboutTitle = view.findViewById(R.id.settings_about_title);
        mConfidentialParameters = view.findViewById(R.id.settings_confidential_parameters);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These lambdas depend on mListener, set in onAttach, which always runs before
        // onViewCreated.
        mFrequencyTV.setOnClickListener((View view1) -> mListener.SettingsMainFragment_onFrequencyClicked());
        mNotificationTV.setOnClickListener((View view1) -> mListener.SettingsMainFragment_onNotificationClicked());
        // The follow row is handled locally. It shows SettingsFollowFragment inside an
        // EmptyDialogFragment on the child fragment manager, so the dialog belongs to this
        // fragment.
        mFollowTV.setOnClickListener((View view1) -> EmptyDialogFragment.showInstance(getChildFragmentManager(), true).setFragment(SettingsFollowFragment.getInstance()));

        mShareTV.setOnClickListener((View view1) -> {
            // getContext returns null once the fragment is detached, and in that case the tap does
            // nothing.
            if (getContext() != null) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getContext().getString(R.string.SETTINGS_SHARE_DATA));
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });
        mBugTV.setOnClickListener((View view1) -> mListener.SettingsMainFragment_onBugClicked());
        mRateTV.setOnClickListener((View view1) -> mListener.SettingsMainFragment_onRateClicked());

        mContactTV.setOnClickListener((View view1) -> {
            if (getContext() != null) {
                // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps. The
                // recipient and subject are passed as extras.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.SETTINGS_CONTACT_EMAIL_RECIPIENT)});
                intent.putExtra(Intent.EXTRA_SUBJECT, getEmailSubject());

                // When no app can handle the intent, the tap is skipped instead of calling
                // startActivity, which would throw ActivityNotFoundException.
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(intent);
                }
            }
        });

        mFavTV.setOnClickListener((View view1) -> mListener.SettingsMainFragment_onFavClicked());
        mLanguageTV.setOnClickListener((View view1) -> mListener.SettingsMainFragment_onLanguageClicked());
        mAdFree.setOnClickListener((View v) -> mListener.SettingsMainFragment_onAdFreeClicked());
        mRestore.setOnClickListener((View v) -> mListener.SettingsMainFragment_onRestoreClicked());

        mAboutUs.setOnClickListener((View view1) -> mListener.SettingsMainFragment_onAboutClicked());
        mCountryTV.setOnClickListener((View view1) -> mListener.SettingsMainFragment_onCountryClicked());

        // Must run before the update button is used. It appends the installed version name to the
        // label text that was just inflated.
        checkIfNeedUpdate();
        mUpdate.setOnClickListener((View view1) -> mListener.SettingsMainFragment_onUpdateClicked());

        mCondition.setOnClickListener((View view1) -> mListener.SettingsMainFragment_onConditionClicked());
        mConfidentialParameters.setOnClickListener((View view1) -> mListener.SettingsMainFragment_onConfidentialParametersClicked());
        display();
    }

    /**
     * Reads the installed versionCode and versionName from PackageManager and appends the name to
     * whatever text mVersionText currently holds. It then compares the code with Parameters'
     * required version. For example, installed 180 against required 181 shows the update button
     * and the NEED_UPDATE text, while 181 against 181 hides the button and shows NO_NEED_UPDATE.
     * Each call appends again, so callers reset the label first.
     */
    private void checkIfNeedUpdate() {
        try {
            if (getContext() != null) {
                PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);

                int versionCode = pInfo.versionCode;
                String versionName = pInfo.versionName;

                String text = mVersionText.getText().toString();
                mVersionText.setText(text.concat(" ").concat(versionName));

                if (versionCode < Parameters.getInstance().getVersion()) {
                    mUpdate.setVisibility(View.VISIBLE);
                    mNeededUpdate.setText(getContext().getResources().getString(R.string.NEED_UPDATE));
                } else {
                    mUpdate.setVisibility(View.GONE);
                    mNeededUpdate.setText(getContext().getResources().getString(R.string.NO_NEED_UPDATE));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ZALVOTIX", "", e);
            // If the package lookup fails, only the button is hidden. The version label and the
            // update message keep their previous text.
            mUpdate.setVisibility(View.GONE);
        }
    }

    /**
     * Marks as selected only the row whose id equals mItemSelected. For example, 5 selects just
     * the language row. Then it fills the premium block from Parameters.adFree: the block is
     * hidden when that is null, and otherwise shows either the price or the bought text.
     */
    private void display() {
        mFrequencyTV.setSelected(mItemSelected == ITEM_FREQUENCY);
        mNotificationTV.setSelected(mItemSelected == ITEM_NOTIFICATION);
        mRateTV.setSelected(mItemSelected == ITEM_RATE);
        mFavTV.setSelected(mItemSelected == ITEM_FAV);
        mLanguageTV.setSelected(mItemSelected == ITEM_LANGUAGE);
        mCountryTV.setSelected(mItemSelected == ITEM_COUNTRY);
        mBugTV.setSelected(mItemSelected == ITEM_BUG);

        Parameters.AdFree item = Parameters.getInstance().adFree;

        if (item == null) {
            mPremiumContainer.setVisibility(View.GONE);
        } else {
            mPremiumContainer.setVisibility(View.VISIBLE);

            // A bought item shows the bought label in place of its price.
            if (item.bought) {
                mAdFreePrice.setText(getString(R.string.SETTINGS_INAPP_BOUGHT));
            } else {
                mAdFreePrice.setText(item.price);
            }

            mAdFreeTitle.setText(getString(R.string.SETTING_INAPP_TITLE));
            mAdFreeDescription.setText(getString(R.string.SETTING_INAPP_SUBTITLE));
        }
    }

    /**
     * Lets the host highlight a row. display runs at once and touches the bound views, so this
     * must be called only after onCreateView has run.
     */
    public void setItemSelected(int item) {
        mItemSelected = item;
        display();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume, so it is restored when returning to this screen from
        // another one.
        if (getActivity() != null) {
            ((EditableTitleDelegate) getActivity()).setTitle(getString(R.string.SETTINGS_TITLE));
        }
        // Runs display again so that an ad-free state changed while the fragment was away shows on
        // return.
        display();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the highlighted row so onCreate can restore it after the fragment is recreated.
        outState.putInt(ITEM_KEY, mItemSelected);
        super.onSaveInstanceState(outState);
    }

    /**
     * Fills the subject format with four values: the token from Favoris, a device description
     * (manufacturer, model, device, brand and SDK level), a fixed version literal, and a locale
     * tag. The tag is built from the language and the country code, so language "en" with country
     * "GB" gives "en_GB".
     */
    private String getEmailSubject() {
        if (getContext() != null) {
            return String.format(
                    getString(R.string.SETTINGS_CONTACT_EMAIL_SUBJECT_ANDROID),
                    Favoris.getToken(getContext()),
                    Build.MANUFACTURER + " " + Build.MODEL + " " + Build.DEVICE + " " + Build.BRAND + " SDK: " + String.valueOf(Build.VERSION.SDK_INT),
                    "3.8.0 (181)",
                    Locale.getDefault().getLanguage() + "_" + Parameters.getCountryCode(getContext())
            );
        }
        // An empty subject is returned when detached. The contact click handler already checks the
        // context before calling this.
        return "";
    }

    /**
     * Re-reads every visible label from resources so the screen shows strings from the current
     * resources without being recreated. mVersionText is reset to the bare VERSION string before
     * checkIfNeedUpdate, which is what prevents the version name from being appended twice. Like
     * setItemSelected, this needs the views from onCreateView.
     */
    public void updateText() {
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
        mVersionText.setText(getString(R.string.VERSION));
        mUpdate.setText(getString(R.string.UPDATE_APPLICATION));

        mCountryTV.setText(getString(R.string.PARAMETERS_COUNTRY_PERSONALIZATION));
        mConfidentialParameters.setText(getString(R.string.SETTINGS_PRIVACY_SETTINGS));

        checkIfNeedUpdate();
    }

    /**
     * Callbacks the host activity implements, one for each row this fragment does not handle
     * itself. Each method name is prefixed with the fragment's name.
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

        void SettingsMainFragment_onConditionClicked();

        void SettingsMainFragment_onBugClicked();

        void SettingsMainFragment_onUpdateClicked();

        void SettingsMainFragment_onCountryClicked();

        void SettingsMainFragment_onConfidentialParametersClicked();
    }
}
