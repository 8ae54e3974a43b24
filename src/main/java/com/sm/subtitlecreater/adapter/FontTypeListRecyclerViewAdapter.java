/*
 * Shows font files from the assets fonts folder as rows, each drawn in its own typeface, and lets
 * the user pick one. A list of flags, one per font, records the selected row. Tapping a row clears
 * every flag, sets its own, reports the position to the listener and rebinds all rows so
 * backgrounds match the flags. The two backgrounds are loaded once in the constructor and shared
 * by all rows.
 */
package com.sm.subtitlecreater.adapter;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sm.subtitlecreater.R;

import java.util.ArrayList;

public class FontTypeListRecyclerViewAdapter extends RecyclerView.Adapter<FontTypeListRecyclerViewAdapter.ViewHolder> {

    private String[] fontNames;
    AssetManager assetManager;
    /**
     * Sized to fontNames in the constructor, all false, so get(position) during binding stays in
     * range; at most one entry is true after any tap.
     */
    ArrayList<Boolean> selectedStates = new ArrayList<>();
    OnFontSelectedListener listener;
    Drawable normalBackground;
    Drawable selectedBackground;

    public FontTypeListRecyclerViewAdapter(String[] fontNames, Activity activity, AssetManager assetManager, OnFontSelectedListener listener) {
        this.listener = listener;
        this.fontNames = fontNames;
        this.assetManager = assetManager;
        for (int i=0 ; i<fontNames.length ; i++){
            selectedStates.add(false);
        }
        normalBackground = activity.getResources().getDrawable(R.drawable.drawable_black_background);
        selectedBackground = activity.getResources().getDrawable(R.drawable.drawable_background_selected);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_font_type_recylerview, parent, false);

        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The typeface is built from the asset path on every bind, e.g. a name X.ttf is read from
        // fonts/X.ttf.
        Typeface typeface = Typeface.createFromAsset(assetManager, "fonts/" + fontNames[position]);

        holder.tvFontType.setTypeface(typeface);

        if(selectedStates.get(position)) {
            holder.tvFontType.setBackground(selectedBackground);

        } else {
                holder.tvFontType.setBackground(normalBackground);
        }
        // The handler captures the position the row was bound with; the closing
        // notifyDataSetChanged rebinds every visible row, so only the new pick shows the selected
        // background.
        holder.tvFontType.setOnClickListener(v -> {
            for (int i =0 ; i<selectedStates.size(); ++i){
                selectedStates.set(i,false);
            }
            selectedStates.set(position,true);
            listener.onFontSelected(position);
            notifyDataSetChanged();

        });

    }

    @Override
    public int getItemCount() {
        return fontNames.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvFontType)
        TextView tvFontType;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }

    }

    public interface OnFontSelectedListener {
        void onFontSelected(int fontPosition);
    }

}
