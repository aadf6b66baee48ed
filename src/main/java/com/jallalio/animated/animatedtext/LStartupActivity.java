/*
 * Runs the app's home screen: a flowing side drawer with navigation items, a toolbar, a tabbed
 * pager of five theme lists, and buttons for the gallery picker and the saved list. onCreate wires
 * every view and creates the prefs and ad manager, which the other methods then use. An image
 * picked from the gallery comes back through onActivityResult and goes on to the crop screen. Back
 * presses close the drawer first, then open either a custom ads screen or an exit dialog whose ad
 * source is chosen from preferences. The static instance gives other code a handle on the
 * activity.
 */
package com.jallalio.animated.animatedtext;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdSize;
import com.google.android.material.navigation.NavigationView;
import com.mxn.soul.flowingdrawer_core.FlowingDrawer;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.jallalio.animated.animatedtext.adss.LCustomAdsActivity;
import com.jallalio.animated.animatedtext.imagecrop.LCropActivity;
import com.jallalio.animated.animatedtext.imagepicker.model.PickedImage;
import com.jallalio.animated.animatedtext.imagepicker.ui.imagepicker.ImagePicker;
import com.jallalio.animated.animatedtext.onlinetheme.NewThemesFragment;
import com.jallalio.animated.animatedtext.onlinetheme.SpecialThemesFragment;
import com.jallalio.animated.animatedtext.onlinetheme.AnimatedThemesFragment;
import com.jallalio.animated.animatedtext.onlinetheme.SuggestedThemesFragment;
import com.jallalio.animated.animatedtext.onlinetheme.TrendingThemesFragment;

import java.io.File;
import java.util.Random;

public class LStartupActivity extends AppCompatActivity
        implements ViewPager.OnPageChangeListener, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Set in onCreate to the most recently created instance; nothing in this class resets it.
     */
    public static LStartupActivity instance;
    ImageView galleryButton, savedListButton;
    SectionsPagerAdapter pagerAdapter;
    SmartTabLayout tabLayout;
    /**
     * The title count drives getCount, and the order must match the switch in
     * SectionsPagerAdapter.getItem, which handles positions 0 to 4.
     */
    String[] tabTitles = {"TRENDING", "NEW", "SPECIAL", "SUGGESTED", "ANIMATED"};
    public FlowingDrawer drawer;
    public NavigationView navigationView;
    Toolbar toolbar;
    public ViewPager viewPager;
    AdManager adManager;
    SharedPreferences prefs;

    /**
     * Builds and shows the exit confirmation dialog; only the yes button ends the activity, while
     * the no button just dismisses. It reads prefs and adManager, so it must not run before
     * onCreate has set them.
     */
    private void showExitDialog() {
        final Dialog dialog = new Dialog(LStartupActivity.this);
        dialog.setContentView(R.layout.lexit_dialog);
        ImageView noButton = (ImageView) dialog.findViewById(R.id.n11);
        ImageView yesButton = (ImageView) dialog.findViewById(R.id.yess);

        RelativeLayout frame = dialog.findViewById(R.id.native_container);
        // The "BackNative" preference picks which ad source fills the exit dialog
        if (prefs.getString("BackNative", "blank").equals("admob")) {
            adManager.loadNativeAd(this, frame);
        } else if (prefs.getString("BackNative", "blank").equals("fb")) {
            adManager.loadFacebookNativeAd(getApplicationContext(), this, frame);
        } else if (prefs.getString("BackNative", "blank").equals("none")) {
            AdManager.loadBannerAd(getApplicationContext(), frame, true, AdSize.MEDIUM_RECTANGLE);
        } else {
            // Any other value, including the default "blank" when the key is missing, hides the ad
            // container.
            frame.setVisibility(View.GONE);
        }

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                // finishAndRemoveTask exists from API 21 and also drops the task from the recents
                // list; older versions just finish.
                if (Build.VERSION.SDK_INT >= 21) {
                    LStartupActivity.this.finishAndRemoveTask();
                } else {
                    LStartupActivity.this.finish();
                }
            }
        });
        dialog.show();
    }

    /**
     * Handles drawer menu taps, and the drawer closes after every branch. Returning false tells
     * NavigationView not to mark the tapped item as selected, so checked state is managed by hand
     * here. Home and about re-check home, while share and rate clear all items because they leave
     * this screen without changing the section.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.nav_home) {
            this.navigationView.getMenu().findItem(R.id.nav_home).setChecked(true);
        } else if (id == R.id.nav_shareapp) {
            int size = this.navigationView.getMenu().size();
            for (int i = 0; i < size; i++) {
                this.navigationView.getMenu().getItem(i).setChecked(false);
            }
            try {
                // Builds a plain text share made of share_text, a blank line and the store details
                // address ending in this package name. The chooser lets the user pick the target
                // app, and any failure starting it shows a short toast.
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setType("text/plain");
                String string = getResources().getString(R.string.share_text);
                StringBuilder sb = new StringBuilder();
                sb.append(string);
                sb.append("\n\nhttps://play.google.com/store/apps/details?id=");
                sb.append(getPackageName());
                intent.putExtra("android.intent.extra.TEXT", sb.toString());
                Intent createChooser = Intent.createChooser(intent, "Share via");
                createChooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(createChooser);
            } catch (Exception unused) {
                Toast.makeText(this, "Failed...!", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.nav_rateus) {
            int size2 = this.navigationView.getMenu().size();
            for (int i2 = 0; i2 < size2; i2++) {
                this.navigationView.getMenu().getItem(i2).setChecked(false);
            }
            FileUtils.openAppInStore(this, getPackageName());
        } else if (id == R.id.nav_about) {
            this.navigationView.getMenu().findItem(R.id.nav_home).setChecked(true);
            startActivity(new Intent(getApplicationContext(), LPrivacyPolicyActivity.class));
        }
        this.drawer.closeMenu();
        return false;
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Passes the selected position back to the pager; the other two listener callbacks are left
     * empty.
     */
    @Override
    public void onPageSelected(int position) {
        this.viewPager.setCurrentItem(position);
    }

    /**
     * Handles the image picker result, and only request code 100 with RESULT_OK and non-null data
     * continues. It first makes sure the directory named by the bg_path preference exists (mkdir
     * creates one level only). It then takes the first image from the ImagePickerImages list,
     * which must hold at least one entry, and opens the crop screen with its URI and from set to
     * start.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            if (!new File(prefs.getString("bg_path", "")).exists()) {
                new File(prefs.getString("bg_path", "")).mkdir();
            }
            PickedImage pickedImage = (PickedImage) data.getParcelableArrayListExtra("ImagePickerImages").get(0);
            Intent intent = new Intent(LStartupActivity.this, LCropActivity.class);
            intent.putExtra("from", "start");
            intent.putExtra("image_uri", pickedImage.uri);
            LStartupActivity.this.startActivity(intent);
        }
    }

    /**
     * A back press with the drawer open only closes it; the next one leads toward exiting.
     */
    public void onBackPressed() {


        if (this.drawer.isMenuVisible()) {
            this.drawer.closeMenu();
        } else {
            try {
                // When ads are enabled, about half of the exits go through the custom ads screen
                String value = getApplicationContext().getSharedPreferences("MyAdsPrefs", MODE_PRIVATE).getString("AdsShow", "false");
                if (value.equals("true")) {
                    // nextInt(2) returns 0 or 1, so the ads screen is picked with even odds and
                    // this activity finishes behind it; on 0 the exit dialog shows instead.
                    if (new Random().nextInt(2) == 1) {
                        startActivity(new Intent(getApplicationContext(), LCustomAdsActivity.class));
                        finish();
                    } else {
                        showExitDialog();
                    }
                } else {
                    showExitDialog();
                }
            } catch (Exception unused) {
                // Any failure reading the ads flag or starting the ads screen falls back to the
                // exit dialog.
                showExitDialog();
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lactivity_startup);

        // adManager and prefs are created here, before any back press can reach showExitDialog,
        // which reads both.
        adManager = new AdManager();
        instance = this;
        LCustomAdsActivity.fetchAds(getApplicationContext());
        this.drawer = (FlowingDrawer) findViewById(R.id.drawer_layout);
        this.navigationView = (NavigationView) findViewById(R.id.nav_view);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        this.tabLayout = (SmartTabLayout) findViewById(R.id.smart_tab);
        this.viewPager = (ViewPager) findViewById(R.id.viewPager);
        this.savedListButton = (ImageView) findViewById(R.id.iv_savedList);
        this.galleryButton = (ImageView) findViewById(R.id.iv_gallery);
        this.galleryButton.setOnClickListener(new View.OnClickListener() {

            public final void onClick(View view) {

                // Opens the picker for a single image with folders and a camera option;
                // onActivityResult reads the returned ImagePickerImages list.
                ImagePicker.with(LStartupActivity.this).singleMode().folderMode().folderTitle("Album").showCamera()
                        .showImageNames().toolbarColor("#060420").showDoneButton().alwaysShowDone()
                        .defaultRequestCode().start();
            }
        });
        this.navigationView.clearAnimation();
        this.navigationView.setItemIconTintList(null);
        // Menu taps are routed to onNavigationItemSelected.
        this.navigationView.setNavigationItemSelectedListener(this);
        navigationView.getMenu();
        setSupportActionBar(this.toolbar);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                drawer.openMenu();
            }
        });
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.drawer.setTouchMode(1);
        this.navigationView.getMenu().findItem(R.id.nav_home).setChecked(true);

        // The adapter must be on the pager before the tab layout is bound, since the tabs are
        // built from its page count and titles. An offscreen limit of 3 keeps up to three pages
        // alive on each side: from tab 2 all five tabs stay loaded, and from tab 0 tabs 0 to 3 do.
        this.pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        this.viewPager.setAdapter(this.pagerAdapter);
        this.tabLayout.setViewPager(this.viewPager);
        this.viewPager.setOffscreenPageLimit(3);
        this.viewPager.addOnPageChangeListener(this);
        this.viewPager.setCurrentItem(0);
        this.savedListButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(LStartupActivity.this, LSavedListActivity.class);
                LStartupActivity.this.startActivity(i);
            }
        });
    }


    /**
     * Supplies one theme list fragment per tab. FragmentPagerAdapter keeps created fragments in
     * the fragment manager, so getItem runs only when a page has no fragment yet.
     */
    final class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int i) {
            switch (i) {
                case 0:
                    return new TrendingThemesFragment();
                case 1:
                    return new NewThemesFragment();
                case 2:
                    return new SpecialThemesFragment();
                case 3:
                    return new SuggestedThemesFragment();
                case 4:
                    return new AnimatedThemesFragment();

                // Positions past 4 fall back to the trending list, though getCount keeps positions
                // within 0 to 4 while tabTitles has five entries.
                default:
                    return new TrendingThemesFragment();
            }

        }

        public final int getCount() {
            return LStartupActivity.this.tabTitles.length;
        }

        /**
         * The titles are already upper case, so toUpperCase only matters if a title with lower
         * case letters is added.
         */
        public final CharSequence getPageTitle(int i) {
            return LStartupActivity.this.tabTitles[i].toUpperCase();
        }
    }
}
