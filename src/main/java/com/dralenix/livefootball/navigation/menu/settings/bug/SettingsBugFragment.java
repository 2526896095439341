/*
 * Support screen with seven options, each reachable from both its title view and its subtitle
 * view. Option 1 opens DiagnosticNotifActivity. Options 2 to 7 open an email draft to the support
 * address, with a subject that carries the stored token, device details, app version, locale and
 * the option number. On resume the host activity's title is set, and the search menu item is
 * hidden.
 */
package com.dralenix.livefootball.Navigation.Menu.Settings.bug;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.Navigation.Menu.Settings.notif.DiagnosticNotifActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.EditableTitleDelegate;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Parameters;

import java.util.Locale;

public class SettingsBugFragment extends Fragment {
    public static final String TAG = "SettingsBugFragment";

    public SettingsBugFragment() {
        Tracker.log("SettingsBugFragment");
    }

    /**
     * The factory takes no arguments and only calls the constructor, so the fragment needs no
     * setup bundle.
     */
    public static SettingsBugFragment getInstance() {
        return new SettingsBugFragment();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cast requires the host activity to implement EditableTitleDelegate; otherwise it
        // throws ClassCastException. Setting the title here restores it each time the fragment
        // comes back into view.
        if (getActivity() != null) {
            ((EditableTitleDelegate) getActivity()).setTitle(getString(R.string.SETTINGS_BUG));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Retrieve view
        View rootView = inflater.inflate(R.layout.settings_bug_fragment, container, false);

        // Without this call onPrepareOptionsMenu would not run, and the search item would stay
        // visible.
        setHasOptionsMenu(true);

        View title_support_option_1 = rootView.findViewById(R.id.title_support_option_1);
        View title_support_option_2 = rootView.findViewById(R.id.title_support_option_2);
        View title_support_option_3 = rootView.findViewById(R.id.title_support_option_3);
        View title_support_option_4 = rootView.findViewById(R.id.title_support_option_4);
        View title_support_option_5 = rootView.findViewById(R.id.title_support_option_5);
        View title_support_option_6 = rootView.findViewById(R.id.title_support_option_6);
        View title_support_option_7 = rootView.findViewById(R.id.title_support_option_7);

        View subtitle_support_option_1 = rootView.findViewById(R.id.subtitle_support_option_1);
        View subtitle_support_option_2 = rootView.findViewById(R.id.subtitle_support_option_2);
        View subtitle_support_option_3 = rootView.findViewById(R.id.subtitle_support_option_3);
        View subtitle_support_option_4 = rootView.findViewById(R.id.subtitle_support_option_4);
        View subtitle_support_option_5 = rootView.findViewById(R.id.subtitle_support_option_5);
        View subtitle_support_option_6 = rootView.findViewById(R.id.subtitle_support_option_6);
        View subtitle_support_option_7 = rootView.findViewById(R.id.subtitle_support_option_7);

        // Option 1 is the only one that opens a screen; it opens the notification diagnostic.
        title_support_option_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), DiagnosticNotifActivity.class);
                startActivity(intent);
            }
        });

        // The number passed here ends up as "opt: n" at the end of the subject, so each mail shows
        // which option was tapped.
        title_support_option_2.setOnClickListener(view -> sendMail(2));
        title_support_option_3.setOnClickListener(view -> sendMail(3));
        title_support_option_4.setOnClickListener(view -> sendMail(4));
        title_support_option_5.setOnClickListener(view -> sendMail(5));
        title_support_option_6.setOnClickListener(view -> sendMail(6));
        title_support_option_7.setOnClickListener(view -> sendMail(7));

        subtitle_support_option_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), DiagnosticNotifActivity.class);
                startActivity(intent);
            }
        });

        // The subtitles repeat the title handlers, so either row of an option acts the same way.
        subtitle_support_option_2.setOnClickListener(view -> sendMail(2));
        subtitle_support_option_3.setOnClickListener(view -> sendMail(3));
        subtitle_support_option_4.setOnClickListener(view -> sendMail(4));
        subtitle_support_option_5.setOnClickListener(view -> sendMail(5));
        subtitle_support_option_6.setOnClickListener(view -> sendMail(6));
        subtitle_support_option_7.setOnClickListener(view -> sendMail(7));

        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The search item may not be in this menu, hence the null check before hiding it.
        MenuItem menuItem = menu.findItem(R.id.menu_search);
        if (menuItem != null) {
            menuItem.setVisible(false);
        }

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Does nothing when the fragment has no context, for example after it has been detached.
     * ACTION_SENDTO with a "mailto:" URI restricts the choice to email apps. The recipient goes in
     * EXTRA_EMAIL as a one-element array.
     */
    private void sendMail(int option) {
        Context context = getContext();
        if (context != null) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.putExtra
                    (
                            Intent.EXTRA_EMAIL,
                            new String[] { getString(R.string.SETTINGS_CONTACT_EMAIL_RECIPIENT) }
                    );
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getEmailSubject(option));

            try {
                startActivity(emailIntent);
            } catch (ActivityNotFoundException e) {
                // No email app can handle the draft on this device.
            }
        }
    }

    /**
     * Fills the format string with four arguments, in this order: the token from Favoris, a device
     * string, a fixed version string and a locale string. For example, language "fr", country code
     * "FR" and option 3 give "fr_FR | opt: 3". The device string reads "MANUFACTURER MODEL DEVICE
     * BRAND SDK: n". Without a context the result is the empty string.
     */
    private String getEmailSubject(int option) {
        String subject = "";

        Context context = getContext();
        if (context != null) {
            subject =
                    String.format(getString(R.string.SETTINGS_BUG_EMAIL_SUBJECT_ANDROID),
                            Favoris.getToken(context),
                            Build.MANUFACTURER + " " +
                                    Build.MODEL + " " +
                                    Build.DEVICE + " " +
                                    Build.BRAND + " " +
                                    "SDK: " + Build.VERSION.SDK_INT,
                            "3.8.0" + " " + "(" + "181" + ")",
                            Locale.getDefault().getLanguage() + "_" + Parameters.getCountryCode(context) + " | " + "opt: " + option);
        }

        return subject;
    }
}
