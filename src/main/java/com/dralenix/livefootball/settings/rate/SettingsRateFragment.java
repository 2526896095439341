/*
 * Shows the same three-choice rating screen as a RoboGuice fragment, with views injected by
 * @InjectView instead of looked up by hand. Middle and bad slide the chosen button into the good
 * button's slot, fade the others and expand a feedback popup. The popup's send button builds an
 * email with a formatted subject, and its No button collapses the popup and restores the layout.
 * Unlike the activity version, a good rating opens the store page without calling Rate.never or
 * closing anything. The host activity must implement EditableTitleDelegate, because onResume sets
 * the title through it.
 */
package com.dralenix.livefootball.settings.rate;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.utils.EditableTitleDelegate;
import com.dralenix.livefootball.utils.Favoris;
import com.dralenix.livefootball.utils.Parameter;
import com.dralenix.livefootball.utils.SimpleAnimationListener;
import com.dralenix.livefootball.utils.SimpleAnimationUtils;
import com.dralenix.livefootball.utils.TrackerManager;

import java.util.Locale;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * Affiche différents messages selon la note donnée par l'utilisateur
 */
public class SettingsRateFragment extends RoboFragment {

    /**
     * mSelected takes one of these codes. The No handler reads it to choose which button to slide
     * back and which to leave unfaded.
     */
    private static final int SELECTED_NONE = 0;//Value when none has been clicked
    private static final int SELECTED_MIDDLE = 1;//Value when user has clicked on middle
    private static final int SELECTED_BAD = 2;//Value when user has clicked on bad
    public static final String TAG = "SettingsRateFragment";
    /**
     * Filled in by RoboFragment when onViewCreated runs, so none of these views can be used in
     * onCreateView.
     */
    @InjectView(R.id.settings_rate_fragment_good)
    private View mGoodButton;//Good button view
    @InjectView(R.id.settings_rate_fragment_middle)
    private View mMiddleButton;//Middle button view
    @InjectView(R.id.settings_rate_fragment_bad)
    private View mBadButton;//Bad button view
    @InjectView(R.id.settings_rate_fragment_popup)
    private View mPopup;//Popup view
    @InjectView(R.id.settings_rate_fragment_button_send)
    private View mButtonSend;
    @InjectView(R.id.settings_rate_fragment_button_no)
    private View mButtonNo;

    /**
     * Top margin of the good button, the target slot for a middle or bad button sliding up.
     */
    private int mNewTopMargin;
    private int mMiddleTopMargin;
    private int mBadTopMargin;
    private int mSelected = SELECTED_NONE;
    /**
     * Goes into the email subject: 0 after the middle slide ends, -1 after the bad one, and 0 if
     * nothing was chosen.
     */
    private int valueMail = 0;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them after a
     * state restore.
     */
    public SettingsRateFragment(){

    }

    public static SettingsRateFragment getInstance() {
        return new SettingsRateFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.settings_rate_fragment, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The super call comes first because RoboFragment injects the @InjectView fields during
        // it; the margin reads below would fail without them.
        super.onViewCreated(view, savedInstanceState);

        //Save the top margin of the good rate button
        mNewTopMargin = ((RelativeLayout.LayoutParams) mGoodButton.getLayoutParams()).topMargin;

        //Same with middle + bad
        mMiddleTopMargin = ((RelativeLayout.LayoutParams) mMiddleButton.getLayoutParams()).topMargin;
        mBadTopMargin = ((RelativeLayout.LayoutParams) mBadButton.getLayoutParams()).topMargin;

        //When user make a good rate
        mGoodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackerManager.track("Avis-Positif");

                //Start google play with dralenix apps
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.dralenix.livefootball");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToMarket);
            }
        });

        mMiddleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackerManager.track("Avis-Neutral");

                //Make the middle button going up
                Animation animation = SimpleAnimationUtils.animateMarginTop(mMiddleButton, mNewTopMargin);
                animation.setDuration(500);
                animation.setAnimationListener(new SimpleAnimationListener(){

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Set only when the slide finishes, just before the popup expands, so the
                        // subject reflects the chosen rating.
                        valueMail = 0;
                        //Display the popup
                        Animation animation1 = SimpleAnimationUtils.animateExpandHeight(mPopup, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        animation1.setDuration(400);
                        mPopup.startAnimation(animation1);
                    }
                });
                mMiddleButton.startAnimation(animation);

                //Smooth hide choose others buttons
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_dialog);
                // Fill-after keeps the faded-out state after the animation; otherwise the other
                // buttons would snap back into view.
                anim.setFillAfter(true);
                mGoodButton.startAnimation(anim);
                anim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_dialog);
                anim.setFillAfter(true);
                mBadButton.startAnimation(anim);

                // Recorded at click time, before the animations complete.
                mSelected = SELECTED_MIDDLE;
            }
        });

        mBadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackerManager.track("Avis-Negatif");

                // The bad button moves into the good slot over 500 ms, then the popup opens, while
                // good and middle fade out.
                Animation animation = SimpleAnimationUtils.animateMarginTop(mBadButton, mNewTopMargin);
                animation.setDuration(500);
                animation.setAnimationListener(new SimpleAnimationListener(){

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        valueMail = -1;
                        Animation animation1 = SimpleAnimationUtils.animateExpandHeight(mPopup, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        animation1.setDuration(400);
                        mPopup.startAnimation(animation1);
                    }
                });
                mBadButton.startAnimation(animation);

                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_dialog);
                anim.setFillAfter(true);
                mGoodButton.startAnimation(anim);
                anim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_dialog);
                anim.setFillAfter(true);
                mMiddleButton.startAnimation(anim);

                mSelected = SELECTED_BAD;
            }
        });

        mButtonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getContext() returns null once the fragment is detached, so a late click does
                // nothing instead of building the intent.
                if (getContext() != null) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setType("text/plain");
                    intent.setData(Uri.parse("mailto:" + getString(R.string.SETTINGS_RATE_EMAIL_RECIPIENT)));
                    intent.putExtra(Intent.EXTRA_EMAIL, getString(R.string.SETTINGS_RATE_EMAIL_RECIPIENT));
                    // Overwrites any earlier EXTRA_SUBJECT with the formatted one. Here no plain
                    // subject is set first.
                    emailSubject(intent, R.string.SETTINGS_CONTACT_EMAIL_SUBJECT_ANDROID);
                    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.SETTINGS_CONTACT_EMAIL_TEXT));
                    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.SETTINGS_RATE_EMAIL_TEXT));
                    getContext().startActivity(intent);
                }
            }
        });

        // Collapses the popup, then fades the hidden buttons back in and returns the chosen one to
        // its saved margin.
        mButtonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Cache le pop up
                Animation animation = SimpleAnimationUtils.animateCollapseHeight(mPopup);
                animation.setDuration(400);
                animation.setAnimationListener(new SimpleAnimationListener(){
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Animation animation1 = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_dialog);
                        animation1.setFillAfter(true);
                        mGoodButton.startAnimation(animation1);
                        // The chosen button stayed visible while it slid, so only the buttons that
                        // faded out are faded in again.
                        if(mSelected != SELECTED_MIDDLE){
                            animation1 = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_dialog);
                            animation1.setFillAfter(true);
                            mMiddleButton.startAnimation(animation1);
                        }
                        if(mSelected != SELECTED_BAD){
                            animation1 = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_dialog);
                            animation1.setFillAfter(true);
                            mBadButton.startAnimation(animation1);
                        }

                        // Slides the chosen button from the good slot back to the margin captured
                        // in onViewCreated, over 500 ms.
                        if (mSelected == SELECTED_MIDDLE) {
                            Animation animation1bis = SimpleAnimationUtils.animateMarginTop(mMiddleButton, mMiddleTopMargin);
                            animation1bis.setDuration(500);
                            mMiddleButton.startAnimation(animation1bis);
                        }
                        if (mSelected == SELECTED_BAD) {
                            Animation animation1bis = SimpleAnimationUtils.animateMarginTop(mBadButton, mBadTopMargin);
                            animation1bis.setDuration(500);
                            mBadButton.startAnimation(animation1bis);
                        }
                    }
                });
                mPopup.startAnimation(animation);
            }
        });
    }

    /**
     * Fills the resource's format placeholders in order: the token, a device string ending in "
     * SDK: " plus the API level, the fixed literal, and language_country plus valueMail, for
     * example "fr_FR 0".
     */
    private void emailSubject(Intent intent, @StringRes int stringRes) {

        intent.putExtra(Intent.EXTRA_SUBJECT, String.format(
                getString(stringRes),
                Favoris.getToken(getContext()),
                Build.MANUFACTURER + " " + Build.MODEL + " " + Build.DEVICE + " " + Build.BRAND + " SDK: " + String.valueOf(android.os.Build.VERSION.SDK_INT),
                "3.5.6",
                Locale.getDefault().getLanguage() + "_" + Parameter.getCountryCode(getActivity()) + " " + valueMail
        ));
    }

    /**
     * Runs on each resume, so the host's title is reset whenever this screen comes back, for
     * example after returning from the store or the mail app.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((EditableTitleDelegate) getActivity()).setTitle(getString(R.string.SETTINGS_RATE_TITLE));
    }

}
