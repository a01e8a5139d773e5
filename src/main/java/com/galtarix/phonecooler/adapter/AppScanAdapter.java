package com.galtarix.phonecooler.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galtarix.phonecooler.R;
import com.galtarix.phonecooler.model.AppItem;
import com.galtarix.phonecooler.utils.AppUtils;

import java.util.ArrayList;
import java.util.Random;

/**
 * Rows for scanned apps, each with an icon, a label, a check box and a three-bar indicator. The
 * list is the caller's own reference, so check changes show up there.
 */
public class AppScanAdapter extends RecyclerView.Adapter<AppScanAdapter.AppViewHolder> {

    Context context;
    ArrayList<AppItem> apps;

    public AppScanAdapter(Context context, ArrayList<AppItem> apps) {
        this.context = context;
        this.apps = apps;
    }

    /**
     * Returns the installed app's label, or "???" when the package is not found.
     */
    private String getAppLabel(String packageName) {
        final PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo;
        try {
            appInfo = pm.getApplicationInfo(packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            appInfo = null;
        }
        return (String) (appInfo != null ? pm.getApplicationLabel(appInfo) : "???");
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        // A package that is not found gets the default icon, not the one that a recycled row
        // showed. The stack trace is printed and binding continues.
        try {
            holder.icon.setImageDrawable(context.getPackageManager().getApplicationIcon(apps.get(position).getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            holder.icon.setImageDrawable(context.getPackageManager().getDefaultActivityIcon());
        }
        holder.appName.setText(getAppLabel(apps.get(position).getPackageName()));
        // The box shows the item's stored state. Toggling writes back into the item at this
        // position. A recycled row's old listener is dropped first, so setting the box does not
        // write into the item that the row showed before.
        holder.killCheckBox.setOnCheckedChangeListener(null);
        holder.killCheckBox.setChecked(apps.get(position).isChecked());
        holder.killCheckBox.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(context, AppUtils.getThemeColor(context))));
        holder.killCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                apps.get(position).setChecked(isChecked);
            }
        });
        // The bar level is random on every bind and does not come from app data. 0 colours one
        // bar, 1 colours two and 2 colours all three. Rebinding the same row can change it. Gray
        // bars lose any tint that a recycled row left on them.
        int rand = new Random().nextInt(3);
        holder.bar1.setColorFilter(ContextCompat.getColor(context, AppUtils.getThemeColor(context)));
        if (rand == 0) {
            holder.bar2.setImageResource(R.drawable.ic_result_gray_bar);
            holder.bar3.setImageResource(R.drawable.ic_result_gray_bar);
            holder.bar2.clearColorFilter();
            holder.bar3.clearColorFilter();
        } else if (rand == 1) {
            holder.bar2.setImageResource(R.drawable.ic_result_orange_bar);
            holder.bar3.setImageResource(R.drawable.ic_result_gray_bar);
            holder.bar3.clearColorFilter();
            holder.bar2.setColorFilter(ContextCompat.getColor(context, AppUtils.getThemeColor(context)));
        } else {
            holder.bar2.setImageResource(R.drawable.ic_result_orange_bar);
            holder.bar3.setImageResource(R.drawable.ic_result_orange_bar);
            holder.bar2.setColorFilter(ContextCompat.getColor(context, AppUtils.getThemeColor(context)));
            holder.bar3.setColorFilter(ContextCompat.getColor(context, AppUtils.getThemeColor(context)));
        }
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_scan, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView appName;
        public ImageView bar1;
        public ImageView bar2;
        public ImageView bar3;
        private CheckBox killCheckBox;

        public AppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivLauncher);
            appName = itemView.findViewById(R.id.tvAppName);
            bar1 = itemView.findViewById(R.id.ivOne);
            bar2 = itemView.findViewById(R.id.ivTwo);
            bar3 = itemView.findViewById(R.id.ivThree);
            killCheckBox = itemView.findViewById(R.id.cbKill);
        }
    }

}
