/*
 * Inflates the static opening slide of the tutorial; no listeners or state are attached, so
 * nothing here reacts to the user.
 */
package com.jallalio.animated.animatedtext.tutorial;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jallalio.animated.animatedtext.R;

@SuppressLint("NewApi")
public final class WelcomeSlideFragment extends Fragment
{
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
  {
    return inflater.inflate(R.layout.lcustom_slide0, container, false);
  }
}
