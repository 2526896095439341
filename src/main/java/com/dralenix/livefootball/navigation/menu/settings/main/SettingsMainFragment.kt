/*
 * Shows the settings screen and hands most row taps to the host activity through Listener, which
 * onAttach requires the host to implement. onCreateView binds the views, onViewCreated wires the
 * clicks and then calls checkIfNeedUpdate and display, and onResume calls display again; these
 * must run after binding, because the view fields are lateinit. mItemSelected is the shared state
 * that highlights one row, survives recreation through the saved Bundle and can be set from
 * outside with setItemSelected. Share, contact and follow are handled here, and a hidden switch,
 * revealed by tapping the version row, moves the endpoints to staging and restarts the app.
 */
package com.dralenix.livefootball.navigation.menu.settings.main

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralenix.livefootball.R
import com.dralenix.livefootball.components.EmptyDialogFragment
import com.dralenix.livefootball.managers.Favoris
import com.dralenix.livefootball.navigation.menu.settings.follow.SettingsFollowFragment
import com.dralenix.livefootball.utils.EditableTitleDelegate
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.ServiceConfig
import com.dralenix.livefootball.webServices.models.Parameters
import java.util.Locale

class SettingsMainFragment : Fragment() {
    companion object {
        const val TAG = "SettingsMainFragment"
        /**
         * Each read builds a new fragment, and so also runs the Tracker call in init; it is not a
         * cached single instance.
         */
        val instance: SettingsMainFragment
            get() = SettingsMainFragment()
        // Bundle
        private const val ITEM_KEY = "item"

        // ITEM
        const val ITEM_FREQUENCY = 1
        const val ITEM_NOTIFICATION = 2
        const val ITEM_RATE = 3
        const val ITEM_FAV = 4
        const val ITEM_LANGUAGE = 5
        /**
         * Private, but display still compares against it, so a caller can only select the country
         * row by passing the raw value 6.
         */
        private const val ITEM_COUNTRY = 6
        const val ITEM_BUG = 7
    }

    init {
        // Runs once per constructed object, including ones the system recreates on a configuration
        // change.
        Tracker.log(TAG)
    }

    // Interface
    interface Listener {
        fun settingsMainFragmentOnFrequencyClicked()
        fun settingsMainFragmentOnNotificationClicked()
        fun settingsMainFragmentOnFavClicked()
        fun settingsMainFragmentOnLanguageClicked()
        fun settingsMainFragmentOnCountryClicked()
        fun settingsMainFragmentOnRestoreClicked()
        fun settingsMainFragmentOnConditionClicked()
        fun settingsMainFragmentOnAdFreeClicked()
        fun settingsMainFragmentOnBugClicked()
        fun settingsMainFragmentOnAboutClicked()
        fun settingsMainFragmentOnRateClicked()
        fun settingsMainFragmentOnUpdateClicked()
        fun settingsMainFragmentOnConfidentialParametersClicked()
    }

    /**
     * Assigned in onAttach; if any click handler runs before attachment, it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mListener: Listener

    // Android
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The host activity must implement Listener; if it does not, the cast failure is
            // recorded and then rethrown with a clearer message, so attachment still fails.
            mListener = context as Listener
        } catch (e: ClassCastException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            throw ClassCastException("$context must implement SettingsMainFragment.Listener")
        }
    }
    // MARK: - LifeCycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Restores the highlighted row before the view exists, so the display call in
        // onViewCreated already shows it; 0 means no row is highlighted.
        savedInstanceState?.also {
            if (it.containsKey(ITEM_KEY)) {
                mItemSelected = it.getInt(ITEM_KEY, 0)
            }
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // The safe call covers menus that do not contain the search item.
        menu.findItem(R.id.menu_search)?.isVisible = false
        super.onPrepareOptionsMenu(menu)
    }

    // MARK: - Layout
    private lateinit var mNotificationTV: TextView
    private lateinit var mFrequencyTV: TextView
    private lateinit var mShareTV: TextView
    private lateinit var mRateTV: TextView
    private lateinit var mFavTV: TextView
    private lateinit var mLanguageTV: TextView
    private lateinit var mContactTV: TextView
    private lateinit var mCountryTV: TextView
    private lateinit var mPremiumContainer: View
    private lateinit var mAdFree: View
    private lateinit var mAdFreePrice: TextView
    private lateinit var mAdFreeTitle: TextView
    private lateinit var mAdFreeDescription: TextView
    private lateinit var mRestore: RelativeLayout
    private lateinit var mRestoreTitle: TextView
    private lateinit var mFollowTV: TextView
    private lateinit var mBugTV: TextView
    private lateinit var mAboutUs: TextView
    private lateinit var mCondition: TextView
    private lateinit var mVersionText: TextView
    private lateinit var mNeededUpdate: TextView
    private lateinit var mUpdate: Button
    private lateinit var mGeneralTitle: TextView
    private lateinit var mContactTitle: TextView
    private lateinit var mFollowTitle: TextView
    private lateinit var mAboutTitle: TextView
    private lateinit var mConfidentialParameters: TextView

    // SwitchTuner
    private lateinit var mWSView: View
    private lateinit var mWSSwitch: SwitchCompat

    private lateinit var mTextVersionView: View
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.settings_main_fragment, container, false)
        mAboutUs = view.findViewById(R.id.settings_about_us)
        mCondition = view.findViewById(R.id.settings_general_condition)
        mVersionText = view.findViewById(R.id.text_version)
        mNeededUpdate = view.findViewById(R.id.text_version_update)
        mUpdate = view.findViewById(R.id.update_button)
        mNotificationTV = view.findViewById(R.id.settings_fragment_notification)
        mFrequencyTV = view.findViewById(R.id.settings_fragment_frequency)
        mFollowTV = view.findViewById(R.id.settings_fragment_follow)
        mShareTV = view.findViewById(R.id.settings_fragment_share)
        mBugTV = view.findViewById(R.id.settings_fragment_bug)
        mRateTV = view.findViewById(R.id.settings_fragment_rate)
        mContactTV = view.findViewById(R.id.settings_fragment_contact)
        mFavTV = view.findViewById(R.id.settings_fragment_fav)
        mLanguageTV = view.findViewById(R.id.settings_fragment_language)
        mCountryTV = view.findViewById(R.id.settings_fragment_country)
        mPremiumContainer = view.findViewById(R.id.settings_fragment_premium_container)
        mAdFree = view.findViewById(R.id.settings_fragment_ad_free)
        mAdFreePrice = view.findViewById(R.id.settings_fragment_ad_free_price)
        mAdFreeTitle = view.findViewById(R.id.settings_fragment_ad_free_title)
        mRestore = view.findViewById(R.id.settings_fragment_restore_holder)
        mAdFreeDescription = view.findViewById(R.id.settings_fragment_ad_free_description)
        mRestoreTitle = view.findViewById(R.id.settings_fragment_restore_title)
        mGeneralTitle = view.findViewById(R.id.settings_fragment_general_title)
        mContactTitle = view.findViewById(R.id.settings_fragment_contact_title)
        mFollowTitle = view.findViewById(R.id.settings_fragment_follow_title)
        mAboutTitle = view.findViewById(R.id.settings_about_title)
        mConfidentialParameters = view.findViewById(R.id.settings_confidential_parameters)
        mWSView = view.findViewById(R.id.settings_ws_view)
        mWSSwitch = view.findViewById(R.id.settings_ws_switch)
        mTextVersionView = view.findViewById(R.id.text_version_view)
        return view
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mFrequencyTV.setOnClickListener {
            mListener.settingsMainFragmentOnFrequencyClicked()
        }
        mNotificationTV.setOnClickListener {
            mListener.settingsMainFragmentOnNotificationClicked()
        }
        mFollowTV.setOnClickListener {
            // The dialog is shown first through childFragmentManager and then given
            // SettingsFollowFragment as its content through the returned object.
            EmptyDialogFragment.showInstance(childFragmentManager, true).fragment = SettingsFollowFragment.instance
        }
        mShareTV.setOnClickListener {
            // The context check keeps a tap on a detached fragment from reaching requireContext
            // and throwing.
            context?.also {
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.putExtra(Intent.EXTRA_TEXT, requireContext().getString(R.string.SETTINGS_SHARE_DATA))
                sendIntent.type = "text/plain"
                startActivity(sendIntent)
            }
        }

        mBugTV.setOnClickListener {
            mListener.settingsMainFragmentOnBugClicked()
        }

        mRateTV.setOnClickListener {
            mListener.settingsMainFragmentOnRateClicked()
        }

        mContactTV.setOnClickListener {
            if (context != null) {
                try {
                    // ACTION_SENDTO with a bare mailto: data restricts the choice to email apps;
                    // if none is installed, startActivity throws and the catch below logs the
                    // error instead of crashing.
                    val emailIntent = Intent(Intent.ACTION_SENDTO)
                    emailIntent.data = Uri.parse("mailto:")
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.SETTINGS_CONTACT_EMAIL_RECIPIENT)))
                    // getEmailSubject can also throw NameNotFoundException from getPackageInfo,
                    // and that is caught by the same block.
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, getEmailSubject())
                    requireContext().startActivity(emailIntent)
                } catch (e: Exception) {
                    Log.e("APP", "", e)
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }
        mFavTV.setOnClickListener {
            mListener.settingsMainFragmentOnFavClicked()
        }
        mLanguageTV.setOnClickListener {
            mListener.settingsMainFragmentOnLanguageClicked()
        }
        mAdFree.setOnClickListener {
            mListener.settingsMainFragmentOnAdFreeClicked()
        }
        mRestore.setOnClickListener {
            mListener.settingsMainFragmentOnRestoreClicked()
        }
        mAboutUs.setOnClickListener {
            mListener.settingsMainFragmentOnAboutClicked()
        }
        mCountryTV.setOnClickListener {
            mListener.settingsMainFragmentOnCountryClicked()
        }
        // Called before the click wiring below; it appends the version name to the label text that
        // the layout inflated.
        checkIfNeedUpdate()
        mUpdate.setOnClickListener {
            mListener.settingsMainFragmentOnUpdateClicked()
        }
        mCondition.setOnClickListener {
            mListener.settingsMainFragmentOnConditionClicked()
        }
        mConfidentialParameters.setOnClickListener {
            mListener.settingsMainFragmentOnConfidentialParametersClicked()
        }
        // WS Switcher
        if (Parameters.getStagingCount(requireContext()) >= 5) {
            mWSView.visibility = View.VISIBLE
        } else {
            mWSView.visibility = View.GONE
        }

        mWSSwitch.isChecked = Parameters.isStagingEnable(requireContext())
        // Stores the flag, assigns the staging endpoints to ServiceConfig and Favoris,
        // re-registers any stored push token, and then restarts the process one second later.
        mWSSwitch.setOnCheckedChangeListener { _, isChecked ->
            Parameters.setStagingEnable(requireContext(), isChecked)
            ServiceConfig.baseURL = "https://ws2.staging.backend.example/WebServices.php?Operation="
            ServiceConfig.sendTestPushURL = "https://ws1.staging.backend.example/favoris/sendTestPush.php"
            Favoris.URL = "https://ws1.staging.backend.example/favoris/favoris.php"


            val sharedPreferences = requireContext().getSharedPreferences(
                "com.dralenix.football_preferences",
                Context.MODE_PRIVATE
            )
            // Push
            val token = sharedPreferences.getString("REGISTRATION", "")
            // An empty or missing token skips re-registration, but the restart still happens.
            if (!token.isNullOrEmpty()) {
                // Go on the test server
                Favoris.setSendToken(false)
                Favoris.setTokenForTheFirstTime(requireContext(), token, true)
            }
            // Waits one second before the restart; the process exit in triggerRebirth ends every
            // pending work item.
            Handler().postDelayed({
                triggerRebirth(requireContext())
            }, 1000)
        }

        mTextVersionView.setOnClickListener {
            // Example: a stored count of 3 becomes 4 and the row stays hidden; the next tap stores
            // 5 and shows the row.
            val nbr = Parameters.getStagingCount(requireContext()) + 1
            Parameters.setStagingCount(requireContext(), nbr)
            if (nbr >= 5) {
                mWSView.visibility = View.VISIBLE
            }
        }
        display()
    }

    fun triggerRebirth(context: Context) {
        val packageManager: PackageManager = context.packageManager
        // The force unwrap throws if the package has no launch activity.
        val intent: Intent = packageManager.getLaunchIntentForPackage(context.packageName)!!
        val componentName: ComponentName? = intent.component
        // makeRestartActivityTask clears the task and starts the launcher activity as its new
        // root.
        val restartIntent: Intent = Intent.makeRestartActivityTask(componentName)
        context.startActivity(restartIntent)
        // Killing the process discards all in-memory state, such as the staging URLs set just
        // before, so the new process starts from scratch.
        Runtime.getRuntime().exit(0)
    }

    // MARK: - Private
    private fun checkIfNeedUpdate() {
        try {
            context?.also {
                // The context check means that on a detached fragment nothing changes, not even
                // the version text.
                val pInfo: PackageInfo = requireContext().packageManager.getPackageInfo(
                    requireContext().packageName,
                    0
                )
                val version: Int = pInfo.versionCode
                val versionNumber: String? = pInfo.versionName
                // Appends to whatever the label already holds; updateText resets the label first,
                // so the version does not end up appended twice.
                mVersionText.text = mVersionText.text.toString() + " " + versionNumber
                // Compares the installed versionCode with the required version in Parameters.
                // Example: installed 40 and required 42 shows the update button; 42 against 42
                // hides it.
                if (version < Parameters.instance.version) {
                    mUpdate.visibility = View.VISIBLE
                    mNeededUpdate.text = requireContext().resources.getString(R.string.NEED_UPDATE)
                } else {
                    mUpdate.visibility = View.GONE
                    mNeededUpdate.text = requireContext().resources.getString(R.string.NO_NEED_UPDATE)
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Log.e("APP", "", e)
            // With no package info, the update button is hidden and the version text is left
            // unchanged.
            mUpdate.visibility = View.GONE
        }
    }

    /**
     * Holds one of the ITEM_ constants; any other value, including 0, leaves every row unselected.
     */
    private var mItemSelected: Int = 0
    private fun display() {
        // Exactly the matching row gets the selected state; example: 5 selects only the language
        // row and clears the other six.
        mFrequencyTV.isSelected = mItemSelected == ITEM_FREQUENCY
        mNotificationTV.isSelected = mItemSelected == ITEM_NOTIFICATION
        mRateTV.isSelected = mItemSelected == ITEM_RATE
        mFavTV.isSelected = mItemSelected == ITEM_FAV
        mLanguageTV.isSelected = mItemSelected == ITEM_LANGUAGE
        mCountryTV.isSelected = mItemSelected == ITEM_COUNTRY
        mBugTV.isSelected = mItemSelected == ITEM_BUG

        // AdFree
        val adFree = Parameters.instance.adFree
        // A null adFree hides the whole premium section, including the restore row inside it.
        if (adFree == null) {
            mPremiumContainer.visibility = View.GONE
        } else {
            mPremiumContainer.visibility = View.VISIBLE
            // If the item is bought or ads are off, the bought text is shown; otherwise the store
            // price is shown, which is empty when skuDetails or its price is null.
            mAdFreePrice.text = if (adFree.bought || !Parameters.instance.isShowAd) getString(R.string.SETTINGS_INAPP_BOUGHT) else adFree.skuDetails?.price
            mAdFreeTitle.text = getString(R.string.SETTING_INAPP_TITLE)
            mAdFreeDescription.text = getString(R.string.SETTING_INAPP_SUBTITLE)
        }
    }

    /**
     * Must be called after onCreateView, because display touches lateinit views; the value is also
     * kept for onSaveInstanceState.
     */
    fun setItemSelected(itemSelected: Int) {
        mItemSelected = itemSelected
        display()
    }

    // MARK: - Life Cycle
    override fun onResume() {
        super.onResume()
        // The host must also implement EditableTitleDelegate; otherwise this cast throws.
        if (activity != null) {
            (activity as EditableTitleDelegate).setTitle(getString(R.string.SETTINGS_TITLE))
        }
        // Refreshing on every resume picks up adFree or ad state that changed while the screen was
        // hidden.
        display()
    }

    // MARK: - LifeCycle
    override fun onSaveInstanceState(outState: Bundle) {
        // Read back in onCreate when the fragment is recreated.
        outState.putInt(ITEM_KEY, mItemSelected)
        super.onSaveInstanceState(outState)
    }

    // MARK: - Private
    private fun getEmailSubject(): String {
        return if (context == null) {
            ""
        } else {
            // Fills four placeholders in this order: the push token, a device line ending in the
            // SDK level, the version as name followed by the code in parentheses, and the language
            // joined to the stored country code, e.g. en_GB.
            String.format(
                    getString(R.string.SETTINGS_CONTACT_EMAIL_SUBJECT_ANDROID),
                    Favoris.getToken(requireContext()),
                    Build.MANUFACTURER + " " + Build.MODEL + " " + Build.DEVICE + " " + Build.BRAND + " SDK: " + Build.VERSION.SDK_INT,
                    requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionName + " (" + requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionCode + ")",
                    Locale.getDefault().language + "_" + Parameters.getCountryCode(requireContext())
            )
        }
    }

    // MARK: - Public
    fun updateText() {
        mAdFreeTitle.text = getString(R.string.SETTING_INAPP_TITLE)
        mAdFreeDescription.text = getString(R.string.SETTING_INAPP_SUBTITLE)
        mRestoreTitle.text = getString(R.string.SETTING_INAPP_RESTORE)
        mGeneralTitle.text = getString(R.string.SETTINGS_GENERAL_TITLE)
        mNotificationTV.text = getString(R.string.SETTINGS_PUSH_NOTIFICATIONS)
        mFrequencyTV.text = getString(R.string.SETTINGS_REFRESH_FREQUENCY)
        mFavTV.text = getString(R.string.SETTINGS_FAV)
        mLanguageTV.text = getString(R.string.PARAMETERS_LANGUAGE)
        mContactTitle.text = getString(R.string.SETTINGS_CONTACT_TITLE)
        mRateTV.text = getString(R.string.SETTINGS_RATE)
        mBugTV.text = getString(R.string.SETTINGS_BUG)
        mContactTV.text = getString(R.string.SETTINGS_CONTACT_US)
        mFollowTitle.text = getString(R.string.SETTINGS_FOLLOWUS_TITLE)
        mFollowTV.text = getString(R.string.SETTINGS_FOLLOW_US)
        mShareTV.text = getString(R.string.SETTINGS_SHARE)
        mAboutTitle.text = getString(R.string.SETTING_ABOUT_TITLE)
        mAboutUs.text = getString(R.string.SETTINGS_ABOUT)
        mCondition.text = getString(R.string.SETTINGS_CGU_TITLE)
        // Resets the label to the bare text so that checkIfNeedUpdate at the end appends the
        // version name exactly once.
        mVersionText.text = getString(R.string.VERSION)
        mUpdate.text = getString(R.string.UPDATE_APPLICATION)
        mCountryTV.text = getString(R.string.PARAMETERS_COUNTRY_PERSONALIZATION)
        mConfidentialParameters.text = getString(R.string.SETTINGS_PRIVACY_SETTINGS)
        // Also re-evaluates the update button and the update message against the current required
        // version.
        checkIfNeedUpdate()
    }
}
