/*
 * Shows a grid of other apps parsed from a JSON list kept in AppPrefs, or a no-data panel when
 * that list is absent or empty, with a native ad below. onCreate applies the theme, sets up the
 * toolbar, then builds the grid in initMoreGames. The two text links each log an analytics event
 * first; one opens the developer page and the other collapses or expands the grid. System back and
 * the toolbar home button both leave through MainActivity.showAdThenFinish.
 */
package com.galtarix.phonecooler.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.galtarix.phonecooler.R;
import com.galtarix.phonecooler.adapter.MoreAppItem;
import com.galtarix.phonecooler.adapter.MoreAppsAdapter;
import com.galtarix.phonecooler.utils.AppPrefs;
import com.galtarix.phonecooler.utils.AppUtils;
import com.galtarix.phonecooler.utils.Analytics;
import com.galtarix.phonecooler.utils.NativeAdLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OurAppActivity extends AppCompatActivity {
    MoreAppsAdapter adapter;
    LinearLayout moreGameLayout,noDataLayout;
    RecyclerView moreGameList;
    TextView moreGameText,hideMoreGameText;
    ArrayList<MoreAppItem> games;
    Toolbar toolbar;
    LottieAnimationView noDataAnimation;

    private void initMoreGames() {
        noDataAnimation = findViewById(R.id.lottieNodata);
        noDataLayout = findViewById(R.id.lnNoData);
        noDataLayout.setVisibility(View.GONE);
        moreGameLayout = findViewById(R.id.lnMoregame);
        moreGameText = findViewById(R.id.tvMoreGame);
        hideMoreGameText = findViewById(R.id.tvHideMoreGame);
        moreGameList = findViewById(R.id.rvListMoregame);
        // Tablets get five columns and other devices three.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,AppUtils.isTablet(this)?5:3);
        moreGameList.setLayoutManager(gridLayoutManager);
        moreGameList.setNestedScrollingEnabled(false);
        // the stored list is the string "false" when no apps are available
        if (!AppPrefs.getMoreApps(this).equals("false")) {
            try {
                this.games = new ArrayList<>();
                // Every element must carry name, pathImage, packageName, stateInstall and isLive.
                // A missing key or malformed JSON jumps to the catch below, which leaves no
                // adapter set and the no-data panel hidden.
                JSONArray jsonArray = new JSONArray(AppPrefs.getMoreApps(this));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    MoreAppItem temp = new MoreAppItem();
                    // The id is the element's position as text, so three entries get "0", "1" and
                    // "2".
                    temp.setId(String.valueOf(i));
                    temp.setTitle(jsonObject.getString("name"));
                    temp.setIconUrl(jsonObject.getString("pathImage"));
                    temp.setPackageName(jsonObject.getString("packageName"));
                    temp.setStateInstall(jsonObject.getString("stateInstall"));
                    temp.setLaunchable(jsonObject.getBoolean("isLive"));
                    games.add(temp);
                }
                // An empty array such as "[]" parses without error and lands in the else branch,
                // which shows the no-data panel.
                if (games!=null && games.size()>0) {
                    this.adapter = new MoreAppsAdapter(games,this,false);
                    moreGameList.setAdapter(this.adapter);
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    moreGameLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            moreGameLayout.setVisibility(View.GONE);
        }
        hideMoreGameText.setVisibility(View.VISIBLE);
        moreGameText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Analytics.logEvent(OurAppActivity.this,"OurApp", "moreApps");
                AppUtils.openDeveloperPage(OurAppActivity.this, OurAppActivity.this.getString(R.string.PLAY_STORE_DEV_NAME));
            }
        });
        hideMoreGameText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Analytics.logEvent(OurAppActivity.this,"OurApp", "hide");
                // The toggle keeps no flag and reads its state from its own label, compared
                // case-insensitively with the hide string. While the label says hide, a tap
                // collapses the grid and switches the label to expand; any other label brings the
                // grid back.
                if (hideMoreGameText.getText().toString().toLowerCase().equals(getString(R.string.hide).toLowerCase())) {
                    moreGameList.setVisibility(View.GONE);
                    hideMoreGameText.setText(R.string.expand);

                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    moreGameList.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    hideMoreGameText.setText(R.string.hide);
                }
            }
        });
    }

    private void initToolbar() {
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        // The toolbar colour follows whatever theme colour AppUtils reports.
        this.toolbar.setBackgroundColor(ContextCompat.getColor(this,AppUtils.getThemeColor(this)));
        getSupportActionBar().setTitle(R.string.our_apps);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    public void onBackPressed() {
        MainActivity.showAdThenFinish(this, true);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_our_app);
        AppUtils.applyTheme(this);
        initToolbar();
        initMoreGames();
        LinearLayout adContainerView = findViewById(R.id.lnNative);
        NativeAdLoader.loadNativeAd(adContainerView,this,false);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Routing home through onBackPressed makes the toolbar arrow behave exactly like the
            // system back key.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
