/*
 * Runs a timed scan that shows 1% to 100% progress and gathers the packages of apps that are not
 * excluded. It then either lists those apps with a cool-down button or goes straight to the result
 * screen. onCreate sets the header and starts ScanTask. ScanTask's onPostExecute calls openResult
 * when the list is empty or the phone is already cooled, and calls showScanResult otherwise. The
 * cool-down button starts CoolTask, which asks the system to kill the checked apps' background
 * processes, waits about two seconds and calls openResult. Both tasks share the apps list and the
 * taskDone flag, which decides whether back leaves or asks to cancel.
 */
package com.galtarix.phonecooler.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtarix.phonecooler.R;
import com.galtarix.phonecooler.adapter.AppScanAdapter;
import com.galtarix.phonecooler.model.AppItem;
import com.galtarix.phonecooler.model.CoolingRecord;
import com.galtarix.phonecooler.utils.NativeAdLoader;
import com.galtarix.phonecooler.utils.AppUtils;
import com.galtarix.phonecooler.utils.CoolingState;
import com.galtarix.phonecooler.utils.CoolingHistory;
import com.galtarix.phonecooler.utils.CpuTemperatureReader;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ScanningActivity extends AppCompatActivity {
    private TextView tempView;
    private RelativeLayout coolDownButton;
    private ActivityManager activityManager;
    private RecyclerView appsRecycler;
    private AppScanAdapter appAdapter;
    /**
     * ScanTask.onPreExecute replaces this with a new empty list, and ScanTask's worker thread
     * fills it. It is then given to AppScanAdapter, and CoolTask reads it for checked entries. It
     * is null before the first scan starts.
     */
    private ArrayList<AppItem> apps;
    /**
     * False while either task runs, so onBackPressed shows the cancel dialog instead of leaving;
     * each task's onPostExecute sets it back to true.
     */
    private boolean taskDone = false;
    private RelativeLayout rootLayout;
    private ImageView topImage;
    private View scanView;
    private View scanResultView;
    /**
     * Stays 0.0 unless openResult measures a drop, so when the phone is already cooled the result
     * screen receives 0.0 as EXTRA_DROPPED.
     */
    private double temperature = 0.0d;
    private ImageView spinner1;
    private ImageView spinner3;
    private ImageView spinner4;
    private ImageView spinner6;
    private TextView percentText;
    private String temperatureText;
    private int ramPercent = 0;
    private int cpuPercent = 0;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_scanning);
        applyHeader();
        startScan();
        NativeAdLoader.loadNativeAd(findViewById(R.id.lnNative), this, true);
    }

    private void startScan() {
        this.scanView = findViewById(R.id.vScan);
        this.scanView.setVisibility(View.VISIBLE);
        this.spinner1 = findViewById(R.id.ivScanSpinner1);
        this.spinner1.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_out));
        this.spinner3 = findViewById(R.id.ivScanSpinner3);
        this.spinner3.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_in));
        this.spinner4 = findViewById(R.id.ivScanSpinner4);
        this.spinner6 = findViewById(R.id.ivScanSpinner6);
        // The spinner images follow the same cooled state as the header; spinner6 only gets an
        // image and is never animated here.
        if (CoolingState.isCooledDown(this)) {
            this.spinner4.setImageResource(R.drawable.ic_spinner42);
            this.spinner6.setImageResource(R.drawable.ic_spinner62);
        } else {
            this.spinner4.setImageResource(R.drawable.ic_spinner41);
            this.spinner6.setImageResource(R.drawable.ic_spinner61);
        }
        this.spinner4.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_in));
        this.percentText = findViewById(R.id.tvScanPercent);
        // THREAD_POOL_EXECUTOR lets the scan run alongside other AsyncTasks instead of waiting in
        // the default serial queue.
        new ScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Picks the background and top image from CoolingState: the safe pair when already cooled,
     * with an early return so the warning pair is set only otherwise.
     */
    private void applyHeader() {
        this.rootLayout = findViewById(R.id.rlOverRoot);
        this.topImage = findViewById(R.id.ivOverTop);
        if (CoolingState.isCooledDown(this)) {
            this.rootLayout.setBackgroundResource(R.drawable.bg_safe_gradient);
            this.topImage.setImageResource(R.drawable.ic_scan_top2);
            return;
        }
        this.rootLayout.setBackgroundResource(R.drawable.bg_warning_gradient);
        this.topImage.setImageResource(R.drawable.ic_scan_top1);
    }

    /**
     * Returns the pid of the first running process named packageName, ignoring case. Returns
     * -1 when nothing matches, when activityManager is still unset (only CoolTask.onPreExecute
     * sets it), or when the lookup throws. isProcessRunning relies on -1 as the sentinel.
     */
    public int getProcessPid(String packageName) {
        int pid = -1;
        if (this.activityManager != null) {
            try {
                Iterator<ActivityManager.RunningAppProcessInfo> it = this.activityManager.getRunningAppProcesses().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    ActivityManager.RunningAppProcessInfo process = it.next();
                    if (process.processName.equalsIgnoreCase(packageName)) {
                        pid = process.pid;
                    }
                    // The loop ends at the first name match, so when several processes share the
                    // name, the earliest one in the list supplies the pid.
                    if (pid != -1) {
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pid;
    }

    public boolean isProcessRunning(String packageName) {
        return getProcessPid(packageName) != -1;
    }

    /**
     * Returns false without asking the system when activityManager is unset. Otherwise it asks the
     * system to kill the package's background processes. It counts that as a success only if no
     * process with that name is found afterwards.
     */
    public boolean killProcess(String packageName) {
        if (this.activityManager == null) {
            return false;
        }
        this.activityManager.killBackgroundProcesses(packageName);
        return !isProcessRunning(packageName);
    }

    /**
     * Swaps the scan view for the result view, shows the temperature text from the launching
     * intent, and binds the scanned apps to the list. It must run after ScanTask has filled apps,
     * because the adapter receives that list.
     */
    private void showScanResult() {
        this.scanView.setVisibility(View.GONE);
        this.scanResultView = findViewById(R.id.vScanResult);
        this.scanResultView.setVisibility(View.VISIBLE);
        this.tempView = findViewById(R.id.tvTemp);
        this.coolDownButton = findViewById(R.id.btnCoolDown);
        // Starts cooling in the background; CoolTask opens the result screen when it ends.
        // Exceptions are ignored.
        this.coolDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ScanningActivity.this.startCooling();
                } catch (Exception e) {
                }
            }
        });
        try {
            // Kept in a field because openResult forwards it to the result screen under the same
            // "temperature" key.
            this.temperatureText = getIntent().getStringExtra("temperature");
            this.tempView.setText(this.temperatureText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.appsRecycler = findViewById(R.id.rv_apps);
        this.appsRecycler.setHasFixedSize(true);
        this.appsRecycler.setLayoutManager(new LinearLayoutManager(this));
        this.appAdapter = new AppScanAdapter(this, this.apps);
        this.appsRecycler.setAdapter(this.appAdapter);
    }

    private void startCooling() {
        new CoolTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Only when not yet cooled does this measure the drop, add it to CoolingHistory and set the
     * cooled flag. Example: a first run where getTemperatureDrop gives 3.5 stores a 3.5 record and
     * sends 3.5. A later run while the state stays cooled adds no record and sends 0.0.
     */
    private void openResult() {
        if (!CoolingState.isCooledDown(this)) {
            this.temperature = CpuTemperatureReader.getTemperatureDrop();
            CoolingHistory.addRecord(this, new CoolingRecord(this.temperature, System.currentTimeMillis()));
            CoolingState.setCooledDown(this);
        }
        Intent intent = new Intent(this, ResultCoolerActivity.class);
        intent.putExtra(ResultCoolerActivity.EXTRA_DROPPED, this.temperature);
        intent.putExtra("temperature", this.temperatureText);
        intent.putExtra("ram_percent", this.ramPercent);
        intent.putExtra("cpu_percent", this.cpuPercent);
        startActivity(intent);
        // finish removes this screen from the back stack, so back from the result screen does not
        // return to the scan.
        finish();
    }

    /**
     * Only the positive button has a callback, and it finishes the activity; the negative button
     * has no action attached here.
     */
    private void showCancelDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.app_name);
        builder.iconRes(R.mipmap.icon);
        builder.content(R.string.cooling_warning);
        builder.positiveText(R.string.ok);
        builder.negativeText(R.string.no);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction action) {
                ScanningActivity.this.finish();
            }
        });
        builder.show();
    }

    /**
     * onPreExecute fetches activityManager, which getProcessPid and killProcess need. Process
     * lookups therefore give -1 or false until the first CoolTask has started.
     */
    private class CoolTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ScanningActivity.this.activityManager = (ActivityManager) ScanningActivity.this.getSystemService(Context.ACTIVITY_SERVICE);
            ScanningActivity.this.taskDone = false;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Kills run one after another on the worker thread, and the boolean each kill returns
            // does not change what happens next.
            for (int i = 0; i < ScanningActivity.this.apps.size(); i++) {
                if (ScanningActivity.this.apps.get(i).isChecked()) {
                    ScanningActivity.this.killProcess(ScanningActivity.this.apps.get(i).getPackageName());
                }
            }
            // One hundred steps of 20 ms add about two seconds after the kills; onProgressUpdate
            // only calls super, so these steps change nothing on screen.
            for (int i = 1; i <= 100; i++) {
                SystemClock.sleep(20);
                publishProgress(i);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // openResult starts the result screen and finishes this activity; taskDone is set
            // after that call returns.
            ScanningActivity.this.openResult();
            ScanningActivity.this.taskDone = true;
        }
    }

    class ScanTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so each scan starts from an empty list.
            ScanningActivity.this.apps = new ArrayList<>();
            ScanningActivity.this.taskDone = false;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Shows the step number as a percent, e.g. step 42 becomes "42%".
            ScanningActivity.this.percentText.setText(values[0] + "%");
        }

        @Override
        protected Void doInBackground(Void... params) {
            // In the first phase, 70 steps of 30 ms (about 2.1 s) move the display from 1% to 70%
            // before any package lookup.
            int i = 1;
            while (i <= 70) {
                SystemClock.sleep(30);
                publishProgress(i);
                i++;
            }
            // Starts as the package_not_kill array plus this app's own package. Each package that
            // gets added is appended too, so the list also tracks packages already seen. A package
            // that appears twice, such as two running services of one app, yields only one
            // AppItem.
            ArrayList<String> excluded = new ArrayList<>();
            Collections.addAll(excluded, ScanningActivity.this.getResources().getStringArray(R.array.package_not_kill));
            excluded.add(ScanningActivity.this.getPackageName());
            AppUtils.log("START processes");
            ActivityManager activityManager = (ActivityManager) ScanningActivity.this.getSystemService(Context.ACTIVITY_SERVICE);
            int sdkInt = Build.VERSION.SDK_INT;

            // The source of app names depends on what the platform version still exposes
            List<PackageInfo> installedPackages = null;
            List<com.jaredrummler.android.processes.models.AndroidAppProcess> processes = null;
            List<ActivityManager.RunningServiceInfo> services = null;
            // API 26 and up uses installed packages, 22 to 25 uses running services, and older
            // releases use the list from AndroidProcesses.getRunningAppProcesses().
            if (sdkInt > Build.VERSION_CODES.N_MR1) {
                installedPackages = ScanningActivity.this.getPackageManager().getInstalledPackages(0);
            } else if (sdkInt > Build.VERSION_CODES.LOLLIPOP) {
                services = activityManager.getRunningServices(Integer.MAX_VALUE);
            } else {
                processes = com.jaredrummler.android.processes.AndroidProcesses.getRunningAppProcesses();
            }
            // Repeats the first version test, so each branch reads only the list that the matching
            // branch above filled.
            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion > Build.VERSION_CODES.N_MR1) {
                for (int j = 0; j < installedPackages.size(); j++) {
                    String packageName = installedPackages.get(j).packageName;
                    // skip system apps
                    if (!excluded.contains(packageName) && (installedPackages.get(j).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
                        ScanningActivity.this.apps.add(new AppItem(packageName));
                        excluded.add(packageName);
                    }
                }
            } else if (sdkVersion > Build.VERSION_CODES.LOLLIPOP) {
                for (int j = 0; j < services.size(); j++) {
                    String packageName = services.get(j).service.getPackageName();
                    if (!excluded.contains(packageName)) {
                        ScanningActivity.this.apps.add(new AppItem(packageName));
                        excluded.add(packageName);
                    }
                }
            } else {
                for (int j = 0; j < processes.size(); j++) {
                    String processPackage = processes.get(j).getPackageName();
                    if (!excluded.contains(processPackage)) {
                        ScanningActivity.this.apps.add(new AppItem(processPackage));
                        excluded.add(processPackage);
                    }
                }
            }
            // Continues from 71 so the shown percent never restarts; these 30 steps add about 0.9
            // s.
            for (int j = 71; j <= 100; j++) {
                SystemClock.sleep(30);
                publishProgress(j);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Only spinners 1 and 3 are stopped; spinner4 keeps rotating.
            ScanningActivity.this.spinner1.clearAnimation();
            ScanningActivity.this.spinner3.clearAnimation();
            // An empty list or an already cooled state skips the app list and goes straight to
            // openResult.
            if (ScanningActivity.this.apps.size() <= 0 || CoolingState.isCooledDown(ScanningActivity.this)) {
                ScanningActivity.this.openResult();
            } else {
                ScanningActivity.this.showScanResult();
            }
            ScanningActivity.this.taskDone = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Until a task has set taskDone, back asks for confirmation instead of leaving.
        if (this.taskDone) {
            super.onBackPressed();
        } else {
            showCancelDialog();
        }
    }
}
