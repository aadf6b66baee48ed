/*
 * Shows a full-screen carousel that promotes other apps and lets the user open the shown app's
 * store page or leave. fetchAds downloads a JSON feed and parseAds stores its two leading flags in
 * the MyAdsPrefs preferences, then keeps the remaining package names in the static adsList.
 * onCreate later reads that list to build the pager. The statics baseUrl, prefs, editor and
 * adsList are shared between the network callback and the activity, so fetchAds must have finished
 * before the activity opens. If it has not, only the exit button works.
 */
package com.jallalio.animated.animatedtext.adss;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ToxicBakery.viewpager.transforms.ZoomOutSlideTransformer;
import com.jallalio.animated.animatedtext.ConnectivityChecker;
import com.jallalio.animated.animatedtext.LStartupActivity;
import com.jallalio.animated.animatedtext.R;

import it.xabaras.android.viewpagerindicator.widget.ViewPagerIndicator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.pzienowicz.autoscrollviewpager.AutoScrollViewPager;

public class LCustomAdsActivity extends AppCompatActivity implements View.OnClickListener {
    ImageButton tryButton,exitButton;
    ViewPagerIndicator indicator;

    /**
     * Shared between parseAds, which fills it, and onCreate, which reads it; after parsing it
     * holds only package names.
     */
    static ArrayList adsList = new ArrayList<>();
    /**
     * Tracks the package on the visible page and is the target of the try button; it stays null
     * when the list is empty.
     */
    String packageName=null;
    private int currentPage = 0, interval = 1000;

    /**
     * Set by fetchAds and read by AdsPagerAdapter for the image URLs.
     */
    public static String baseUrl;

    /**
     * Created in fetchAds; parseAds and the error callback write through this editor, so neither
     * can run before fetchAds.
     */
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lad_layout);

        tryButton = (ImageButton) findViewById(R.id.trytonow);
        exitButton = (ImageButton) findViewById(R.id.exitapp);
        viewPager = (AutoScrollViewPager) findViewById(R.id.viewPager);
        indicator = (ViewPagerIndicator) findViewById(R.id.indicator);
        try {
            if (adsList != null && adsList.size() != 0) {
                // Page 0 is shown first, so its package is the initial target.
                packageName = adsList.get(0).toString();
                pagerAdapter = new AdsPagerAdapter(getApplicationContext(), adsList);
                viewPager.setAdapter(pagerAdapter);
                pagerAdapter.notifyDataSetChanged();

                viewPager.setPageTransformer(true, new ZoomOutSlideTransformer());

                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(final int i, final float v, final int i1) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        packageName = adsList.get(i).toString();
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });

                // Attach the indicator to the pager
                if (viewPager != null) {
                    if (viewPager.getAdapter() == null) {
                        throw new IllegalStateException("ViewPager has no adapter set.");
                    }
                    // The indicator is wired by hand: it receives the pager, listens for page
                    // changes and draws one dot per page.
                    try {
                        indicator.viewPager = viewPager;
                        indicator.viewPager.addOnPageChangeListener(indicator.pageListener);
                        indicator.drawDots();
                    } catch (Exception e) {
                        Log.e("ViewPagerIndicator", Log.getStackTraceString(e));
                    }
                }

                tryButton.setOnClickListener(this);

                // The pager starts moving 3 seconds after opening, turns every 3 seconds, wraps
                // from the last page to the first and stops once touched.
                viewPager.autoScroll = true;
                viewPager.scrollAfter(3000L);
                viewPager.setInterval(3000L);
                viewPager.setCycle(true);
                viewPager.setStopScrollWhenTouch(true);

            }
            // Outside the size check, so exit works even when no ads were loaded.
            exitButton.setOnClickListener(this);
        } catch (Exception e) {
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Going back finishes this screen and opens LStartupActivity again.
        startActivity(new Intent(getApplicationContext(),LStartupActivity.class));

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.trytonow:
                try {
                    if (packageName != null) {
                        try {
                            // The market scheme opens the store app; if no activity handles it,
                            // the web page is tried, and a toast appears only if both fail.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                        } catch (Exception e) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                            } catch (Exception e2) {
                                Toast.makeText(getApplicationContext(), "Something Went to Wrong!", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), "Something Went to Wrong!", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.exitapp:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // On API 21 and above the task also leaves the recent apps list; older
                    // versions only finish the activity.
                    finishAndRemoveTask();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Sends one asynchronous request; the result arrives later on Volley's callback and is not
     * returned here.
     */
    public static void fetchAds(final Context context) {
        try {
            // Remove the filler characters from the configured host
            baseUrl = context.getResources().getString(R.string.base_url)
                    .replace("encode","")
                    .replace("X","")
                    .replace("x","")
                    .replace("Y","")
                    .replace("y","")
                    .replace("T","");

            String offlineFile = AdsConstants.extension;
            prefs = context.getSharedPreferences("MyAdsPrefs", AppCompatActivity.MODE_PRIVATE);
            editor = prefs.edit();

            String url = "http://" + baseUrl + ConnectivityChecker.logTag + offlineFile;

            StringRequest request = new StringRequest(url, new Response.Listener() {
                @Override
                public void onResponse(Object obj) {
                    // The raw listener gets the body as Object, which this cast treats as the
                    // String response.
                    parseAds((String) obj, context);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed fetch turns both flags off, so a stale "true" from an earlier
                    // success does not persist.
                    editor.putString("AdsShow", "false");
                    editor.putString("fbshow", "false");
                    // apply writes in the background on API 11 and above; commit is the
                    // synchronous path for older versions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        editor.apply();
                    } else {
                        editor.commit();
                    }
                }
            });
            // Builds a new request queue on every call.
            Volley.newRequestQueue(context).add(request);


        } catch (Exception ex) {
        }
    }

    static void parseAds(String obj, Context context) {
        try {
            JSONObject object = new JSONObject(obj);

            JSONArray jsonArray = object.getJSONArray("Ads");
            // Cleared first so that repeated fetches replace the entries instead of adding to
            // them.
            adsList.clear();

            for (int i = 0; i < jsonArray.length(); i++) {
                adsList.add(jsonArray.getString(i));

            }
            // The first two entries are the fbshow and AdsShow flags
            editor.putString("fbshow", adsList.get(0).toString());
            editor.putString("AdsShow", adsList.get(1).toString());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                editor.apply();
            } else {
                editor.commit();
            }


            // Removing index 0 twice drops both flags. For example, ["true","false","com.a","<own
            // package>"] becomes ["com.a"] after the package removal, which removes only the first
            // match of this app's own name.
            adsList.remove(0);
            adsList.remove(0);
            adsList.remove(context.getPackageName());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    AdsPagerAdapter pagerAdapter;
    AutoScrollViewPager viewPager;


}
