/*
 * Lists languages as rows of flag, name and radio button, and reports a tapped name to the
 * listener. The selection is kept as a name in selectedLanguage, seeded from AppPrefs. Every bind
 * checks a row's radio by comparing that name with the row's own name. A tap updates the name,
 * calls the listener and redraws all rows, so the previously checked row unchecks.
 */
package com.galtarix.phonecooler.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galtarix.phonecooler.R;
import com.galtarix.phonecooler.model.LanguageItem;
import com.galtarix.phonecooler.utils.AppPrefs;
import com.galtarix.phonecooler.utils.AppUtils;

import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

    private Context context;
    private List<LanguageItem> languages;
    private OnLanguageSelectedListener listener;
    private int selectedPosition;
    private String selectedLanguage;

    public LanguageAdapter(Context context, List<LanguageItem> languages, OnLanguageSelectedListener listener) {
        this.context = context;
        this.languages = languages;
        this.listener = listener;
        this.selectedLanguage = AppPrefs.getLanguage(context);
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder holder, int position) {
        holder.name.setText(languages.get(position).getName());
        int flagResourceId = languages.get(position).getFlagResId();
        holder.flag.setImageResource(flagResourceId);

        // The match ignores case, so a stored english checks the row named English.
        // selectedPosition is rewritten on every bind and holds the result for the last row bound,
        // so the radio state comes from the name, not from a remembered index.
        if (selectedLanguage.toLowerCase().equals(languages.get(position).getName().toLowerCase())) {
            selectedPosition = position;
        } else {
            selectedPosition = -1;
        }

        holder.radioButton.setChecked(position == selectedPosition);
        // The row's position is kept as a tag and read back on tap.
        holder.radioButton.setTag(position);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedLanguage = languages.get(position).getName();
                // The listener is called with the tapped row's name, and notifyDataSetChanged then
                // rebinds every row against that name.
                listener.onLanguageSelected(selectedLanguage);
                selectedPosition = (int) holder.radioButton.getTag();
                notifyDataSetChanged();

            }
        });
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_language, parent, false);
        return new LanguageViewHolder(itemView);
    }

    public interface OnLanguageSelectedListener {
        void onLanguageSelected(String language);
    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder {

        ImageView flag;
        TextView name;
        RadioButton radioButton;
        LinearLayout container;

        public LanguageViewHolder(View view) {
            super(view);
            flag = view.findViewById(R.id.nation_flag);
            name = view.findViewById(R.id.nation_name);
            radioButton = view.findViewById(R.id.nation_rb);
            container = view.findViewById(R.id.ln_nation);
            // As an inner class, the holder can reach the adapter's context to tint the radio in
            // the theme colour once per holder.
            radioButton.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(context, AppUtils.getThemeColor(context))));

        }
    }
}
