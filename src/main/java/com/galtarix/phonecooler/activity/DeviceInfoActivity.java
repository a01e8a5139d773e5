/*
 * Screen that shows device facts: a background task reads the manufacturer, build fields, the CPU
 * temperature passed in the intent, screen resolution, capacity, RAM and storage into string
 * fields, and onPostExecute copies them into the TextViews found by bindViews. Back and the
 * toolbar home button both leave through MainActivity.showAdThenFinish.
 */
package com.galtarix.phonecooler.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.galtarix.phonecooler.R;
import com.galtarix.phonecooler.model.DeviceKeys;
import com.galtarix.phonecooler.utils.AppUtils;
import com.galtarix.phonecooler.utils.DeviceUtils;
import com.galtarix.phonecooler.utils.MemoryInfo;
import com.galtarix.phonecooler.utils.NativeAdLoader;

public class DeviceInfoActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Set in loadDeviceInfo just before the task starts, since doInBackground uses it as the
     * context for DeviceUtils.
     */
    private Activity activity;
    private String availableRam;
    private String availableStorage;
    private String brand;
    private TextView brandTopView;
    private TextView brandView;
    private String capacity;
    private TextView capacityView;
    private String cpuTemp;
    private TextView cpuTempView;
    private TextView deviceNameView;
    private String hardware;
    private TextView hardwareView;
    private String internalStorage;
    private String manufacturer;
    private String model;
    private String screenResolution;
    private TextView screenResolutionView;
    private String serial;
    private TextView serialView;
    private String totalRam;
    private TextView storageTextView;
    private TextView availableStorageTextView;
    private TextView availableRamView;
    private TextView totalRamView;

    private class LoadDeviceInfoTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                manufacturer = DeviceUtils.getDeviceInfo(activity, DeviceKeys.DEVICE_MANUFACTURE);
                model = Build.MODEL;
                serial = Build.SERIAL;
                brand = Build.BRAND;
                hardware = Build.HARDWARE;
                // Comes from the launching intent's "cpu_temp" extra; it is null when the extra is
                // absent.
                cpuTemp = getIntent().getStringExtra("cpu_temp");
                screenResolution = DeviceUtils.getScreenResolution(activity);
                capacity = DeviceUtils.getCapacity(activity);
                totalRam = DeviceUtils.getDeviceInfo(activity, DeviceKeys.DEVICE_TOTAL_MEMORY);
                availableRam = DeviceUtils.getDeviceInfo(activity, DeviceKeys.DEVICE_FREE_MEMORY);
                // The RAM values are bare numbers here, so the percent is free over total,
                // truncated to int; for example 1024 free of 4096 total gives 25. If either fails
                // to parse, the catch skips the rest, leaving totalRam without its "MB" suffix and
                // both storage fields null.
                int availableRamPercent = (int) ((Double.parseDouble(availableRam) / Double.parseDouble(totalRam)) * 100.0d);

                // Units are appended only after the percent is computed, because parsing needs the
                // bare numbers.
                totalRam = totalRam + "MB";
                availableRam = availableRam + "MB (" + availableRamPercent + "%)";
                internalStorage = MemoryInfo.getTotalInternalStorage();
                availableStorage = MemoryInfo.getAvailableInternalStorage();
                // Everything except digits and dots is stripped before parsing, so strings such as
                // "12.5 GB" and "50 GB" become 12.5 over 50, giving 25 and a shown value of "12.5
                // GB (25%)".
                int availableStoragePercent = (int) ((Double.parseDouble(availableStorage.replaceAll("[^\\d.]", "")) /
                        Double.parseDouble(internalStorage.replaceAll("[^\\d.]", ""))) * 100.0);
                availableStorage += (" (" + availableStoragePercent + "%)");
            }
                catch(Exception exception){
                    exception.printStackTrace();
                }
                return null;
            }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            brandTopView.setText(manufacturer);
            deviceNameView.setText(model);
            serialView.setText(serial);
            brandView.setText(brand);
            cpuTempView.setText(cpuTemp);
            hardwareView.setText(hardware);
            screenResolutionView.setText(screenResolution);
            capacityView.setText(capacity);
            totalRamView.setText(totalRam);
            availableRamView.setText(availableRam);
            storageTextView.setText(internalStorage);
            availableStorageTextView.setText(availableStorage);
        }
    }

    private void bindViews() {
        this.brandTopView = findViewById(R.id.tvBrandTop);
        this.deviceNameView = findViewById(R.id.tvDeviceName);
        this.serialView = findViewById(R.id.tvSerial);
        this.brandView = findViewById(R.id.tvBrand);
        this.cpuTempView = findViewById(R.id.tvCPUTemp);
        this.hardwareView = findViewById(R.id.tvHardware);
        this.screenResolutionView = findViewById(R.id.tvScreenResolution);
        this.capacityView = findViewById(R.id.tvCapacity);
        this.totalRamView = findViewById(R.id.tvTotalRAM);
        this.availableRamView = findViewById(R.id.tvAvailableRAM);
        this.storageTextView = findViewById(R.id.tvInternalStorage);
        this.availableStorageTextView = findViewById(R.id.tvAvailableStorage);
    }

    private void loadDeviceInfo() {
        this.activity = this;
        new LoadDeviceInfoTask().execute();
    }

    @Override
    public void onBackPressed() {
        MainActivity.showAdThenFinish(this, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        AppUtils.applyTheme(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, AppUtils.getThemeColor(this)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.device_info));
        // bindViews must come before loadDeviceInfo so the views are non-null by the time
        // onPostExecute fills them.
        bindViews();
        loadDeviceInfo();
        NativeAdLoader.loadNativeAd(findViewById(R.id.lnNative), this, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is routed to onBackPressed so both ways out share the same ad
        // path.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
