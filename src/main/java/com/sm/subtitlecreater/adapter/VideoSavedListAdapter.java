/*
 * Lists saved videos with a thumbnail, name, formatted duration and a check mark, and leaves
 * share, open and toggle handling to a subclass. One selection-mode flag decides what a tap does:
 * outside it a tap opens the video, inside it a tap toggles that row. A long press enters the mode
 * and toggles the pressed row, and while the mode is on the share icon is hidden. The check mark
 * follows each model's checked flag, which selectAll and clearSelection set on every model.
 */
package com.sm.subtitlecreater.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.util.AppLogoLoader;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.sm.subtitlecreater.R;
import com.sm.subtitlecreater.datalayers.model.VideoSavedModel;

import java.util.ArrayList;

public abstract class VideoSavedListAdapter extends RecyclerView.Adapter<VideoSavedListAdapter.ViewHolder> {

    private ArrayList<VideoSavedModel> videos;
    private Context context;
    /**
     * Shared by all rows and changed by long press, selectAll, clearSelection and
     * exitSelectionMode; a row reflects a change only once it is rebound.
     */
    private boolean selectionMode = false;

    protected VideoSavedListAdapter(Context context, ArrayList<VideoSavedModel> videos) {
        this.videos = videos;
        this.context = context;
    }

    public void setVideos(ArrayList<VideoSavedModel> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        if (selectionMode){
            holder.icShare.setVisibility(View.GONE);
        }else {
            holder.icShare.setVisibility(View.VISIBLE);
        }

        Glide.with(context).load(videos.get(position).videoPath).into(holder.ivVideoThumb);

        holder.tvVideoName.setText(videos.get(position).videoName);
        holder.tvDuration.setText(AppLogoLoader.formatDuration(videos.get(position).duration));

        if (videos.get(position).isChecked()) {
                holder.iv_select.setVisibility(View.VISIBLE);


        }
        else {
            // INVISIBLE keeps the icon's space, so the row layout does not shift when a row is
            // checked or unchecked.
            holder.iv_select.setVisibility(View.INVISIBLE);
        }

        // These listeners capture the position passed at bind time, not the holder's current
        // adapter position.
        holder.icShare.setOnClickListener(v -> onShareClicked(position, videos.get(position).getVideoPath()));

        holder.itemView.setOnClickListener(v -> {
            if (selectionMode){
                toggleSelection(position);
            } else {

                onItemOpened(position, videos.get(position).getVideoPath());
            }
        });

        // Returning true consumes the long press, so the click listener does not also fire for the
        // same gesture.
        holder.itemView.setOnLongClickListener(view -> {
            selectionMode = true;
            toggleSelection(position);
            return true;
        });

    }

    public abstract void toggleSelection(int position);

    /**
     * Unlike clearSelection, this leaves every model's checked flag as it is; the redraw brings
     * the share icons back.
     */
    public void exitSelectionMode() {
        selectionMode = false;
        notifyDataSetChanged();
    }

    /**
     * Marks every model checked and returns them all in list order; it does not notify the
     * adapter, so visible rows show the new marks only once rebound.
     */
    public ArrayList<VideoSavedModel> selectAll() {
        selectionMode = true;
        ArrayList<VideoSavedModel> selectedVideos = new ArrayList<>();
        for (VideoSavedModel model : videos) {
            model.setChecked(true);
            selectedVideos.add(model);
        }
        return selectedVideos;
    }

    public void clearSelection() {
        selectionMode = false;
        for (VideoSavedModel model : videos) {
            model.setChecked(false);
        }
        notifyDataSetChanged();
    }

    public abstract void onShareClicked(int position, String path);

    public abstract void onItemOpened(int position, String path);

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivVideoThumb)
        ImageView ivVideoThumb;
        @BindView(R.id.iv_select)
        ImageView iv_select;
        @BindView(R.id.tvVideoName)
        TextView tvVideoName;

        @BindView(R.id.tvDuration)
        TextView tvDuration;

        @BindView(R.id.iv_share)
        ImageView icShare;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

}
