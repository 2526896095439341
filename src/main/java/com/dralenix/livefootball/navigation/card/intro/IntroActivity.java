/*
 * Shows a three-page onboarding slider built on AppIntro, where each page is an IntroFragment made
 * from a drawable plus title and body strings. Skip and done both call
 * Parameters.setOnBoardingAccess with false and then close the activity. Only done reports
 * RESULT_OK, so a skip leaves the caller with Android's default cancelled result.
 */
package com.dralenix.livefootball.Navigation.Card.intro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.WebServices.Models.Parameters;

public class IntroActivity extends AppIntro {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The portrait lock applies only when the is_phone resource is true; other configurations
        // keep their default orientation handling.
        if (getResources().getBoolean(R.bool.is_phone))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        IntroFragment introPage1 = IntroFragment.newInstance(R.drawable.intro_1, getString(R.string.ONBOARDING_TITLE_PAGE_1), getString(R.string.ONBOARDING_BODY_PAGE_1));
        IntroFragment introPage2 = IntroFragment.newInstance(R.drawable.intro_2, getString(R.string.ONBOARDING_TITLE_PAGE_2), getString(R.string.ONBOARDING_BODY_PAGE_2));
        IntroFragment introPage3 = IntroFragment.newInstance(R.drawable.intro_3, getString(R.string.ONBOARDING_TITLE_PAGE_3), getString(R.string.ONBOARDING_BODY_PAGE_3));

        // Slides are shown in the order they are added, so pages 1 to 3 appear in sequence.
        addSlide(introPage1);
        addSlide(introPage2);
        addSlide(introPage3);

        // color for AppIntro bottom bar
        setBarColor(ContextCompat.getColor(this, R.color.colorIntroBg));

        setDoneText(getString(R.string.ONBOARDING_PERSONALIZE_BUTTON));
        setSkipText(getString(R.string.ONBOARDING_SKIP_BUTTON));

        showSkipButton(true);
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        Parameters.setOnBoardingAccess(this, false);
        finish();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        Parameters.setOnBoardingAccess(this, false);
        // An empty Intent is passed, so the caller receives RESULT_OK with no extras.
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
        // This runs on every page change to keep the skip button visible on each slide.
        showSkipButton(true);
    }
}
