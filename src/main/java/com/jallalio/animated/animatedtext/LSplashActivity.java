/*
 * Shows a splash screen, refreshes ad settings from a server, then opens either the startup screen
 * or the tutorial. onCreate reads shared preferences, derives a base URL and stores it, and posts
 * the package name to the server when the device is online. The '@'-separated reply is written
 * into the same preferences, and every outcome (success, parse error, network failure, offline)
 * ends in scheduleNavigation. Navigation fires 2000 ms later only while the window has focus.
 * Otherwise splashDone is set, and onWindowFocusChanged navigates as soon as focus returns.
 */
package com.jallalio.animated.animatedtext;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.api.tracker.GAnaylticTraker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jallalio.animated.animatedtext.tutorial.LAppIntroActivity;

import cz.msebera.android.httpclient.Header;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LSplashActivity extends AppCompatActivity {
    /**
     * Host part shared by the stored PREF_BASE_URL and the POST endpoint; it is set in onCreate
     * before either is built.
     */
    String baseUrl;
    /**
     * Set when the delayed navigation fired while the window lacked focus, so that regaining focus
     * performs the deferred navigation exactly once.
     */
    boolean splashDone = false;
    /**
     * Created on the main thread, so posted runnables run there and may start activities directly.
     */
    Handler handler = new Handler();
    /**
     * Removed in onBackPressed through this same reference, so cancelling only works while it
     * still points at the runnable that was posted.
     */
    Runnable navigateRunnable = new Runnable() {
        @Override
        public void run() {
            // Navigate to the activity
            if (windowFocused) {
                // The tutorial flag defaults to false, so a fresh install always goes to
                // LAppIntroActivity first.
                if (prefs.getBoolean("isTutorialDone",false)) {
                    Intent intent = new Intent(LSplashActivity.this, LStartupActivity.class);
                    startActivity(intent);
                }else
                    startActivity(new Intent(
                            getApplicationContext(),
                            LAppIntroActivity.class));
                // Read after the server reply was committed, so a successful reply in this launch
                // decides whether the delayed ad is shown.
                if (prefs.getBoolean("isSplash",false))
                    adManager.startDelayedShow();
                // Finishing removes the splash from the back stack, so Back from the next screen
                // does not return here.
                finish();
            } else {
                // The timer fired without focus: focus coming back navigates.
                splashDone = true;
            }
        }
    };

    /**
     * Every path out of onCreate ends here, so the user always leaves the splash at least 2000 ms
     * after the server call settles.
     */
    public final void scheduleNavigation() {
        // Schedule runnable
        handler.postDelayed(navigateRunnable, 2000);
    }

    /**
     * Created in onCreate before any navigation can run, so the runnables can use it without a
     * null check.
     */
    AdManager adManager;
    /**
     * Mirrors the last onWindowFocusChanged value and starts false, so a timer firing before the
     * first focus event defers navigation.
     */
    boolean windowFocused = false;

    @Override
    public void onBackPressed() {
        try {
            // Drops a pending navigation so the next screen is not opened after the user has
            // already left.
            handler.removeCallbacks(navigateRunnable);
        }catch (Exception e){}
        finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lactivity_splash);
        // Both flags are reset because the fields persist if the activity instance is recreated
        // with the same object.
        splashDone = false;
        windowFocused = false;

        // The default preferences are the single store read by the navigation runnables and
        // written by the server reply.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();

        // Strip the filler characters from the stored base URL
        baseUrl = getString(R.string.base_url).replace("encode","").replace("X","").replace("x","").replace("Y","").replace("y","").replace("T","");


        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Each signature overwrites the same PREF_BASE_URL key, so with several signatures the
            // last one in the array wins.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());

                GAnaylticTraker gAnaylticTraker = new GAnaylticTraker();
                // The signature's hashCode, turned into a string, is passed in, and the returned
                // text becomes the path between baseUrl and the trailing slash.
                String gUrl = gAnaylticTraker.gmacAnaylticTracker(this,"" + (signature.hashCode()));

                editor.putString(AppConstants.PREF_BASE_URL,"http://"+baseUrl+gUrl+"/");
                // apply persists asynchronously and exists from API 11; older devices fall back to
                // the synchronous commit.
                if (Build.VERSION.SDK_INT >= 11) {
                    editor.apply();
                } else {
                    editor.commit();
                }

                editor.apply();
                editor.commit();
            }
            } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e){}


        adManager = new AdManager();
        // This runs before the server reply arrives, so it uses the isSplash value stored by an
        // earlier launch (false on first run).
        if (prefs.getBoolean("isSplash",false))
            adManager.loadFullAd(this, getApplicationContext());

        // Offline devices skip the request and keep whatever ad settings are already stored,
        // navigating after the usual delay.
        if (ConnectivityChecker.getInstance(getApplicationContext()).isOnline(getApplicationContext())){
            RequestParams requestParams = new RequestParams();
            // The server is told only the package name; its reply drives all ad keys below.
            requestParams.put("PName",""+getPackageName());
            AsyncHttpClient client=new AsyncHttpClient();
            // Endpoint is baseUrl followed by ConnectivityChecker.logTag and ".php", over plain
            // HTTP.
            client.post("http://"+baseUrl+ConnectivityChecker.logTag+".php",
                    requestParams,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            try {
                                String data = new String (responseBody);
                                // A limit of -1 keeps trailing empty fields, so "true@@" yields
                                // three entries rather than one. The code reads indexes 0 to 24,
                                // so a reply needs 25 fields. For example, "true@x" has only two,
                                // and values[2] throws into the catch below.
                                String[] values = data.split("@", -1);
                                // Each field follows the same rule: an empty or blank field stores
                                // a default, otherwise the trimmed text is stored. Boolean fields
                                // use parseBoolean, which is true only for "true" in any letter
                                // case, so "yes" stores false.
                                if (!values[0].trim().equals(""))
                                    editor.putBoolean("isSplash", Boolean.parseBoolean(values[0].trim()));
                                else
                                    editor.putBoolean("isSplash", false);
                                // Id fields fall back to string resources bundled with the app, so
                                // an empty field restores the built-in id rather than clearing it.
                                if (!values[1].trim().equals(""))
                                    editor.putString("ABanner", values[1].trim());
                                else
                                    editor.putString("ABanner",getResources().getString(R.string.Abanner));
                                if (!values[2].trim().equals(""))
                                    editor.putString("AFull", values[2].trim());
                                else
                                    editor.putString("AFull",getResources().getString(R.string.Afull));
                                if (!values[3].trim().equals(""))
                                    editor.putString("ANative", values[3].trim());
                                else
                                editor.putString("ANative",getResources().getString(R.string.Anative));
                                if (!values[4].trim().equals(""))
                                    editor.putString("AReward", values[4].trim());
                                else
                                editor.putString("AReward",getResources().getString(R.string.AReward));
                                if (!values[5].trim().equals(""))
                                    editor.putBoolean("isABannerShow", Boolean.parseBoolean(values[5].trim()));
                                else
                                    editor.putBoolean("isABannerShow",false);
                                if (!values[6].trim().equals(""))
                                    editor.putBoolean("isAFullShow", Boolean.parseBoolean(values[6].trim()));
                                else
                                    editor.putBoolean("isAFullShow",false);
                                if (!values[7].trim().equals(""))
                                    editor.putBoolean("isANativeShow", Boolean.parseBoolean(values[7].trim()));
                                else
                                    editor.putBoolean("isANativeShow",false);
                                if (!values[8].trim().equals(""))
                                    editor.putBoolean("isARewardShow", Boolean.parseBoolean(values[8].trim()));
                                else
                                    editor.putBoolean("isARewardShow",false);


                                if (!values[9].trim().equals(""))
                                    editor.putString("FBanner", values[9].trim());
                                else
                                    editor.putString("FBanner",getResources().getString(R.string.Fbanner));
                                if (!values[10].trim().equals(""))
                                    editor.putString("FFull", values[10].trim());
                                else
                                editor.putString("FFull", getResources().getString(R.string.Ffull));
                                if (!values[11].trim().equals(""))
                                    editor.putString("FNative", values[11].trim());
                                else
                                editor.putString("FNative",getResources().getString(R.string.Fnative));
                                if (!values[12].trim().equals(""))
                                    editor.putString("FBNativeBanner", values[12].trim());
                                else
                                editor.putString("FBNativeBanner",getResources().getString(R.string.Fnativebanner));
                                if (!values[13].trim().equals(""))
                                    editor.putBoolean("isFBannerShow", Boolean.parseBoolean(values[13].trim()));
                                else
                                    editor.putBoolean("isFBannerShow",false);
                                if (!values[14].trim().equals(""))
                                    editor.putBoolean("isFFullShow", Boolean.parseBoolean(values[14].trim()));
                                else
                                    editor.putBoolean("isFFullShow",false);
                                if (!values[15].trim().equals(""))
                                    editor.putBoolean("isFNativeShow", Boolean.parseBoolean(values[15].trim()));
                                else
                                    editor.putBoolean("isFNativeShow",false);
                                if (!values[16].trim().equals(""))
                                    editor.putBoolean("isFBNativeBannerShow", Boolean.parseBoolean(values[16].trim()));
                                else
                                    editor.putBoolean("isFBNativeBannerShow",false);

                                // These placement fields use the literal "blank" as their empty
                                // value instead of a resource.
                                if (!values[17].trim().equals(""))
                                    editor.putString("BackNative", values[17].trim());
                                else
                                    editor.putString("BackNative", "blank");
                                if (!values[18].trim().equals(""))
                                    editor.putString("DeleteNatve", values[18].trim());
                                else
                                editor.putString("DeleteNatve", "blank");
                                if (!values[19].trim().equals(""))
                                    editor.putString("ShareNative", values[19].trim());
                                else
                                editor.putString("ShareNative", "blank");

                                // The empty value here is "nowatch", unlike the "blank" used by
                                // its neighbours.
                                if (!values[20].trim().equals(""))
                                    editor.putString("Reward", values[20].trim());
                                else
                                    editor.putString("Reward", "nowatch");

                                if (!values[21].trim().equals(""))
                                    editor.putString("EditNative", values[21].trim());
                                else
                                editor.putString("EditNative", "blank");
                                if (!values[22].trim().equals(""))
                                    editor.putString("PreviewAds", values[22].trim());
                                else
                                editor.putString("PreviewAds", "blank");

                                if (!values[23].trim().equals(""))
                                    editor.putBoolean("ExportAds", Boolean.parseBoolean(values[23].trim()));
                                else
                                editor.putBoolean("ExportAds", false);

                                if (!values[24].trim().equals(""))
                                    editor.putString("ExportNative", values[24].trim());
                                else
                                editor.putString("ExportNative", "blank");

                                // A single synchronous commit writes all 25 keys together. If
                                // parsing throws earlier, this line is skipped, so the partially
                                // edited values are never committed.
                                editor.commit();
                                scheduleNavigation();
                            }catch (Exception e){
                                // A malformed or short reply still lets the user through; stored
                                // settings from earlier launches stay in effect.
                                scheduleNavigation();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            // Network or HTTP errors are treated like being offline: navigation
                            // still goes ahead after the delay.
                            scheduleNavigation();
                        }
                    });
        }else {
            scheduleNavigation();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Recorded on every change so the pending timer knows whether it may navigate when it
        // fires.
        this.windowFocused = hasFocus;
        // True only when the timer already fired without focus; clearing splashDone first stops a
        // second focus gain from navigating again.
        if (splashDone && hasFocus) {
            splashDone = false;
            // The replacement skips the focus check, because it is posted only at a moment when
            // focus has just returned.
            navigateRunnable = new Runnable() {
                @Override
                public void run() {
                    // Navigate to the activity
                    if (prefs.getBoolean("isTutorialDone",false)) {
                        Intent intent = new Intent(LSplashActivity.this, LStartupActivity.class);
                        startActivity(intent);
                    }else
                        startActivity(new Intent(
                                getApplicationContext(),
                                LAppIntroActivity.class));
                    if (prefs.getBoolean("isSplash",false))
                        adManager.startDelayedShow();
                    finish();
                }
            };
            // Posted without delay, since the 2000 ms wait already passed while focus was away.
            handler.post(navigateRunnable);
        }
    }

    /**
     * Assigned in onCreate and read by both runnables and the HTTP callback.
     */
    SharedPreferences prefs;
    /**
     * One editor is shared by the signature loop and the server reply, so their pending edits go
     * to the same preferences.
     */
    SharedPreferences.Editor editor;




}
