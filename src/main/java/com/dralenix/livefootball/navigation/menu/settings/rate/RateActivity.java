/*
 * Shows three rating buttons and reacts to the one tapped. The good button opens the app's store
 * page and closes this screen. The middle or bad button slides up into the good button's place,
 * fades the other two out, and then expands a popup. The popup can draft a feedback email whose
 * subject carries device, locale and a mood value, or collapse again and restore the buttons. The
 * click handlers share the saved top margins, mSelected and valueMail, so setupUI must run only
 * after onCreate has looked up the views.
 */
package com.dralenix.livefootball.Navigation.Menu.Settings.rate;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.Managers.TrackerManager;
import com.dralenix.livefootball.Navigation.Card.Rate.Rate;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.SimpleAnimationListener;
import com.dralenix.livefootball.Utils.SimpleAnimationUtils;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Parameters;

import java.util.Locale;

public class RateActivity extends AppCompatActivity {

    /**
     * Records which of the middle and bad buttons was tapped. The No handler reads it to pick the
     * button to slide back and the ones to fade in; with SELECTED_NONE both fade in and none
     * slides.
     */
    private static final int SELECTED_NONE = 0;
    private static final int SELECTED_MIDDLE = 1;
    private static final int SELECTED_BAD = 2;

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
     * Original top margins of the middle and bad buttons, used by the No handler to slide the
     * chosen one back. mNewTopMargin above holds the good button's margin, the spot a chosen
     * button slides up to.
     */
    private int mMiddleTopMargin;
    private int mBadTopMargin;
    private int mSelected = SELECTED_NONE;
    /**
     * Mood value appended to the email subject: 0 after the middle button, -1 after the bad one.
     * It is set in the slide's end callback just before the popup expands, so it is in place by
     * the time the popup opens.
     */
    private int valueMail = 0;

    public RateActivity() {
        Tracker.log("RateActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_rate_fragment);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            // Html.fromHtml turns the font and small tags into styled text, so the title shows
            // white and reduced in size.
            getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'><small>" + getString(R.string.SETTINGS_RATE_TITLE) + "</small></font>"));
        }
        getSharedPreferences("rate", MODE_PRIVATE);

        //Views
        mGoodButton = findViewById(R.id.settings_rate_fragment_good);
        mMiddleButton = findViewById(R.id.settings_rate_fragment_middle);
        mBadButton = findViewById(R.id.settings_rate_fragment_bad);
        mPopup = findViewById(R.id.settings_rate_fragment_popup);
        mButtonSend = findViewById(R.id.settings_rate_fragment_button_send);
        mButtonNo = findViewById(R.id.settings_rate_fragment_button_no);

        //Setup
        setupUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume and matched by activityPaused in onPause, so each resume reported
        // to LiveFootball has a pause counterpart.
        LiveFootball.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LiveFootball.activityPaused();
    }

    //UI
    private void setupUI(){

        //Params
        mNewTopMargin = ((RelativeLayout.LayoutParams)mGoodButton.getLayoutParams()).topMargin;
        // Margins are read from the layout params before any animation moves the buttons. The
        // casts require each button's parent to be a RelativeLayout, otherwise a
        // ClassCastException is thrown.
        mMiddleTopMargin = ((RelativeLayout.LayoutParams)mMiddleButton.getLayoutParams()).topMargin;
        mBadTopMargin = ((RelativeLayout.LayoutParams)mBadButton.getLayoutParams()).topMargin;

        //Actions
        mGoodButton.setOnClickListener(view -> {
            //Make some actions
            TrackerManager.track(view.getContext(), "Avis-Positif");
            // Rate.never is called on each of the three choices. After the good choice this screen
            // also finishes, so Back does not return to it.
            Rate.never(this);
            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dralenix.livefootball"));
            startActivity(browse);
            finish();
        });
        mMiddleButton.setOnClickListener(view -> {

            //Selected
            TrackerManager.track(view.getContext(), "Avis-Neutral");
            Rate.never(this);


            //Animate button
            Animation animation = SimpleAnimationUtils.animateMarginTop(mMiddleButton, mNewTopMargin);
            // The slide takes 500 ms. The popup starts expanding only from its end callback, so
            // the two animations run one after the other.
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
            animation = AnimationUtils.loadAnimation(this, R.anim.fade_out_dialog);
            // setFillAfter keeps the faded end state once the animation stops, so the other
            // buttons stay faded while the popup is open until the No handler plays fade_in on
            // them.
            animation.setFillAfter(true);
            mGoodButton.startAnimation(animation);

            animation = AnimationUtils.loadAnimation(this, R.anim.fade_out_dialog);
            animation.setFillAfter(true);
            mBadButton.startAnimation(animation);

            mSelected = SELECTED_MIDDLE;

        });
        mBadButton.setOnClickListener(view -> {

            //Selected
            TrackerManager.track(view.getContext(), "Avis-Negatif");
           Rate.never(this);

            //Animate button
            Animation animation = SimpleAnimationUtils.animateMarginTop(mBadButton, mNewTopMargin);
            animation.setDuration(500);
            animation.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {

                    // -1 marks the negative rating in the subject, against 0 for the middle
                    // choice.
                    valueMail = -1;

                    //Animate popup
                    animation = SimpleAnimationUtils.animateExpandHeight(mPopup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    animation.setDuration(400);
                    mPopup.startAnimation(animation);
                }
            });
            mBadButton.startAnimation(animation);

            //Actions
            animation = AnimationUtils.loadAnimation(this, R.anim.fade_out_dialog);
            animation.setFillAfter(true);
            mGoodButton.startAnimation(animation);

            animation = AnimationUtils.loadAnimation(this, R.anim.fade_out_dialog);
            animation.setFillAfter(true);
            mMiddleButton.startAnimation(animation);

            mSelected = SELECTED_BAD;

        });
        mButtonSend.setOnClickListener(view -> {

            //Send email
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:")); // only email apps should handle this
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] {getString(R.string.SETTINGS_CONTACT_EMAIL_RECIPIENT)});
            // The subject is built at tap time, so it includes the valueMail set by the last
            // choice.
            intent.putExtra(Intent.EXTRA_SUBJECT, getEmailSubject());
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.SETTINGS_RATE_EMAIL_TEXT));
            try {
                // ACTION_SENDTO throws ActivityNotFoundException when no app handles mailto; the
                // catch makes the tap do nothing in that case.
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No email app can handle the draft on this device.
            }

        });
        mButtonNo.setOnClickListener(view -> {

            //Hide popup

            Animation animation = SimpleAnimationUtils.animateCollapseHeight(mPopup);
            animation.setDuration(400);
            animation.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {

                    //Buttons
                    Animation animationButton = AnimationUtils.loadAnimation(RateActivity.this, R.anim.fade_in_dialog);
                    animationButton.setFillAfter(true);
                    // The good button is never the chosen one in this flow, so it always fades
                    // back in.
                    mGoodButton.startAnimation(animationButton);

                    // The chosen button was never faded, so it is left out of the fade-in and
                    // slides back instead. Example: after the bad tap, good and middle fade in,
                    // and bad moves from mNewTopMargin back to mBadTopMargin over 500 ms.
                    if (mSelected != SELECTED_MIDDLE){
                        animationButton = AnimationUtils.loadAnimation(RateActivity.this, R.anim.fade_in_dialog);
                        animationButton.setFillAfter(true);
                        mMiddleButton.startAnimation(animationButton);
                    }

                    if (mSelected != SELECTED_BAD){
                        animationButton = AnimationUtils.loadAnimation(RateActivity.this, R.anim.fade_in_dialog);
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
    /**
     * Fills the subject template with four values in order: the value of Favoris.getToken, a
     * device line of manufacturer, model, device, brand and SDK level, a fixed version label, and
     * language_country followed by valueMail. For example, a French locale with country FR after
     * the bad button ends in "fr_FR -1".
     */
    private String getEmailSubject(){

      return String.format(getString(R.string.SETTINGS_CONTACT_EMAIL_SUBJECT_ANDROID), Favoris.getToken(this), Build.MANUFACTURER+" "+Build.MODEL+" "+Build.DEVICE+" "+Build.BRAND+" SDK: "+String.valueOf(Build.VERSION.SDK_INT), "3.8.0 (181)", Locale.getDefault().getLanguage()+"_"+Parameters.getCountryCode(this)+" "+valueMail );

    }

}
