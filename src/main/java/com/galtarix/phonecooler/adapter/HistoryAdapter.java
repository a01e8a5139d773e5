/*
 * Feeds an AdapterView with cooling records, one row per record showing the cooled temperature in
 * the theme colour and a time text. The temperature's unit follows CoolingState each time a row is
 * drawn.
 */
package com.galtarix.phonecooler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galtarix.phonecooler.R;
import com.galtarix.phonecooler.model.CoolingRecord;
import com.galtarix.phonecooler.utils.AppUtils;
import com.galtarix.phonecooler.utils.CoolingState;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<CoolingRecord> items;

    public HistoryAdapter(Context context, ArrayList<CoolingRecord> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are plain positions, so they do not stay with a record when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            // A recycled row is reused as is. With a null parent, the root's layout_ attributes in
            // item_history are not applied.
            view = inflater.inflate(R.layout.item_history, null);
        }

        TextView tvCooled = view.findViewById(R.id.tvTemp);
        tvCooled.setTextColor(ContextCompat.getColor(context,AppUtils.getThemeColor(context)));

        TextView tvTime = view.findViewById(R.id.tvTime);
        // The unit is checked per row, so a change of the unit setting shows on the next redraw of
        // the list.
        if (CoolingState.isCelsius(context)) {
            tvCooled.setText(items.get(i).getDefaultUnitTemp());
        } else {
            tvCooled.setText(items.get(i).getOtherUnitTemp());
        }
        tvTime.setText(items.get(i).getTimeText(context));

        return view;
    }

}
