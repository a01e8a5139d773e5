/*
 * Lists ten languages, records the one the user taps, and applies it when the user leaves by back
 * or the toolbar home button. applyLanguage compares the choice with the stored value. On a change
 * it saves the choice, maps the display name to a locale code and updates the resource
 * configuration. It then broadcasts "action_language_changed" and restarts from SplashActivity. If
 * nothing changed, it hands over to MainActivity.showAdThenFinish.
 */
package com.galtarix.phonecooler.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtarix.phonecooler.R;
import com.galtarix.phonecooler.adapter.LanguageAdapter;
import com.galtarix.phonecooler.model.LanguageItem;
import com.galtarix.phonecooler.utils.NativeAdLoader;
import com.galtarix.phonecooler.utils.AppUtils;
import com.galtarix.phonecooler.utils.AppPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectLanguageActivity extends AppCompatActivity implements LanguageAdapter.OnLanguageSelectedListener {
    /**
     * Holds a display name from the R.string language entries, not a locale code. It starts from
     * the stored value, so leaving without a tap takes the unchanged path.
     */
    private String selectedLanguage;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_language);
        AppUtils.applyTheme(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, AppUtils.getThemeColor(this)));
        getSupportActionBar().setTitle(R.string.select_your_language);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        selectedLanguage = AppPrefs.getLanguage(this);
        RecyclerView recyclerView = findViewById(R.id.rvNation);
        List<LanguageItem> arrayList = new ArrayList<>();
        NativeAdLoader.loadNativeAd(findViewById(R.id.lnNative), this, true);
        // These labels must be the same strings that applyLanguage compares, because the choice
        // travels as the displayed text.
        arrayList.add(new LanguageItem(R.drawable.flag_en, getString(R.string.en)));
        arrayList.add(new LanguageItem(R.drawable.flag_es, getString(R.string.es)));
        arrayList.add(new LanguageItem(R.drawable.flag_pt, getString(R.string.pt)));
        arrayList.add(new LanguageItem(R.drawable.flag_de, getString(R.string.de)));
        arrayList.add(new LanguageItem(R.drawable.flag_fr, getString(R.string.fr)));
        arrayList.add(new LanguageItem(R.drawable.flag_ru, getString(R.string.ru)));
        arrayList.add(new LanguageItem(R.drawable.flag_cn, getString(R.string.cn)));
        arrayList.add(new LanguageItem(R.drawable.flag_ja, getString(R.string.ja)));
        arrayList.add(new LanguageItem(R.drawable.flag_hi, getString(R.string.hi)));
        arrayList.add(new LanguageItem(R.drawable.flag_vi, getString(R.string.vi)));
        LanguageAdapter languageAdapter = new LanguageAdapter(this, arrayList, this);
        // A grid with a span count of 1 lays the items out as a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(languageAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home goes through onBackPressed, so it applies the language too.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void confirmLanguage() {
        applyLanguage();
    }

    private void applyLanguage() {
        // Any exception here is caught and dropped, ending the method with whatever steps had
        // already run.
        try {
            if (!AppPrefs.getLanguage(this).equals(selectedLanguage)) {
                AppPrefs.setLanguage(this, selectedLanguage);
                Resources resources = getResources();
                DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                Configuration configuration = resources.getConfiguration();
                // Reads back the value just saved, so it equals selectedLanguage.
                String currentLanguage = AppPrefs.getLanguage(this);
                // Falls back to "en" when the name matches none of the entries; note that the
                // R.string.cn label maps to "zh", not "cn".
                String localeCode = "en";
                if (!currentLanguage.equals(getString(R.string.en))) {
                    if (currentLanguage.equals(getString(R.string.es))) {
                        localeCode = "es";
                    } else if (currentLanguage.equals(getString(R.string.pt))) {
                        localeCode = "pt";
                    } else if (currentLanguage.equals(getString(R.string.de))) {
                        localeCode = "de";
                    } else if (currentLanguage.equals(getString(R.string.fr))) {
                        localeCode = "fr";
                    } else if (currentLanguage.equals(getString(R.string.ru))) {
                        localeCode = "ru";
                    } else if (currentLanguage.equals(getString(R.string.cn))) {
                        localeCode = "zh";
                    } else if (currentLanguage.equals(getString(R.string.ja))) {
                        localeCode = "ja";
                    } else if (currentLanguage.equals(getString(R.string.hi))) {
                        localeCode = "hi";
                    } else if (currentLanguage.equals(getString(R.string.vi))) {
                        localeCode = "vi";
                    }
                }
                // API 17 and up use setLocale; older releases set the public locale field
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    configuration.setLocale(new Locale(localeCode.toLowerCase()));
                } else {
                    configuration.locale = new Locale(localeCode.toLowerCase());
                }
                resources.updateConfiguration(configuration, displayMetrics);
                // SettingActivity listens for this action and finishes itself, so it is not left
                // showing the old language.
                sendBroadcast(new Intent("action_language_changed"));
                // Restarts from SplashActivity with "intent_set_locale" set to true; finish drops
                // this screen from the back stack.
                startActivity(new Intent(this, SplashActivity.class).putExtra("intent_set_locale", true));
                finish();
            } else {
                MainActivity.showAdThenFinish(this, true);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Only records the choice; nothing is saved or applied until the user leaves.
     */
    @Override
    public void onLanguageSelected(String language) {
        selectedLanguage = language;
    }

    /**
     * Does not call super, so back never just closes the screen; leaving always goes through
     * applyLanguage.
     */
    @Override
    public void onBackPressed() {
        confirmLanguage();
    }
}
