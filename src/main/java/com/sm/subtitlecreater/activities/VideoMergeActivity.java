package com.sm.subtitlecreater.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.room.Room;

import com.google.gson.Gson;
import com.sm.subtitlecreater.R;
import com.sm.subtitlecreater.datalayers.model.DbModel;
import com.sm.subtitlecreater.datalayers.model.TimeAndImageView;
import com.sm.subtitlecreater.datalayers.storage.database.VideoData;
import com.sm.subtitlecreater.datalayers.storage.database.VideoDatabase;
import com.sm.subtitlecreater.notification.service.ForegroundService;

import java.util.ArrayList;

/**
 * Progress of the burn-in. Opened by the subtitle editor's export, it queues the job as a VideoData
 * row holding the DbModel as JSON and starts ForegroundService; opened from the progress
 * notification (IS_FROM_NOTIFICATION) it only shows the progress. When the service reports that
 * the queue is done (isNavigate), the saved list opens in its place.
 */
public class VideoMergeActivity extends BaseActivity {

    private ProgressBar pbMerge;
    private TextView tvProgress;
    private TextView tvVideoName;

    private final BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("isNavigate", false)) {
                startActivity(new Intent(VideoMergeActivity.this, VideoSavedListActivity.class));
                finish();
            } else {
                // A finished video that is not the last one: the next one starts from 0.
                showProgress(intent.getBooleanExtra("isfinish", false) ? 0 : ForegroundService.progress);
            }
        }
    };

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_video_merge;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pbMerge = findViewById(R.id.pbMerge);
        tvProgress = findViewById(R.id.tvProgress);
        tvVideoName = findViewById(R.id.tvVideoName);
        registerReceiver(progressReceiver, new IntentFilter("com.sm.subtitlecreater.progress"));
        // A recreated screen (rotation) must not queue the same video again.
        if (savedInstanceState == null && !getIntent().getBooleanExtra("IS_FROM_NOTIFICATION", false)) {
            queueVideo();
        } else {
            showProgress(ForegroundService.progress);
        }
    }

    /**
     * Stores the export as the row ForegroundService reads: data is the DbModel's JSON with the
     * titles (times and image paths), the video's path and size. The service takes rows in turn,
     * so an export made while another video is encoding waits for it.
     */
    @SuppressWarnings("unchecked")
    private void queueVideo() {
        Intent intent = getIntent();
        DbModel dbModel = new DbModel((ArrayList<TimeAndImageView>) intent.getSerializableExtra("list"));
        dbModel.setVideoFilePath(intent.getStringExtra("videoFilePath"));
        dbModel.setVideoHeight(intent.getIntExtra("viewHeight", 0));
        dbModel.setVideoWidth(intent.getIntExtra("viewWidth", 0));
        VideoData videoData = new VideoData();
        videoData.setData(new Gson().toJson(dbModel));
        videoData.setCreatedDate(System.currentTimeMillis());
        videoData.setPath(dbModel.getVideoFilePath());
        VideoDatabase database = Room.databaseBuilder(getApplicationContext(), VideoDatabase.class, "SavedVideo_db")
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .build();
        database.daoAccess().insertOnlySingleData(videoData);
        database.close();
        startService(new Intent(this, ForegroundService.class));
    }

    /**
     * The service keeps the running video's progress and name in static fields; its broadcasts
     * only say that they changed.
     */
    private void showProgress(int percent) {
        pbMerge.setProgress(percent);
        tvProgress.setText(percent + "%");
        if (ForegroundService.name != null) {
            tvVideoName.setText(ForegroundService.name);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(progressReceiver);
        super.onDestroy();
    }
}
