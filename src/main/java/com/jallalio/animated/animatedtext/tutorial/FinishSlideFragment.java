/*
 * Shows the last tutorial slide. Its button calls into the running intro activity, so the tutorial
 * ends the same way as pressing done.
 */
package com.jallalio.animated.animatedtext.tutorial;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.jallalio.animated.animatedtext.R;

@SuppressLint("NewApi")
public final class FinishSlideFragment extends Fragment
{
  ImageView letsGoButton;
  
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.lcustom_slide3, container, false);
    letsGoButton = ((ImageView)view.findViewById(R.id.btn_lets_go));
    letsGoButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View v) {
        // Relies on the static instance that LAppIntroActivity sets in its onCreate, so this slide
        // must be hosted by that activity.
        LAppIntroActivity.instance.finishTutorial();
      }
    });
    return view;
  }
}
