/*
 * Runs the first-launch tutorial as an AppIntro2 slide sequence: welcome, a permission slide on
 * API 23 and above, rate, and finish. onCreate sets up preferences and storage paths before any
 * slide can call finishTutorial. Both the finish slide's button and the done button reach
 * finishTutorial. It marks the tutorial as done, then opens the startup screen if the data folder
 * already exists, or the data-copy screen if it does not.
 */
package com.jallalio.animated.animatedtext.tutorial;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.github.appintro.AppIntro2;
import com.jallalio.animated.animatedtext.AppConstants;
import com.jallalio.animated.animatedtext.LStartupActivity;

import java.io.File;

@SuppressLint (
  {"NewApi"}
)
public class LAppIntroActivity extends AppIntro2 {
  // Set in onCreate so slide fragments can call back into the current activity without holding a
  // reference of their own.
  public static LAppIntroActivity instance;
  public static boolean storagePermissionGranted;
  Fragment permissionSlide;
  SharedPreferences prefs;
  public final void finishTutorial() {
    String rootPath = prefs.getString("root_path", "");
    File rootFolder = new File(rootPath);
    // commit writes synchronously, so the flag is stored before this activity finishes.
    prefs.edit().putBoolean("isTutorialDone", true).commit();
    Intent intent;
    if (rootFolder.exists()) {
      intent = new Intent(LAppIntroActivity.this, LStartupActivity.class);
    } else {
      intent = new Intent(LAppIntroActivity.this, LCopyDataActivity.class);
    }
    startActivity(intent);
    finish();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    storagePermissionGranted = false;
	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    instance = this;
    prefs = PreferenceManager.getDefaultSharedPreferences(this);
    String state = Environment.getExternalStorageState();
    AppConstants.initStoragePaths(this.getApplicationContext(), state, prefs);
    permissionSlide = new PermissionSlideFragment();
    addSlide(new WelcomeSlideFragment());
    if(Build.VERSION.SDK_INT >= 23){
      addSlide(permissionSlide);
    }
    addSlide(new RateSlideFragment());
    addSlide(new FinishSlideFragment());
    askForPermissions(new String[] { "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA" }, 2);
  }
  
  @Override
  public void onDonePressed(Fragment slide) {
    super.onDonePressed(slide);
    finishTutorial();
  }
  
  @Override
  public void onSkipPressed(Fragment slide) {
    // Skipping runs only the library default and never reaches finishTutorial.
    super.onSkipPressed(slide);
  }
}
