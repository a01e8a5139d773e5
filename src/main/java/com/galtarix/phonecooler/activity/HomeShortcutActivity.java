/*
 * Plays a cooling animation, records a CPU temperature drop when CoolingState reports no recent
 * cooldown, and asks the system to kill the background processes of other running apps. setupViews
 * chooses the result text and then starts BoostTask, which kills processes on a pool thread,
 * pauses about three seconds, hides the cooling view and shows the result view. findProcessPid,
 * isProcessRunning and killProcess depend on the activityManager that the task assigns before its
 * first kill.
 */
package com.galtarix.phonecooler.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtarix.phonecooler.R;
import com.galtarix.phonecooler.model.CoolingRecord;
import com.galtarix.phonecooler.utils.NativeAdLoader;
import com.galtarix.phonecooler.utils.CoolingHistory;
import com.galtarix.phonecooler.utils.CoolingState;
import com.galtarix.phonecooler.utils.CpuTemperatureReader;
import com.skyfishjy.library.RippleBackground;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class HomeShortcutActivity extends Activity {
    private ActivityManager activityManager;
    private boolean canExit = false;
    private View coolingView;
    private ImageView coolingIcon;
    private View droppedView;
    private TextView droppedText;
    private LinearLayout nativeAdContainer;
    private RippleBackground rippleBackground;
    private ImageView scanSpinnerTop;
    private ImageView scanSpinnerBottom;
    /**
     * Drop in degrees for this open; it stays 0 when a recent cooldown is reported, which selects
     * the has_optimized text.
     */
    private double temperatureDrop = 0.0d;

    private class BoostTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... aVoid) {
            activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Packages in R.array.package_not_kill and this app's own package are skipped; each
            // package that is killed is then added too, so a package with several running
            // processes is asked to stop only once.
            ArrayList<String> packageNameNoKillArr = new ArrayList<>();
            Collections.addAll(packageNameNoKillArr, HomeShortcutActivity.this.getResources().getStringArray(R.array.package_not_kill));
            packageNameNoKillArr.add(HomeShortcutActivity.this.getPackageName());
            List<com.jaredrummler.android.processes.models.AndroidAppProcess> appList = com.jaredrummler.android.processes.AndroidProcesses.getRunningAppProcesses();
            for (int i = 0; i < appList.size(); i++) {
                String appPackage = appList.get(i).getPackageName();
                if (packageNameNoKillArr.contains(appPackage)) {
                    continue;
                } else {
                    // The boolean result of killProcess is not used; the loop moves on either way.
                    HomeShortcutActivity.this.killProcess(appPackage);
                    packageNameNoKillArr.add(appPackage);
                }
            }
            // 100 sleeps of 30 ms hold the cooling screen for about 3 seconds after the kills
            // finish.
            for (int i = 1; i <= 100; i++) {
                SystemClock.sleep(30);
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            coolingView.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            coolingView.setVisibility(View.GONE);
            droppedView.setVisibility(View.VISIBLE);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    canExit = true;
                }
            }, 5000);
        }
    }

    /**
     * Truncates toward zero to one decimal: 36.78 becomes 367, then 36.7, shown as "36.7°C".
     */
    private String formatCelsius(double temp) {
        return ((int) ((10d * temp))) / 10.0 + "°C";
    }

    /**
     * Converts with F = 1.8C + 32 before truncating: 36.78 gives 98.204, then 982, shown as
     * "98.2°F".
     */
    private String formatFahrenheit(double temp) {
        return ((int) (10d * (1.8d * temp + 32d))) / 10.0 + "°F";
    }

    private void loadNativeAd() {
        this.nativeAdContainer = findViewById(R.id.lnNative);
        NativeAdLoader.loadNativeAd(this.nativeAdContainer, this, false);
    }

    private void setupViews() {
        this.coolingView = findViewById(R.id.vCooling);
        this.rippleBackground = findViewById(R.id.ripple);
        this.rippleBackground.startRippleAnimation();
        this.coolingIcon = findViewById(R.id.ivCooling);
        this.scanSpinnerTop = findViewById(R.id.ivScanSpinner1);
        this.scanSpinnerBottom = findViewById(R.id.ivScanSpinner4);
        this.coolingIcon.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_in));
        this.scanSpinnerTop.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_out));
        this.scanSpinnerBottom.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_out));
        this.droppedView = findViewById(R.id.vDropped);
        // INVISIBLE rather than GONE keeps its space reserved until onPostExecute shows it.
        this.droppedView.setVisibility(View.INVISIBLE);
        this.droppedText = findViewById(R.id.tvDropped);
        // A drop is measured and saved only outside the recent-cooling window. setCooledDown starts a
        // new window, so repeat opens show the "has optimized" text.
        if (!CoolingState.isCooledDown(this)) {
            temperatureDrop = CpuTemperatureReader.getTemperatureDrop();
            // A record is saved even when the reader returns 0, and that zero drop then shows the
            // has_optimized text.
            CoolingHistory.addRecord(this, new CoolingRecord(temperatureDrop, System.currentTimeMillis()));
            CoolingState.setCooledDown(this);
        } else {
            temperatureDrop = 0.0d;
        }
        if (temperatureDrop == 0.0d) {
            this.droppedText.setText(getString(R.string.has_optimized));
        } else {
            // The "from" value is the current reading and the "to" value subtracts the drop; a
            // reading of 40.0 with a drop of 3.5 shows 40.0°C to 36.5°C.
            double optimizeTemperature = CpuTemperatureReader.getCpuTemperature(35.0d);
            if (CoolingState.isCelsius(this)) {
                this.droppedText.setText(getString(R.string.cool_down_from) + " " + formatCelsius(optimizeTemperature) + " " + getString(R.string.to) + " " + formatCelsius(optimizeTemperature - temperatureDrop));
            } else {
                this.droppedText.setText(getString(R.string.cool_down_from) + " " + formatFahrenheit(optimizeTemperature) + " " + getString(R.string.to) + " " + formatFahrenheit(optimizeTemperature - temperatureDrop));
            }
        }
        // Started last so the result text is already set when onPostExecute reveals it;
        // THREAD_POOL_EXECUTOR lets it run alongside other AsyncTasks instead of queuing behind
        // them.
        new BoostTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns the pid of the first running process whose name equals packageName ignoring case, or
     * -1 when none matches, activityManager is still null, or iteration throws.
     */
    public int findProcessPid(String packageName) {
        int pid = -1;
        if (activityManager != null) {
            try {
                Iterator<ActivityManager.RunningAppProcessInfo> it = activityManager.getRunningAppProcesses().iterator();
                while (it.hasNext()) {
                    ActivityManager.RunningAppProcessInfo process = it.next();
                    if (process.processName.equalsIgnoreCase(packageName)) {
                        pid = process.pid;
                    }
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
        return findProcessPid(packageName) != -1;
    }

    public boolean killProcess(String packageName) {
        if (activityManager != null) {
            activityManager.killBackgroundProcesses(packageName);
            // True only when no process with that name is found right after the kill request.
            return !isProcessRunning(packageName);
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back presses are dropped until canExit turns true, which happens five seconds after
        // BoostTask finishes.
        if (this.canExit) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcut);
        setupViews();
        loadNativeAd();
    }
}
