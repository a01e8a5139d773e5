/*
 * Shows the saved cooling records from CoolingHistory in a ListView with the stored order
 * reversed, or an empty-state layout when there are none. The toolbar delete action opens a
 * confirmation dialog whose positive button clears the stored history and, when that succeeds,
 * swaps the list for the empty view.
 */
package com.galtarix.phonecooler.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.galtarix.phonecooler.R;
import com.galtarix.phonecooler.adapter.HistoryAdapter;
import com.galtarix.phonecooler.model.CoolingRecord;
import com.galtarix.phonecooler.utils.Analytics;
import com.galtarix.phonecooler.utils.AppUtils;
import com.galtarix.phonecooler.utils.CoolingHistory;
import com.galtarix.phonecooler.utils.NativeAdLoader;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Collections;

public class HistoryActivity extends androidx.appcompat.app.AppCompatActivity {
    private HistoryAdapter historyAdapter;
    private ArrayList<CoolingRecord> historyRecords;
    private RelativeLayout emptyView;
    private ListView listView;

    /**
     * Clears the stored history through CoolingHistory.clearHistory; only when it returns true are
     * the list hidden and the empty view shown, otherwise the screen is left as it was.
     */
    private void updateEmptyState() {
        if (CoolingHistory.clearHistory(this)) {
            this.listView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void showDeleteDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content(R.string.delete_warning);
        builder.positiveText(R.string.delete);
        builder.negativeText(R.string.cancel);
        // Only the positive button has a callback, so cancelling changes nothing.
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction dialogAction) {
                HistoryActivity.this.updateEmptyState();
            }
        });
        builder.show();
    }

    private void setupHistoryList() {
        this.emptyView = findViewById(R.id.rlEmpty);
        this.listView = findViewById(R.id.lvHistory);
        this.historyRecords = CoolingHistory.getHistory(this);
        if (this.historyRecords.size() > 0) {
            // Reversing puts the last stored record first: records stored as A, B, C are shown as
            // C, B, A.
            Collections.reverse(this.historyRecords);
            this.historyAdapter = new HistoryAdapter(this, this.historyRecords);
            this.listView.setAdapter(this.historyAdapter);
            this.emptyView.setVisibility(View.GONE);
            // Returning here skips the empty-state branch; with no records the list view gets no
            // adapter and only the empty view is made visible.
            return;
        }
        this.emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        MainActivity.showAdThenFinish(this, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        AppUtils.applyTheme(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, AppUtils.getThemeColor(this)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.history));
        setupHistoryList();
        NativeAdLoader.loadNativeAd(findViewById(R.id.lnNative), this, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_logs_overheat, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_delete) {
            showDeleteDialog();
            // The event is logged when the menu item is tapped, before the user confirms or
            // cancels the dialog.
            Analytics.logEvent(this, "History", "menuDelete");
            return true;
        } else if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        } else {
            onBackPressed();
            return true;
        }
    }
}
