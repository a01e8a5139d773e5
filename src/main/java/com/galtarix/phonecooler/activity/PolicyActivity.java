/*
 * Displays a page bundled in the app's assets inside a WebView, either the privacy policy or the
 * terms of use, chosen by the boolean "id" extra, with a native ad above. onCreate must read the
 * extra before calling loadPolicy, because loadPolicy picks both the toolbar title and the asset
 * from isPrivacyPolicy.
 */
package com.galtarix.phonecooler.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.galtarix.phonecooler.R;
import com.galtarix.phonecooler.utils.AppUtils;
import com.galtarix.phonecooler.utils.NativeAdLoader;

public class PolicyActivity extends AppCompatActivity {
    Toolbar toolbar;
    /**
     * Both this field and the intent lookup default to true, so a missing extra shows the privacy
     * policy.
     */
    boolean isPrivacyPolicy = true;

    private void loadPolicy() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this,R.color.black));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // A failure here is only printed, and the toolbar set up above stays in place.
        try {
            WebView webView = findViewById(R.id.webView);
            if (isPrivacyPolicy) {
                getSupportActionBar().setTitle("Privacy Policy");
                webView.loadUrl("file:///android_asset/policy.html");
            } else {
                getSupportActionBar().setTitle("Terms of Use");
                webView.loadUrl("file:///android_asset/terms.html");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBackPressed() {
        MainActivity.showAdThenFinish(this, true);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        // The light status bar flag gives dark status icons, which stay readable on the white
        // status bar colour set on the next line.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        AppUtils.setStatusBarColor(this,R.color.white);
        // This has to run before loadPolicy below, or the default page would be shown instead of
        // the requested one.
        isPrivacyPolicy = getIntent().getBooleanExtra("id", true);
        LinearLayout adContainerView = findViewById(R.id.lnNative);
        NativeAdLoader.loadNativeAd(adContainerView,this,true);
        loadPolicy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
