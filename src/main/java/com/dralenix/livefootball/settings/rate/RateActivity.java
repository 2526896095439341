/*
 * Runs a three-choice rating screen: the good, middle and bad buttons each log a tracker event and
 * call Rate.never before reacting. Good opens the app's Google Play page and closes the screen.
 * Middle or bad slides the chosen button up to the good button's slot, fades out the other two,
 * and then expands a popup whose send button builds a feedback email. The No button collapses the
 * popup and puts the buttons back. The state that the click handlers share is the saved top
 * margins, mSelected and valueMail.
 */
package com.dralenix.livefootball.settings.rate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.rate.Rate;
import com.dralenix.livefootball.utils.Favoris;
import com.dralenix.livefootball.utils.Parameter;
import com.dralenix.livefootball.utils.SimpleAnimationListener;
import com.dralenix.livefootball.utils.SimpleAnimationUtils;
import com.dralenix.livefootball.utils.TrackerManager;

import java.util.Locale;

/**
 * Affiche différents messages selon la note donnée par l'utilisateur
 */
public class RateActivity extends AppCompatActivity {

    /**
     * mSelected holds one of these three codes so that the No handler knows which button slid up.
     * Good has no code because choosing it leaves the screen.
     */
    private static final int SELECTED_NONE = 0;//Value when none has been clicked
    private static final int SELECTED_MIDDLE = 1;//Value when user has clicked on middle
    private static final int SELECTED_BAD = 2;//Value when user has clicked on bad

    private View mGoodButton;//Good button view
    private View mMiddleButton;//Middle button view
    private View mBadButton;//Bad button view
    private View mPopup;//Popup view
    private View mButtonSend;
    private View mButtonNo;

    private SharedPreferences mPrefs;
    /**
     * This is the good button's top margin from the layout, the spot where a middle or bad button
     * slides to.
     */
    private int mNewTopMargin;
    /**
     * Saved before any animation moves them, so No can send the chosen button back to its original
     * place.
     */
    private int mMiddleTopMargin;
    private int mBadTopMargin;
    private int mSelected = SELECTED_NONE;
    /**
     * Appended to the email subject. It is 0 after a middle choice and -1 after a bad one, and it
     * is set only once the slide animation ends.
     */
    private int valueMail = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_rate_fragment);

        //Set up toolbar
        if(getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            // Wraps the title in small white font tags so it renders styled in the action bar.
            getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>"
                    + "<small>" + getString(R.string.SETTINGS_RATE_TITLE) + "</small>" + "</font>"));
        }

        mPrefs = getSharedPreferences("rate", Context.MODE_PRIVATE);

        mGoodButton = findViewById(R.id.settings_rate_fragment_good);
        mMiddleButton = findViewById(R.id.settings_rate_fragment_middle);
        mBadButton = findViewById(R.id.settings_rate_fragment_bad);
        mPopup = findViewById(R.id.settings_rate_fragment_popup);
        mButtonSend = findViewById(R.id.settings_rate_fragment_button_send);
        mButtonNo = findViewById(R.id.settings_rate_fragment_button_no);

        // Must run after the findViewById calls, since it reads layout params from those views and
        // attaches listeners to them.
        setupUI();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Reads the margins first, while the views still sit at their layout positions, then wires all
     * five click listeners.
     */
    private void setupUI() {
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

                //Save the fact the user has rated the app
                Rate.never(RateActivity.this);

                //Start google play with dralenix apps
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.dralenix.livefootball");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToMarket);

                // Closes the rating screen so that returning from the store goes back past it.
                finish();
            }
        });

        // Middle choice: tracks, slides this button up over 500 ms, fades the other two and
        // records the selection.
        mMiddleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackerManager.track("Avis-Neutral");

                //Save the fact the user has rated the app
                Rate.never(RateActivity.this);

                //Make the middle button going up
                Animation animation = SimpleAnimationUtils.animateMarginTop(mMiddleButton, mNewTopMargin);
                animation.setDuration(500);
                animation.setAnimationListener(new SimpleAnimationListener(){

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Set here rather than in onClick, so the subject gets the middle value
                        // only once the slide has finished.
                        valueMail = 0;
                        //Display the popup
                        Animation animation1 = SimpleAnimationUtils.animateExpandHeight(mPopup, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        animation1.setDuration(400);
                        mPopup.startAnimation(animation1);
                    }
                });
                mMiddleButton.startAnimation(animation);

                //Smooth hide choose others buttons
                Animation anim = AnimationUtils.loadAnimation(RateActivity.this, R.anim.fade_out_dialog);
                // Fill-after keeps the faded-out end state; without it the buttons would reappear
                // as soon as the fade finished.
                anim.setFillAfter(true);
                mGoodButton.startAnimation(anim);
                anim = AnimationUtils.loadAnimation(RateActivity.this, R.anim.fade_out_dialog);
                anim.setFillAfter(true);
                mBadButton.startAnimation(anim);

                // Set at once on click, before either animation ends, so a No press during the
                // slide already sees the choice.
                mSelected = SELECTED_MIDDLE;
            }
        });

        mBadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackerManager.track("Avis-Negatif");

                //Save the fact the user has rated the app
                Rate.never(RateActivity.this);

                // Bad choice mirrors the middle handler: this button takes the good slot, then the
                // popup opens, and middle and good fade.
                Animation animation = SimpleAnimationUtils.animateMarginTop(mBadButton, mNewTopMargin);
                animation.setDuration(500);
                animation.setAnimationListener(new SimpleAnimationListener(){

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // -1 marks a bad rating in the subject, for example "en_GB -1" for
                        // language "en" and country code "GB".
                        valueMail = -1;
                        Animation animation1 = SimpleAnimationUtils.animateExpandHeight(mPopup, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        animation1.setDuration(400);
                        mPopup.startAnimation(animation1);
                    }
                });
                mBadButton.startAnimation(animation);

                Animation anim = AnimationUtils.loadAnimation(RateActivity.this, R.anim.fade_out_dialog);
                anim.setFillAfter(true);
                mGoodButton.startAnimation(anim);
                anim = AnimationUtils.loadAnimation(RateActivity.this, R.anim.fade_out_dialog);
                anim.setFillAfter(true);
                mMiddleButton.startAnimation(anim);

                mSelected = SELECTED_BAD;
            }
        });

        // Builds a SENDTO mailto intent. The mailto address comes from the contact recipient
        // string and the EXTRA_EMAIL value from the rate recipient string.
        mButtonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setType("text/plain");
                intent.setData(Uri.parse("mailto:" + getString(R.string.SETTINGS_CONTACT_EMAIL_RECIPIENT)));
                intent.putExtra(Intent.EXTRA_EMAIL, getString(R.string.SETTINGS_RATE_EMAIL_RECIPIENT));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.SETTINGS_RATE_EMAIL_SUBJECT));
                // Puts EXTRA_SUBJECT again under the same key, so the formatted subject replaces
                // the plain one set just above.
                emailSubject(intent, R.string.SETTINGS_CONTACT_EMAIL_SUBJECT_ANDROID);
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.SETTINGS_CONTACT_EMAIL_TEXT));
                // Same key as the line before, so the rate text is the body the intent carries.
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.SETTINGS_RATE_EMAIL_TEXT));
                startActivity(intent);
            }
        });

        // No: collapses the popup over 400 ms and restores the buttons only when the collapse
        // ends.
        mButtonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Cache le pop up
                Animation animation = SimpleAnimationUtils.animateCollapseHeight(mPopup);
                animation.setDuration(400);
                animation.setAnimationListener(new SimpleAnimationListener(){
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Animation animation1 = AnimationUtils.loadAnimation(RateActivity.this, R.anim.fade_in_dialog);
                        animation1.setFillAfter(true);
                        // Good is always faded back in. The chosen button is skipped below because
                        // it was never faded out.
                        mGoodButton.startAnimation(animation1);
                        if(mSelected != SELECTED_MIDDLE){
                            animation1 = AnimationUtils.loadAnimation(RateActivity.this, R.anim.fade_in_dialog);
                            animation1.setFillAfter(true);
                            mMiddleButton.startAnimation(animation1);
                        }
                        if(mSelected != SELECTED_BAD){
                            animation1 = AnimationUtils.loadAnimation(RateActivity.this, R.anim.fade_in_dialog);
                            animation1.setFillAfter(true);
                            mBadButton.startAnimation(animation1);
                        }

                        // Returns the chosen button from the good slot to its saved margin. If
                        // nothing was selected, neither branch runs and only the fades play.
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
     * Formats the given string resource with four arguments in order: the Favoris token, a device
     * description such as "MANUFACTURER MODEL DEVICE BRAND SDK: 28", the fixed literal, and the
     * language, country code and valueMail.
     */
    private void emailSubject(Intent intent, @StringRes int stringRes) {

        intent.putExtra(Intent.EXTRA_SUBJECT, String.format(
                getString(stringRes),
                Favoris.getToken(this),
                Build.MANUFACTURER + " " + Build.MODEL + " " + Build.DEVICE + " " + Build.BRAND + " SDK: " + String.valueOf(android.os.Build.VERSION.SDK_INT),
                "3.5.6",
                Locale.getDefault().getLanguage() + "_" + Parameter.getCountryCode(this) + " " + valueMail
        ));
    }
}
