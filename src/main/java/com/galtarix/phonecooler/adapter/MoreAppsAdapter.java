/*
 * Shows promoted apps as cards with icon, title and install-state badge, and handles taps on them.
 * Each bind fills a card from the MoreAppItem at that position, tints the badge with the theme
 * colour, loads the icon through Glide and installs a click listener. The grid flag given to the
 * constructor is stored with the items and activity.
 */
package com.galtarix.phonecooler.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.galtarix.phonecooler.R;
import com.galtarix.phonecooler.utils.Analytics;
import com.galtarix.phonecooler.utils.AppUtils;

import java.util.ArrayList;

public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.MoreAppViewHolder> {

    private ArrayList<MoreAppItem> items;
    private Activity activity;
    private boolean useGrid;

    public MoreAppsAdapter(ArrayList<MoreAppItem> items, Activity activity, boolean grid) {
        this.items = items;
        this.activity = activity;
        this.useGrid = grid;
    }

    @Override
    public void onBindViewHolder(MoreAppViewHolder holder, int position) {
        // The item is captured by the click listener below, so each card acts on the item it was
        // last bound to.
        MoreAppItem item = items.get(position);

        // Any exception in binding is printed and swallowed, leaving the card with whatever was
        // set before it.
        try {
            holder.title.setText(item.getTitle());
            holder.installCount.setText(item.getStateInstall());
            holder.installCount.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, AppUtils.getThemeColor(activity))));

            // Icon loading has its own try, so a failure there does not skip the click listener
            // below.
            try {
                // Glide rounds the corners by 10 dp converted to pixels and shows
                // ic_moregame_default both while loading and if the load fails.
                com.bumptech.glide.Glide.with(activity)
                        .load(item.getIconUrl())
                        .apply(new RequestOptions().transform(new RoundedCorners(AppUtils.dpToPx(activity, 10))))
                        .apply(RequestOptions.placeholderOf(R.drawable.ic_moregame_default).error(R.drawable.ic_moregame_default))
                        .into(holder.image);
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tap is logged first. Launchable items then open their package through
                    // AppUtils, and the others only show their title in a short toast.
                    Analytics.logEvent(activity, "OurApps", "item");
                    if (item.isLaunchable()) {
                        AppUtils.openPackage(activity, item.getPackageName());
                    } else {
                        Toast.makeText(activity, item.getTitle(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    @Override
    public MoreAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView;

        if (!useGrid) {
            itemView = inflater.inflate(R.layout.item_ourapp, parent, false);
        } else {
            itemView = inflater.inflate(R.layout.item_ourapp, parent, false);
        }

        return new MoreAppViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MoreAppViewHolder extends RecyclerView.ViewHolder {
        private CardView card;
        private ImageView image;
        private TextView title;
        private TextView installCount;

        public MoreAppViewHolder(View itemView) {
            // The views are looked up once per holder and reused on each rebind.
            super(itemView);
            card = itemView.findViewById(R.id.cvItemMoreGame);
            image = itemView.findViewById(R.id.imgItemMoregame);
            title = itemView.findViewById(R.id.tvTitleItemMoreGame);
            installCount = itemView.findViewById(R.id.tvInstallItemMoregame);
        }
    }
}
