/*
 * Lets the user pick one of eight app colors, saving the choice in AppPrefs and previewing it on a
 * sample image and a mock toolbar. onCreate finds the views, binds the swatches to the shared
 * click handler and calls setThemeColor with the saved index so the current pick shows as
 * highlighted. Each swatch click logs a Theme event and goes through that same method, but colors
 * 7 and 8 are applied only for VIP users; others are sent to VipActivity and the saved color stays
 * unchanged. Back and the toolbar home arrow both leave through MainActivity.showAdThenFinish.
 */
package com.galtarix.phonecooler.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.galtarix.phonecooler.R;
import com.galtarix.phonecooler.utils.Analytics;
import com.galtarix.phonecooler.utils.AppPrefs;
import com.galtarix.phonecooler.utils.AppUtils;
import com.galtarix.phonecooler.utils.NativeAdLoader;

public class ThemeActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_theme);
        AppUtils.applyTheme(this);
        initViews();
        bindColorClicks();
        // Re-applying the saved index highlights its swatch and paints the preview; it also writes
        // the same value back.
        setThemeColor(AppPrefs.getThemeIndex(this));
        NativeAdLoader.loadNativeAd(findViewById(R.id.lnNative), this, true);
    }

    private void bindColorClicks() {
        this.colorImage1.setOnClickListener(this);
        this.colorImage2.setOnClickListener(this);
        this.colorImage3.setOnClickListener(this);
        this.colorImage4.setOnClickListener(this);
        this.colorImage5.setOnClickListener(this);
        this.colorImage6.setOnClickListener(this);
        this.colorImage7.setOnClickListener(this);
        this.colorImage8.setOnClickListener(this);
    }

    private void applyPreviewColor() {
        // AppUtils.getThemeColor yields a color resource id for the saved theme, so the preview
        // follows whatever setThemeColor has just stored.
        this.previewImage.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, AppUtils.getThemeColor(this))));
        this.toolbarPreview.setBackgroundColor(ContextCompat.getColor(this, AppUtils.getThemeColor(this)));
    }

    /**
     * Restores every swatch to its own color, which removes the white highlight of the previous
     * pick.
     */
    private void updateColorFilters() {
        this.colorImage1.setColorFilter(ContextCompat.getColor(this, R.color.color_theme_1));
        this.colorImage2.setColorFilter(ContextCompat.getColor(this, R.color.color_theme_2));
        this.colorImage3.setColorFilter(ContextCompat.getColor(this, R.color.color_theme_3));
        this.colorImage4.setColorFilter(ContextCompat.getColor(this, R.color.color_theme_4));
        this.colorImage5.setColorFilter(ContextCompat.getColor(this, R.color.color_theme_5));
        this.colorImage6.setColorFilter(ContextCompat.getColor(this, R.color.color_theme_6));
        this.colorImage7.setColorFilter(ContextCompat.getColor(this, R.color.color_theme_7));
        this.colorImage8.setColorFilter(ContextCompat.getColor(this, R.color.color_theme_8));
    }

    /**
     * Valid indexes are 1..8. The index is saved before anything else because applyPreviewColor
     * reads the color back through AppUtils.getThemeColor. All swatches are reset to their own
     * colors, then only the selected one is tinted white. An index outside 1..8 is still saved,
     * but it leaves no swatch highlighted.
     */
    private void setThemeColor(int index) {
        AppPrefs.setThemeIndex(this, index);
        updateColorFilters();
        switch (index) {
            case 1:
                this.colorImage1.setColorFilter(ContextCompat.getColor(this, R.color.white));
                break;
            case 2:
                this.colorImage2.setColorFilter(ContextCompat.getColor(this, R.color.white));
                break;
            case 3:
                this.colorImage3.setColorFilter(ContextCompat.getColor(this, R.color.white));
                break;
            case 4:
                this.colorImage4.setColorFilter(ContextCompat.getColor(this, R.color.white));
                break;
            case 5:
                this.colorImage5.setColorFilter(ContextCompat.getColor(this, R.color.white));
                break;
            case 6:
                this.colorImage6.setColorFilter(ContextCompat.getColor(this, R.color.white));
                break;
            case 7:
                this.colorImage7.setColorFilter(ContextCompat.getColor(this, R.color.white));
                break;
            case 8:
                this.colorImage8.setColorFilter(ContextCompat.getColor(this, R.color.white));
                break;
        }
        applyPreviewColor();
    }

    private void initViews() {
        this.toolbar = findViewById(R.id.toolbar);
        // The real toolbar is colored once from the saved theme; later picks change only the
        // preview views.
        this.toolbar.setBackgroundColor(ContextCompat.getColor(this, AppUtils.getThemeColor(this)));
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setTitle(R.string.app_color);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.colorImage1 = findViewById(R.id.imgColor1);
        this.colorImage2 = findViewById(R.id.imgColor2);
        this.colorImage3 = findViewById(R.id.imgColor3);
        this.colorImage4 = findViewById(R.id.imgColor4);
        this.colorImage5 = findViewById(R.id.imgColor5);
        this.colorImage6 = findViewById(R.id.imgColor6);
        this.colorImage7 = findViewById(R.id.imgColor7);
        this.colorImage8 = findViewById(R.id.imgColor8);
        this.previewImage = findViewById(R.id.imgPreview);
        this.toolbarPreview = findViewById(R.id.lnToolbarPreview);
    }

    /**
     * Opens the VIP screen without extras, unlike the splash route, which passes "id"=true.
     */
    private void openVip() {
        startActivity(new Intent(this, VipActivity.class));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home arrow takes the same path as back, then the superclass result is returned.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        // Back skips the super call; leaving the screen is handed to
        // MainActivity.showAdThenFinish.
        MainActivity.showAdThenFinish(this, true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgColor1:
                Analytics.logEvent(this, "Theme", "color1");
                setThemeColor(1);
                return;
            case R.id.imgColor2:
                Analytics.logEvent(this, "Theme", "color2");
                setThemeColor(2);
                return;
            case R.id.imgColor3:
                Analytics.logEvent(this, "Theme", "color3");
                setThemeColor(3);
                return;
            case R.id.imgColor4:
                Analytics.logEvent(this, "Theme", "color4");
                setThemeColor(4);
                return;
            case R.id.imgColor5:
                Analytics.logEvent(this, "Theme", "color5");
                setThemeColor(5);
                return;
            case R.id.imgColor6:
                Analytics.logEvent(this, "Theme", "color6");
                setThemeColor(6);
                return;
            case R.id.imgColor7:
                // The event is logged before the VIP check, so a tap by a non-VIP user is counted
                // even though nothing is saved.
                Analytics.logEvent(this, "Theme", "color7");
                if (AppPrefs.isVip(this)) {
                    setThemeColor(7);
                    return;
                } else {
                    openVip();
                    return;
                }
            case R.id.imgColor8:
                Analytics.logEvent(this, "Theme", "color8");
                if (AppPrefs.isVip(this)) {
                    setThemeColor(8);
                    return;
                } else {
                    openVip();
                    return;
                }
            // Views other than the eight swatches are ignored.
            default:
                return;
        }
    }

    /**
     * These view fields are package-private and filled in initViews; they are null until onCreate
     * has run.
     */
    ImageView previewImage;

    Toolbar toolbar;

    ImageView colorImage1;

    ImageView colorImage2;

    ImageView colorImage3;

    ImageView colorImage4;

    ImageView colorImage5;

    ImageView colorImage6;

    ImageView colorImage7;

    ImageView colorImage8;

    LinearLayout toolbarPreview;
}
