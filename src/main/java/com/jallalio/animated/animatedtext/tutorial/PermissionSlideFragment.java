/*
 * Presents a slide whose button asks the system for storage and camera permissions with request
 * code 23. When a result with that code reaches this fragment, only the first grant result, the
 * storage one, sets the shared LAppIntroActivity.storagePermissionGranted flag. The intro activity
 * resets that flag on creation.
 */
package com.jallalio.animated.animatedtext.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.jallalio.animated.animatedtext.R;

public final class PermissionSlideFragment extends Fragment
{
  ImageView grantButton;
  
  private int requestCode = 23;
  
  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
  }
  
  final class GrantClickListener
    implements View.OnClickListener
  {
    @Override
    public final void onClick(View v)
    {
      ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE");
      ActivityCompat.requestPermissions(getActivity(), new String[] { "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA" }, requestCode);
    }
  }
  
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.lcustom_slide1, container, false);
    grantButton = ((ImageView)view.findViewById(R.id.btn_grant_permission));
    grantButton.setOnClickListener(new GrantClickListener());
    return view;
  }
  
  @Override
  public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    // Results for other request codes leave the flag at its previous value.
    if (requestCode != this.requestCode) {
      return;
    }
    
    // A value of 0 is PackageManager.PERMISSION_GRANTED. An empty result array, as from a
    // cancelled request, counts as not granted.
    if ((grantResults.length > 0) && (grantResults[0] == 0))
    {
      LAppIntroActivity.storagePermissionGranted = true;
      return;
    }
    LAppIntroActivity.storagePermissionGranted = false;
  }
}
