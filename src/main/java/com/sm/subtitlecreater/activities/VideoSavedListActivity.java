/*
 * Builds the list from disk each time rather than keeping it: loadVideos reads the .mp4 files of
 * AppLogoLoader's storage path, orders them by last-modified time, and wraps each in a
 * VideoSavedModel with path, name and duration. It runs at creation, after a delete and on each
 * completion broadcast, and it always leaves selection mode, so checked flags never outlive a
 * reload. Selection lives in the models' checked flags, which getSelected reads back for deletion;
 * setSelectionMode keeps the flag that Back tests in step with the toolbar buttons.
 */
package com.sm.subtitlecreater.activities;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.util.AndroidUtils;
import app.common.util.AppConfig;
import app.common.util.AppLogoLoader;
import app.common.util.DialogHelper;

import com.sm.subtitlecreater.R;
import com.sm.subtitlecreater.adapter.VideoSavedListAdapter;
import com.sm.subtitlecreater.datalayers.model.VideoSavedModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The videos made so far, the .mp4 files in <storage>/<app_name>, newest first. A tap plays one, a
 * long press starts selecting; while selecting, the toolbar offers select all and delete, and
 * Back leaves selection mode first. Reloads when ForegroundService completes a video.
 */
public class VideoSavedListActivity extends BaseActivity {

    private RecyclerView rvVideos;
    private TextView tvNoVideo;
    private View tvSelectAll;
    private View tvDelete;
    private VideoSavedListAdapter adapter;
    /**
     * Replaced wholesale by loadVideos, which then hands the new list to the adapter through
     * setVideos.
     */
    private ArrayList<VideoSavedModel> videos = new ArrayList<>();
    /**
     * Changed only through setSelectionMode, so the select-all and delete buttons are visible
     * exactly while it is true.
     */
    private boolean selectionMode;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only reloads while this screen
     * exists.
     */
    private final BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadVideos();
        }
    };

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_video_saved_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rvVideos = findViewById(R.id.rvVideos);
        tvNoVideo = findViewById(R.id.tvNoVideo);
        tvSelectAll = findViewById(R.id.tvSelectAll);
        tvDelete = findViewById(R.id.tvDeleteSelected);
        // Goes through onBackPressed so the on-screen arrow follows the same selection and
        // notification rules as the system Back.
        findViewById(R.id.ivBack).setOnClickListener(v -> onBackPressed());
        // The button is only visible in selection mode, so there is no need to call
        // setSelectionMode here.
        tvSelectAll.setOnClickListener(v -> {
            adapter.selectAll();
            adapter.notifyDataSetChanged();
        });
        tvDelete.setOnClickListener(v -> {
            // With nothing checked the button does nothing, and no dialog appears.
            if (!getSelected().isEmpty()) {
                DialogHelper.showDeleteItemDialog(this, view -> deleteSelected());
            }
        });
        // Toggling a row also turns selection mode on, which makes the toolbar buttons appear on
        // the first toggle.
        adapter = new VideoSavedListAdapter(this, videos) {
            @Override
            public void toggleSelection(int position) {
                videos.get(position).setChecked(!videos.get(position).isChecked());
                setSelectionMode(true);
                notifyDataSetChanged();
            }

            @Override
            public void onShareClicked(int position, String path) {
                AndroidUtils.shareVideo(VideoSavedListActivity.this, new File(path));
            }

            @Override
            public void onItemOpened(int position, String path) {
                playVideo(path);
            }
        };
        rvVideos.setLayoutManager(new LinearLayoutManager(this));
        rvVideos.setAdapter(adapter);
        // Registered before the first load, so a completion that arrives while the list is being
        // built still causes a reload.
        registerReceiver(completeReceiver, new IntentFilter("com.sm.subtitlecreater.complete"));
        loadVideos();
    }

    private void loadVideos() {
        File dir = new File(AppLogoLoader.getStoragePath(this));
        // listFiles gives null when the directory is missing or unreadable; the null check below
        // turns that into an empty list and the empty-state text.
        File[] files = dir.listFiles((d, name) -> name.endsWith(".mp4"));
        ArrayList<VideoSavedModel> list = new ArrayList<>();
        if (files != null) {
            // Arguments are compared in reverse, so newer files come first: a file modified at
            // 2000 sorts before one modified at 1000.
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                VideoSavedModel model = new VideoSavedModel();
                model.setVideoPath(file.getAbsolutePath());
                model.setVideoName(file.getName());
                model.setDuration(readDuration(file));
                list.add(model);
            }
        }
        videos = list;
        adapter.setVideos(videos);
        // The reloaded models start unchecked, so any selection the adapter held for the old ones
        // is dropped along with the toolbar.
        adapter.exitSelectionMode();
        setSelectionMode(false);
        tvNoVideo.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
        rvVideos.setVisibility(videos.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Milliseconds, or 0 when the file can't be read as a video (such as one still being written).
     */
    private long readDuration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            // A missing duration gives null, and parseLong throws on null; the catch then returns
            // 0.
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return 0;
        } finally {
            // Release has its own try so that a failure while releasing cannot replace the value
            // already being returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private void playVideo(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must match the FileProvider declared for the app; the read-permission flag
        // lets the player open the content URI.
        intent.setDataAndType(FileProvider.getUriForFile(this, "com.sm.subtitlecreater.provider", new File(path)), "video/mp4");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showMessage(getString(R.string.no_video_player), true);
        }
    }

    private ArrayList<VideoSavedModel> getSelected() {
        ArrayList<VideoSavedModel> selected = new ArrayList<>();
        for (VideoSavedModel model : videos) {
            if (model.isChecked()) {
                selected.add(model);
            }
        }
        return selected;
    }

    private void deleteSelected() {
        for (VideoSavedModel model : getSelected()) {
            // The result of delete is not checked; the scan and the reload below run either way.
            new File(model.getVideoPath()).delete();
            // Scanning a path that is gone drops it from the media store.
            AndroidUtils.scanMediaFile(this, model.getVideoPath());
        }
        loadVideos();
    }

    private void setSelectionMode(boolean on) {
        selectionMode = on;
        tvSelectAll.setVisibility(on ? View.VISIBLE : View.GONE);
        tvDelete.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // In selection mode, Back only clears the checks and hides the toolbar; it does not leave
        // the screen.
        if (selectionMode) {
            adapter.clearSelection();
            setSelectionMode(false);
        } else if (getIntent().getBooleanExtra(AppConfig.launchedFromNotif, false)) {
            // Opened from the completion notice in a task of its own: Back goes home.
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(completeReceiver);
        super.onDestroy();
    }
}
