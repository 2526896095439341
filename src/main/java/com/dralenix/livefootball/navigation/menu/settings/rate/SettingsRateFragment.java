/*
 * Embeds the same three-button rating flow inside a host activity. The good button opens the app's
 * store page. The middle or bad button slides into the good button's place, fades the others, and
 * expands a popup that drafts a feedback email or collapses and restores the buttons. onCreateView
 * looks up the views, then onViewCreated saves the button margins and wires every handler; the
 * handlers share those margins, mSelected and valueMail. Context use is guarded because the
 * fragment may be detached, and onResume sets the host's title.
 */
package com.dralenix.livefootball.Navigation.Menu.Settings.rate;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.Managers.TrackerManager;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.EditableTitleDelegate;
import com.dralenix.livefootball.Utils.SimpleAnimationListener;
import com.dralenix.livefootball.Utils.SimpleAnimationUtils;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Parameters;

import java.util.Locale;

public class SettingsRateFragment extends Fragment {

    /**
     * Tracks whether the middle or bad button was tapped, so the No handler knows which button to
     * slide back and which to fade in; SELECTED_NONE makes both fade in.
     */
    private static final int SELECTED_NONE = 0;
    private static final int SELECTED_MIDDLE = 1;
    private static final int SELECTED_BAD = 2;

    public static final String TAG = "SettingsRateFragment";

    //Constructor
    public SettingsRateFragment() {

        Tracker.log(TAG);

    }

    //Instance
    public static SettingsRateFragment getInstance(){
        // Takes no arguments; all state is set up later in the view callbacks.
        return new SettingsRateFragment();
    }

    //Views
    private View mGoodButton;
    private View mMiddleButton;
    private View mBadButton;
    private View mPopup;
    private View mButtonSend;
    private View mButtonNo;

    //Params
    private int mNewTopMargin;
    /**
     * Original top margins of the middle and bad buttons, restored by the No handler.
     * mNewTopMargin is the good button's margin, the position a chosen button slides to.
     */
    private int mMiddleTopMargin;
    private int mBadTopMargin;
    private int mSelected = SELECTED_NONE;
    /**
     * Appended to the email subject: 0 for the middle choice, -1 for the bad one, set just before
     * the popup expands.
     */
    private int valueMail = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false, because the fragment framework adds the returned view
        // to the container itself.
        View view = inflater.inflate(R.layout.settings_rate_fragment, container, false);

        //Views
        mGoodButton = view.findViewById(R.id.settings_rate_fragment_good);
        mMiddleButton = view.findViewById(R.id.settings_rate_fragment_middle);
        mBadButton = view.findViewById(R.id.settings_rate_fragment_bad);
        mPopup = view.findViewById(R.id.settings_rate_fragment_popup);
        mButtonSend = view.findViewById(R.id.settings_rate_fragment_button_send);
        mButtonNo = view.findViewById(R.id.settings_rate_fragment_button_no);

        //Return
        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Params
        mNewTopMargin = ((RelativeLayout.LayoutParams)mGoodButton.getLayoutParams()).topMargin;
        // Read after the views exist and before any animation changes them. Each button's parent
        // must be a RelativeLayout for these casts to succeed.
        mMiddleTopMargin = ((RelativeLayout.LayoutParams)mMiddleButton.getLayoutParams()).topMargin;
        mBadTopMargin = ((RelativeLayout.LayoutParams)mBadButton.getLayoutParams()).topMargin;

        //Actions
        mGoodButton.setOnClickListener(view1 -> {
            //Make some actions
            TrackerManager.track(getContext(), "Avis-Positif");
            // Unlike the activity version, this neither calls Rate.never nor closes anything, so
            // the fragment stays underneath the store page.
            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dralenix.livefootball"));
            startActivity(browse);
        });
        mMiddleButton.setOnClickListener(view1 -> {

            //Selected
            TrackerManager.track(getContext(), "Avis-Neutral");

            //Animate button
            Animation animation = SimpleAnimationUtils.animateMarginTop(mMiddleButton, mNewTopMargin);
            // The slide runs for 500 ms, and the popup's 400 ms expansion starts only from its end
            // callback, so they run in sequence.
            animation.setDuration(500);
            animation.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {

                    valueMail = 0;

                    //Animate popup
                    animation = SimpleAnimationUtils.animateExpandHeight(mPopup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    animation.setDuration(400);
                    mPopup.startAnimation(animation);
                }
            });
            mMiddleButton.startAnimation(animation);

            //Actions
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_dialog);
            // setFillAfter keeps the faded end state after the animation ends; the No handler
            // later replaces it with fade_in.
            animation.setFillAfter(true);
            mGoodButton.startAnimation(animation);

            animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_dialog);
            animation.setFillAfter(true);
            mBadButton.startAnimation(animation);

            // Saved for the No handler, which must know which button moved up.
            mSelected = SELECTED_MIDDLE;

        });
        mBadButton.setOnClickListener(view1 -> {

            //Selected
            TrackerManager.track(getContext(), "Avis-Negatif");

            //Animate button
            Animation animation = SimpleAnimationUtils.animateMarginTop(mBadButton, mNewTopMargin);
            // The same sequence as the middle button, with the bad button sliding and the good and
            // middle buttons fading.
            animation.setDuration(500);
            animation.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {

                    // -1 tags a negative rating in the email subject.
                    valueMail = -1;

                    //Animate popup
                    animation = SimpleAnimationUtils.animateExpandHeight(mPopup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    animation.setDuration(400);
                    mPopup.startAnimation(animation);
                }
            });
            mBadButton.startAnimation(animation);

            //Actions
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_dialog);
            animation.setFillAfter(true);
            mGoodButton.startAnimation(animation);

            animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_dialog);
            animation.setFillAfter(true);
            mMiddleButton.startAnimation(animation);

            mSelected = SELECTED_BAD;

        });
        mButtonSend.setOnClickListener(view1 -> {

            // getString and getEmailSubject both need an attached context, so a tap that arrives
            // after detach does nothing.
            if (getContext() != null) {

                //Send email
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:")); // only email apps should handle this
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] {getString(R.string.SETTINGS_CONTACT_EMAIL_RECIPIENT)});
                intent.putExtra(Intent.EXTRA_SUBJECT, getEmailSubject());
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.SETTINGS_RATE_EMAIL_TEXT));
                try {
                    // Without an app for mailto this throws ActivityNotFoundException, which is
                    // caught so the tap has no effect.
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No email app can handle the draft on this device.
                }
            }
        });
        mButtonNo.setOnClickListener(view1 -> {

            //Hide popup

            Animation animation = SimpleAnimationUtils.animateCollapseHeight(mPopup);
            animation.setDuration(400);
            animation.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {

                    //Buttons
                    Animation animationButton = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_dialog);
                    animationButton.setFillAfter(true);
                    mGoodButton.startAnimation(animationButton);

                    // The chosen button was never faded, so it is skipped here and slides back
                    // below. Example: after the middle tap, good and bad fade in while middle
                    // returns from mNewTopMargin to mMiddleTopMargin.
                    if (mSelected != SELECTED_MIDDLE){
                        animationButton = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_dialog);
                        animationButton.setFillAfter(true);
                        mMiddleButton.startAnimation(animationButton);
                    }

                    if (mSelected != SELECTED_BAD){
                        animationButton = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_dialog);
                        animationButton.setFillAfter(true);
                        mBadButton.startAnimation(animationButton);
                    }

                    if (mSelected == SELECTED_MIDDLE){
                        animationButton = SimpleAnimationUtils.animateMarginTop(mMiddleButton, mMiddleTopMargin);
                        animationButton.setDuration(500);
                        mMiddleButton.startAnimation(animationButton);
                    }

                    if (mSelected == SELECTED_BAD){
                        animationButton = SimpleAnimationUtils.animateMarginTop(mBadButton, mBadTopMargin);
                        animationButton.setDuration(500);
                        mBadButton.startAnimation(animationButton);
                    }

                }
            });

            mPopup.startAnimation(animation);

        });

    }

    private String getEmailSubject(){

        // When detached the subject is empty; the Send handler checks the context first, so this
        // branch is not reached from there.
        if (getContext() != null) {
            // Fills the template with the Favoris token, a device line ending in the SDK level, a
            // fixed version label, and language_country plus valueMail. For example, English with
            // country GB after the middle choice gives "en_GB 0".
            return String.format(getString(R.string.SETTINGS_CONTACT_EMAIL_SUBJECT_ANDROID), Favoris.getToken(getContext()), Build.MANUFACTURER+" "+Build.MODEL+" "+Build.DEVICE+" "+Build.BRAND+" SDK: "+String.valueOf(Build.VERSION.SDK_INT), "3.8.0 (181)", Locale.getDefault().getLanguage()+"_"+Parameters.getCountryCode(getContext())+" "+valueMail );
        }
        return "";

    }

    @Override
    public void onResume() {
        super.onResume();

        // Skipped when detached. Otherwise the host is cast to EditableTitleDelegate, so a host
        // that does not implement it throws ClassCastException.
        if (getActivity() != null){
            ((EditableTitleDelegate)getActivity()).setTitle(getString(R.string.SETTINGS_RATE_TITLE));
        }

    }

}
