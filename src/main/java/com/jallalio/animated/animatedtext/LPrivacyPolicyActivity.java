/*
 * Shows the privacy policy in a WebView with JavaScript enabled. When FileUtils reports a network
 * it loads the remote page; otherwise it loads a bundled asset copy and prompts the user to
 * connect. A progress dialog is shown before each load and dismissed when the page finishes or
 * loadUrl throws. Load errors surface as a toast carrying the WebView's description text.
 */
package com.jallalio.animated.animatedtext;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class LPrivacyPolicyActivity extends AppCompatActivity {

    ImageView backButton;
    WebView webView;
    ProgressDialog progressDialog;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lactivity_privacy_policy);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Please wait...");
        // Cancelling by back key or outside touch lets the user dismiss the dialog if
        // onPageFinished never arrives.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        backButton = (ImageView) findViewById(R.id.fback);
        webView = (WebView) findViewById(R.id.webView1);
        backButton.setOnClickListener(new BackClickListener());
        webView.getSettings().setJavaScriptEnabled(true);
        final Activity activity = this;

        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView webView, String str) {
                progressDialog.dismiss();
                super.onPageFinished(webView, str);
            }

            // str is the WebView's error description and is shown as-is; the dialog is not
            // dismissed in this callback.
            public void onReceivedError(WebView webView, int i, String str, String str2) {
                Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
            }
        });

        if (FileUtils.isNetworkAvailable(getApplicationContext())) {
            progressDialog.show();
            try {
                webView.loadUrl("http://policy.example/privacy-policy.html");
            } catch (Exception e) {
                progressDialog.dismiss();
            }
        } else {
            progressDialog.show();
            try {
                webView.loadUrl("file:///android_asset/Privacypolicy.html");
            } catch (Exception e) {
                progressDialog.dismiss();
            }
            Toast.makeText(getApplicationContext(), "Please connect to internet! ", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the header back icon through onBackPressed, which also finishes the activity.
     */
    final class BackClickListener implements View.OnClickListener {
        BackClickListener() {
        }

        public final void onClick(View view) {
            onBackPressed();
        }
    }
}
