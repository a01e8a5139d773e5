/*
 * Lets the user pick stars, saves the choice to AppPrefs and reads it back to enable the submit
 * button. Submit sends ratings under four to feedback and higher ones to this app's store page,
 * then closes the screen. When the "isExit" extra is true, an extra exit button appears that
 * finishes the screen and broadcasts "exitFromRateApp". onCreate runs initViews before
 * setupListeners, because the listeners attach to views that initViews looks up.
 */
package com.galtarix.phonecooler.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.galtarix.phonecooler.R;
import com.galtarix.phonecooler.utils.AppPrefs;
import com.galtarix.phonecooler.utils.AppUtils;
import com.galtarix.phonecooler.utils.Analytics;
import com.galtarix.phonecooler.utils.NativeAdLoader;
import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.ScaleRatingBar;

public class RateUsActivity extends AppCompatActivity {
    ScaleRatingBar ratingBar;
    LinearLayout dialogLayout,exitLayout;
    TextView submitText,exitText;
    /**
     * Zero means no star has been chosen yet, which keeps submit disabled.
     */
    int currentRating = 0;
    /**
     * Set from the intent in onCreate before initViews reads it to decide whether the exit button
     * shows.
     */
    boolean fromExit = false;

    private void setupListeners(){
        ratingBar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser) {
                Analytics.logEvent(RateUsActivity.this,"Rate", rating+"star");
                // The rating is cut to an int before saving, so 3.5 stars is stored as 3.
                AppPrefs.setRating(RateUsActivity.this, (int) rating);
                // refreshRating reads the stored value back, so both currentRating and the bar end
                // up at the truncated value, for example 3 rather than 3.5.
                refreshRating();
            }
        });
        // Tapping the exit layout only finishes the screen and sends no broadcast.
        exitLayout.setOnClickListener(view -> finishActivity());
    }

    private void finishActivity(){
        finish();
    }

    private void initViews(){
        dialogLayout = findViewById(R.id.lnDialogRateApp);
        ratingBar = findViewById(R.id.simpleRatingBar);
        exitLayout = findViewById(R.id.lnExitRateApp);
        exitText = findViewById(R.id.tvExitAppRate);
        exitText.setVisibility(View.GONE);
        exitLayout = findViewById(R.id.lnExitRateApp);
        submitText = findViewById(R.id.tvSubmitRate);
        submitText.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, AppUtils.getThemeColor(this))));
        exitText.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, AppUtils.getThemeColor(this))));
        exitText.setTextColor(ContextCompat.getColor(this, AppUtils.getThemeColor(this)));
        // currentRating is still 0 here, so submit starts dimmed and disabled.
        updateSubmitState();
        if (fromExit)
            exitText.setVisibility(View.VISIBLE);
        exitText.setOnClickListener(v -> {
            // The broadcast is still sent after finish(), since finish only schedules the activity
            // to close.
            finish();
            try{
                if (fromExit)
                    sendBroadcast(new Intent("exitFromRateApp"));
            }catch (Exception e){
                e.printStackTrace();
            }
        });
        submitText.setOnClickListener(v -> {
            Analytics.logEvent(RateUsActivity.this,"Rate", "submit");
            // low ratings go to feedback, high ones to the store page
            if (AppPrefs.getRating(RateUsActivity.this) <4){
                AppUtils.sendFeedback(RateUsActivity.this);
                finish();
            }else {
                AppUtils.openPlayStore(RateUsActivity.this, getPackageName());
                finish();
            }
        });
    }

    private void refreshRating(){
        currentRating = AppPrefs.getRating(this);
        updateSubmitState();
        ratingBar.setRating(AppPrefs.getRating(this));
    }

    void updateSubmitState(){
        // Half opacity together with setEnabled(false) marks submit as unavailable until a star is
        // picked.
        if (currentRating == 0){
            submitText.setAlpha(0.5f);
            submitText.setEnabled(false);
        }else {
            submitText.setAlpha(1f);
            submitText.setEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_us);
        AppUtils.setStatusBarColor(RateUsActivity.this,R.color.translucent_3);
        final LinearLayout adContainerView = findViewById(R.id.lnNative);
        NativeAdLoader.loadNativeAd(adContainerView,this,true);
        try {
            if (getIntent().hasExtra("isExit"))
                fromExit = getIntent().getBooleanExtra("isExit", false);
        }catch (Exception e){
            e.printStackTrace();
        }
        // If setup throws, the error is only printed and the screen stays open without its
        // listeners.
        try {
            initViews();
            setupListeners();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
