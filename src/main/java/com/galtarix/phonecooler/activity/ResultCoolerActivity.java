/*
 * Result screen shown after cooling. A zero or missing "dropped" extra shows an optimized message;
 * otherwise a 21-second countdown runs, then the drop is shown in Celsius or Fahrenheit depending
 * on CoolingState. While the countdown runs, back and home open a confirm dialog instead of
 * leaving, and the dialog's OK leaves through MainActivity.showAdThenFinish. The screen also holds
 * a star rating with submit, a feedback link, store links to two other apps and a native ad.
 * onDestroy cancels the timer.
 */
package com.galtarix.phonecooler.activity;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.galtarix.phonecooler.R;
import com.galtarix.phonecooler.utils.AppPrefs;
import com.galtarix.phonecooler.utils.AppUtils;
import com.galtarix.phonecooler.utils.Analytics;
import com.galtarix.phonecooler.utils.CoolingState;
import com.galtarix.phonecooler.utils.CpuTemperatureReader;
import com.galtarix.phonecooler.utils.NativeAdLoader;
import com.willy.ratingbar.ScaleRatingBar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class ResultCoolerActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Intent extra key for the temperature drop, passed as a double.
     */
    public static String EXTRA_DROPPED = "dropped";
    private double temperatureDrop = 0.0;
    private String temperatureLabel;
    private TextView optimizedText;
    private TextView droppedText;
    private TextView feedbackText;
    private View droppedView;
    private View countDownView;
    private TextView countDownText;
    /**
     * True from the first tick until onFinish; onBackPressed checks it to decide whether to warn.
     */
    private boolean isCounting = false;
    /** The running countdown, cancelled when the screen is destroyed. */
    private CountDownTimer countDownTimer;
    Toolbar toolbar;

    private void showExitWarning() {
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this);
        dialogBuilder.title(R.string.app_name);
        dialogBuilder.iconRes(R.drawable.icon);
        dialogBuilder.content(R.string.cooling_warning);
        dialogBuilder.positiveText(R.string.ok);
        dialogBuilder.negativeText(R.string.no);
        // Only the positive button gets a callback, so choosing no keeps the user on this screen.
        dialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
            public void onClick(MaterialDialog dialog, DialogAction which) {
                MainActivity.showAdThenFinish(ResultCoolerActivity.this, true);
            }
        });
        dialogBuilder.show();
    }

    private void initViews() {
        this.optimizedText = findViewById(R.id.tvOptimized);
        this.countDownView = findViewById(R.id.vCountDown);
        this.countDownText = findViewById(R.id.tvCountDown);
        this.droppedView = findViewById(R.id.vDropped);
        this.droppedText = findViewById(R.id.tvDropped);
        this.temperatureDrop = getIntent().getDoubleExtra(EXTRA_DROPPED, 0.0d);
        if (this.temperatureDrop == 0.0d) {
            this.optimizedText.setVisibility(View.VISIBLE);
        } else {
            this.temperatureLabel = getIntent().getStringExtra("temperature");
            try {
                Double.parseDouble(this.temperatureLabel.substring(0, this.temperatureLabel.length() - 2));
            } catch (Exception e) {
                if (!CoolingState.isCelsius(this)) {
                    CpuTemperatureReader.toFahrenheit(35.0d);
                }
            }
            this.countDownView.setVisibility(View.VISIBLE);
            // The timer runs 21000 ms and ticks every 1000 ms. The label shows the remaining
            // milliseconds divided as integers, so 20999 ms reads "20 s".
            this.countDownTimer = new CountDownTimer(21000, 1000) {
                public void onTick(long millisUntilFinished) {
                    isCounting = true;
                    countDownText.setText((millisUntilFinished / 1000) + " s");
                }

                public void onFinish() {
                    isCounting = false;
                    countDownView.setVisibility(View.GONE);
                    droppedView.setVisibility(View.VISIBLE);
                    if (CoolingState.isCelsius(ResultCoolerActivity.this)) {
                        // A drop of 3.5 reads "-3.5°C".
                        droppedText.setText("-" + formatCelsius(temperatureDrop));
                    } else {
                        // A drop of 3.5 gives 1.8 × 3.5 × 10 = 63, then 63 / 10 = 6.3, so the
                        // label reads "-6.3°F".
                        droppedText.setText("-" + toFahrenheit(temperatureDrop) + "°F");
                    }
                }
            }.start();
        }
        this.feedbackText = findViewById(R.id.tvFeedback);
        this.feedbackText.setOnClickListener(this);
        this.feedbackText.setTextColor(ContextCompat.getColor(this, AppUtils.getThemeColor(this)));
    }

    // converts a temperature difference, truncated to one decimal
    private double toFahrenheit(double celsius) {
        // Casting to int truncates toward zero: 2.37 gives 42.66, which becomes 42 and then 4.2.
        return ((int) (1.8d * celsius * 10.0d)) / 10.0d;
    }

    public void onBackPressed() {
        // While the countdown is running, leaving needs confirmation through the dialog.
        if (isCounting) {
            showExitWarning();
        } else {
            MainActivity.showAdThenFinish(this, true);
        }
    }

    public void onClick(View v) {
        if (v.getId() == R.id.tvFeedback) {
            Analytics.logEvent(this,"ResultCooler", "feedback");
            AppUtils.sendFeedback(this);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooler_result);
        AppUtils.setStatusBarColor(ResultCoolerActivity.this, R.color.color_safe);
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        TextView tvSubmit = findViewById(R.id.tv_submit);
        ScaleRatingBar ratingBar = findViewById(R.id.simpleRatingBar);
        tvSubmit.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, AppUtils.getThemeColor(this))));

        tvSubmit.setOnClickListener(view -> {
            // Ratings below four send feedback and four or more open the store page. In both cases
            // the rating is saved truncated, so 4.5 is stored as 4.
            if (ratingBar.getRating() < 4){
                AppUtils.sendFeedback(ResultCoolerActivity.this);

            }else {
                AppUtils.openPlayStore(this, getPackageName());
            }
            AppPrefs.setRating(this, (int) ratingBar.getRating());
            Analytics.logEvent(this,"ResultCooler", "rate");
        });
        // initViews reads the intent extras and may start the countdown, so by this point the
        // toolbar and rating views are already set up.
        initViews();
        final LinearLayout adContainerView = findViewById(R.id.lnNative);
        NativeAdLoader.loadNativeAd(adContainerView,this,false);
        findViewById(R.id.lnBatterySaver).setOnClickListener(view -> {
            Analytics.logEvent(this,"ResultCooler", "appBattery");
            AppUtils.openPlayStore(this, getString(R.string.battery_app));
        });
        findViewById(R.id.lnUninstallerApp).setOnClickListener(view -> {
            Analytics.logEvent(this,"ResultCooler", "appUninstaller");
            AppUtils.openPlayStore(this,getString(R.string.uninstaller_app));
        });
    }

    @Override
    protected void onDestroy() {
        // The timer stays null when the drop was zero. Cancelling it stops onFinish from touching
        // the views of a destroyed activity.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private String formatCelsius(double temperature) {
        // Plain double concatenation keeps Java's default form, so 5.0 reads "5.0°C".
        return temperature + "°C";
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
