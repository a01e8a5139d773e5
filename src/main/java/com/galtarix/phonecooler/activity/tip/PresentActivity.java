/*
 * Tips screen showing pages in a ViewPager that is linked to a TabLayout, with a native ad below.
 * The "first" extra selects one of two modes, set up before the pager. On first launch a skip text
 * appears, and both skip and back open MainActivity and finish this screen. Otherwise a themed
 * toolbar with an up arrow appears, and up and back go through MainActivity.showAdThenFinish.
 */
package com.galtarix.phonecooler.activity.tip;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galtarix.phonecooler.R;
import com.galtarix.phonecooler.activity.MainActivity;
import com.galtarix.phonecooler.utils.AppUtils;
import com.galtarix.phonecooler.utils.NativeAdLoader;

public class PresentActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private LinearLayout adContainer;
    /**
     * Set from the "first" extra in setupToolbarOrSkip and read again by onBackPressed, so both
     * the skip path and the back path open MainActivity.
     */
    private boolean firstLaunch = false;
    private TextView skipView;
    private Toolbar toolbar;


    /**
     * Must run after setContentView because it looks up tvSkip or the toolbar. Only one of the two
     * is made visible, and the other stays as the layout defines it.
     */
    private void setupToolbarOrSkip() {
        firstLaunch = getIntent().getBooleanExtra("first", false);
        if (firstLaunch) {
            skipView = findViewById(R.id.tvSkip);
            skipView.setVisibility(View.VISIBLE);
            skipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PresentActivity.this.startActivity(new Intent(PresentActivity.this, MainActivity.class));
                    PresentActivity.this.finish();
                }
            });
        } else {
            toolbar = findViewById(R.id.toolbar);
            toolbar.setVisibility(View.VISIBLE);
            // The toolbar background comes from the app's current theme color rather than a fixed
            // resource.
            toolbar.setBackgroundColor(ContextCompat.getColor(this, AppUtils.getThemeColor(this)));
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    private void loadNativeAd() {
        adContainer = findViewById(R.id.lnNative);
        NativeAdLoader.loadNativeAd(adContainer, this, true);
    }

    private void setupViewPager() {
        viewPager = findViewById(R.id.viewPager);
        TipsPagerAdapter pagerAdapter = new TipsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout = findViewById(R.id.tab_layout);
        // Passing true for autoRefresh makes the tabs rebuild whenever the adapter's data changes.
        tabLayout.setupWithViewPager(viewPager, true);
    }

    @Override
    public void onBackPressed() {
        // First-launch users have no screen to return to, so MainActivity is started explicitly
        // instead of showing an ad.
        if (firstLaunch) {
            startActivity(new Intent(PresentActivity.this, MainActivity.class));
            finish();
        } else {
            MainActivity.showAdThenFinish(this, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduces);
        AppUtils.applyTheme(this);
        setupToolbarOrSkip();
        setupViewPager();
        loadNativeAd();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Routes the toolbar up arrow through onBackPressed, so up and back behave the same.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
