package com.github.appintro;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AppIntro's AppIntro2 (not served here): an activity paging through the slides given
 * to addSlide, with a Skip button (calls onSkipPressed, which jumps to the last slide) and a
 * Next button that turns into Done on the last slide (calls onDonePressed). Permissions given to
 * askForPermissions are requested when the user pages on from that slide (numbered from 1).
 */
public abstract class AppIntro2 extends AppCompatActivity {
    private final List<Fragment> slides = new ArrayList<>();
    private ViewPager pager;
    private Button skipButton, nextButton;
    private String[] permissions;
    private int permissionSlide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pager = new ViewPager(this);
        // A fixed id, so that slides restored by the fragment manager find their pager again.
        pager.setId(android.R.id.primary);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return slides.get(position);
            }

            @Override
            public int getCount() {
                return slides.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (permissions != null && position >= permissionSlide) {
                    ActivityCompat.requestPermissions(AppIntro2.this, permissions, permissionSlide);
                    permissions = null;
                }
                updateButtons();
            }
        });
        skipButton = new Button(this);
        skipButton.setText("SKIP");
        skipButton.setOnClickListener(v -> onSkipPressed(slides.get(pager.getCurrentItem())));
        nextButton = new Button(this);
        nextButton.setOnClickListener(v -> {
            int current = pager.getCurrentItem();
            if (current < slides.size() - 1) {
                pager.setCurrentItem(current + 1);
            } else {
                onDonePressed(slides.get(current));
            }
        });
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(Color.DKGRAY);
        bar.addView(skipButton, new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(nextButton, new LinearLayout.LayoutParams(0, -2, 1));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(pager, new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(bar, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);
    }

    public void addSlide(Fragment slide) {
        slides.add(slide);
        pager.getAdapter().notifyDataSetChanged();
        updateButtons();
    }

    public void askForPermissions(String[] permissions, int slideNumber) {
        this.permissions = permissions;
        permissionSlide = slideNumber;
    }

    public void onSkipPressed(Fragment currentSlide) {
        pager.setCurrentItem(slides.size() - 1);
    }

    public void onDonePressed(Fragment currentSlide) {
    }

    private void updateButtons() {
        boolean last = pager.getCurrentItem() >= slides.size() - 1;
        nextButton.setText(last ? "DONE" : "NEXT");
        skipButton.setVisibility(last ? View.INVISIBLE : View.VISIBLE);
    }
}
