/*
 * Shows the slide that invites the user to rate the app; its button opens the store page for the
 * hosting activity's package through FileUtils.
 */
package com.jallalio.animated.animatedtext.tutorial;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.jallalio.animated.animatedtext.FileUtils;
import com.jallalio.animated.animatedtext.R;

@SuppressLint("NewApi")
public final class RateSlideFragment extends Fragment
{
  ImageView rateButton;
  
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.lcustom_slide2, container, false);
    rateButton = ((ImageView)view.findViewById(R.id.btn_rate_now));
    rateButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View v) {
        // The package name is read from the activity at click time, so the listing follows the
        // installed app's own package rather than a hard-coded name.
        FileUtils.openAppInStore(getActivity().getApplicationContext(), getActivity().getPackageName());
      }
    });
    return view;
  }
}
