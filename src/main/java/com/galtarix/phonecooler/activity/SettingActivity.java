/*
 * Sends each settings row tap to another screen or action and logs it through Analytics under the
 * "Setting" category with a label for that row. The language and temperature-unit rows show the
 * stored values. The unit row opens a dialog that writes the Celsius preference to CoolingState
 * and refreshes its label. A receiver for "action_language_changed" closes the screen when
 * SelectLanguageActivity switches language. onResume reapplies the theme color, so a change made
 * in ThemeActivity shows on return.
 */
package com.galtarix.phonecooler.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.galtarix.phonecooler.R;
import com.galtarix.phonecooler.activity.tutorial.TutorialActivity;
import com.galtarix.phonecooler.utils.NativeAdLoader;
import com.galtarix.phonecooler.utils.AppUtils;
import com.galtarix.phonecooler.utils.CoolingState;
import com.galtarix.phonecooler.utils.Analytics;
import com.galtarix.phonecooler.utils.AppPrefs;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView languageText;
    private TextView tempUnitText;
    private LinearLayout languageRow;
    private LinearLayout tempUnitRow;
    private LinearLayout historyRow;
    /**
     * Kept as a field so onResume can recolor it after a theme change.
     */
    Toolbar toolbar;

    /**
     * Held in a field so onDestroy can unregister the same instance that onCreate registered.
     */
    private BroadcastReceiver languageChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SettingActivity.this.finish();
        }
    };

    /**
     * One listener serves the nine rows wired in bindViews, told apart by view id; the language
     * and unit rows use their own lambdas from setupClickListeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lnVip:
                Analytics.logEvent(this, "Setting", "vip");
                startActivity(new Intent(this, VipActivity.class));
                break;
            case R.id.lnRateUs:
                Analytics.logEvent(this, "Setting", "rateUs");
                startActivity(new Intent(this, RateUsActivity.class));
                break;
            case R.id.lnAboutApp:
                Analytics.logEvent(this, "Setting", "tip");
                // The "id" extra means different things per target: TutorialActivity gets true
                // here, while PolicyActivity gets true from the privacy row and false from the
                // terms-of-use row.
                startActivity(new Intent(this, TutorialActivity.class).putExtra("id", true));
                break;
            case R.id.ln_policy:
                Analytics.logEvent(this, "Setting", "privacy");
                startActivity(new Intent(this, PolicyActivity.class).putExtra("id", true));
                break;
            case R.id.lnTermOfUse:
                Analytics.logEvent(this, "Setting", "termOfUse");
                startActivity(new Intent(this, PolicyActivity.class).putExtra("id", false));
                break;
            case R.id.lnOurApp:
                Analytics.logEvent(this, "Setting", "ourApps");
                startActivity(new Intent(this, OurAppActivity.class));
                break;
            case R.id.lnColorApp:
                Analytics.logEvent(this, "Setting", "theme");
                startActivity(new Intent(this, ThemeActivity.class));
                break;
            case R.id.lnShareApp:
                Analytics.logEvent(this, "Setting", "share");
                AppUtils.shareApp(this);
                break;
            case R.id.lnHistory:
                Analytics.logEvent(this, "Setting", "history");
                startActivity(new Intent(this, HistoryActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        NativeAdLoader.loadNativeAd(findViewById(R.id.lnNative), this, false);
        NativeAdLoader.loadNativeAd(findViewById(R.id.lnNative1), this, false);
        // bindViews must run first, because refreshLanguage and setupClickListeners use the view
        // fields it assigns and would hit null fields otherwise.
        bindViews();
        refreshLanguage();
        setupClickListeners();
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        AppUtils.registerAppReceiver(this, languageChangedReceiver, new IntentFilter("action_language_changed"));
    }

    private void refreshLanguage() {
        // Shows the stored language display name as it is.
        languageText.setText(AppPrefs.getLanguage(this));
        updateTempUnitText();
    }

    private void bindViews() {
        languageText = findViewById(R.id.tv_language);
        tempUnitText = findViewById(R.id.tv_temp_unit);
        historyRow = findViewById(R.id.lnHistory);
        languageRow = findViewById(R.id.ln_language);
        tempUnitRow = findViewById(R.id.ln_unit);

        historyRow.setOnClickListener(this);
        findViewById(R.id.lnVip).setOnClickListener(this);
        findViewById(R.id.lnRateUs).setOnClickListener(this);
        findViewById(R.id.lnAboutApp).setOnClickListener(this);
        findViewById(R.id.ln_policy).setOnClickListener(this);
        findViewById(R.id.lnTermOfUse).setOnClickListener(this);
        findViewById(R.id.lnOurApp).setOnClickListener(this);
        findViewById(R.id.lnColorApp).setOnClickListener(this);
        findViewById(R.id.lnShareApp).setOnClickListener(this);
    }

    private void setupClickListeners() {
        // If the language is changed there, SelectLanguageActivity broadcasts, and
        // languageChangedReceiver then closes this screen.
        languageRow.setOnClickListener(v -> startActivity(new Intent(this, SelectLanguageActivity.class)));
        tempUnitRow.setOnClickListener(v -> {
            // A new dialog and view are built on every tap, so the radio buttons always start from
            // the stored unit.
            Dialog dialog = new Dialog(this, R.style.TransDialog);

            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_change_unit, null);
            ((TextView) dialogView.findViewById(R.id.tv_title)).setText(getString(R.string.temp_unit));
            RadioButton radioButton1 = dialogView.findViewById(R.id.rb_1);
            RadioButton radioButton2 = dialogView.findViewById(R.id.rb_2);
            radioButton1.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(this, AppUtils.getThemeColor(this))));
            radioButton2.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(this, AppUtils.getThemeColor(this))));
            // rb_1 stands for Celsius and rb_2 for Fahrenheit; the stored unit decides which one
            // starts checked.
            if (CoolingState.isCelsius(this)) {
                radioButton1.setChecked(true);
                radioButton2.setChecked(false);
            } else {
                radioButton1.setChecked(false);
                radioButton2.setChecked(true);
            }
            TextView tv_save = dialogView.findViewById(R.id.tv_save);
            tv_save.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, AppUtils.getThemeColor(this))));
            tv_save.setOnClickListener(v1 -> {
                // Only rb_1 is read, so whenever it is unchecked Fahrenheit is stored.
                if (radioButton1.isChecked()) {
                    CoolingState.setCelsius(SettingActivity.this, true);
                } else {
                    CoolingState.setCelsius(SettingActivity.this, false);
                }
                // Refreshes the label before the dialog closes, so the row shows the new unit at
                // once.
                this.updateTempUnitText();
                dialog.dismiss();
                MainActivity.showAdThenFinish(SettingActivity.this, false);
            });
            TextView tv_cancel = dialogView.findViewById(R.id.tv_cancel);
            tv_cancel.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, AppUtils.getThemeColor(this))));
            // Cancel leaves the preference untouched. Both dialog buttons pass false to
            // showAdThenFinish, while back passes true.
            tv_cancel.setOnClickListener(v12 -> {
                MainActivity.showAdThenFinish(SettingActivity.this, false);
                dialog.dismiss();
            });
            dialog.setContentView(dialogView);
            // Closing by an outside tap or by back leaves the preference unchanged and skips
            // showAdThenFinish.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();
        });
    }

    /**
     * The label always reflects the stored CoolingState unit.
     */
    private void updateTempUnitText() {
        if (CoolingState.isCelsius(this)) {
            tempUnitText.setText(getString(R.string.c_degree));
            return;
        }
        tempUnitText.setText(getString(R.string.f_degree));
    }

    /**
     * Back goes through showAdThenFinish instead of the default finish. The toolbar home button
     * takes the same path.
     */
    @Override
    public void onBackPressed() {
        MainActivity.showAdThenFinish(this, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        if (languageChangedReceiver != null) {
            unregisterReceiver(languageChangedReceiver);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done in onResume rather than onCreate, so the labels and toolbar follow a theme picked
        // in ThemeActivity without recreating this screen.
        languageText.setTextColor(ContextCompat.getColor(this, AppUtils.getThemeColor(this)));
        tempUnitText.setTextColor(ContextCompat.getColor(this, AppUtils.getThemeColor(this)));
        toolbar.setBackgroundColor(ContextCompat.getColor(this, AppUtils.getThemeColor(this)));
        AppUtils.applyTheme(this);
    }
}
