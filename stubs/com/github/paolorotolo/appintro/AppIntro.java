// Stand-in for paolorotolo AppIntro (not served here): an activity that shows the added slides
// (fragments) in a ViewPager, over a bar with a skip button and a next/done button; built in code.
package com.github.paolorotolo.appintro;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class AppIntro extends AppCompatActivity {

    /** Fixed, so that slides restored after a recreation find their pager again. */
    private static final int PAGER_ID = 0x00ff1001;

    private final List<Fragment> slides = new ArrayList<>();
    private ViewPager pager;
    private FragmentPagerAdapter adapter;
    private LinearLayout bar;
    private Button skipButton;
    private Button nextButton;
    private CharSequence doneText = "Done";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pager = new ViewPager(this);
        pager.setId(PAGER_ID);
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        bar = new LinearLayout(this);
        skipButton = new Button(this);
        skipButton.setText("Skip");
        // Hidden until showSkipButton(true); AppIntro shows the skip button by default.
        skipButton.setVisibility(View.GONE);
        nextButton = new Button(this);
        bar.addView(skipButton);
        bar.addView(new View(this), new LinearLayout.LayoutParams(0, 0, 1f));
        bar.addView(nextButton);
        // No page indicator is added; AppIntro shows progress dots in this bar.
        root.addView(bar);
        setContentView(root);

        adapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return slides.get(position);
            }

            @Override
            public int getCount() {
                return slides.size();
            }
        };
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            private int current;

            @Override
            public void onPageSelected(int position) {
                Fragment old = current < slides.size() ? slides.get(current) : null;
                current = position;
                updateNextButton();
                onSlideChanged(old, slides.get(position));
            }
        });
        skipButton.setOnClickListener(v -> onSkipPressed(currentSlide()));
        nextButton.setOnClickListener(v -> {
            if (pager.getCurrentItem() < slides.size() - 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            } else {
                onDonePressed(currentSlide());
            }
        });
        updateNextButton();
    }

    private Fragment currentSlide() {
        return slides.isEmpty() ? null : slides.get(pager.getCurrentItem());
    }

    private void updateNextButton() {
        nextButton.setText(pager.getCurrentItem() < slides.size() - 1 ? "\u2192" : doneText);
    }

    public void addSlide(@NonNull Fragment fragment) {
        slides.add(fragment);
        adapter.notifyDataSetChanged();
        updateNextButton();
    }

    public void setBarColor(int color) {
        bar.setBackgroundColor(color);
    }

    public void setDoneText(@Nullable CharSequence text) {
        doneText = text;
        updateNextButton();
    }

    public void setSkipText(@Nullable CharSequence text) {
        skipButton.setText(text);
    }

    public void showSkipButton(boolean show) {
        skipButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void onSkipPressed(Fragment currentFragment) {
    }

    public void onDonePressed(Fragment currentFragment) {
    }

    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
    }
}
