/*
 * Works through a queue of pending subtitle videos kept in a Room table, one row per pass. init
 * reads all rows and decodes the first row's JSON into a DbModel, then runs an FFmpeg command that
 * lays each time frame's image over the source video during its time window. The output is a
 * timestamped MP4 under a folder named after the app. Progress goes to an ongoing foreground
 * notification and a broadcast. On finish or error the row is deleted and init runs again, until
 * the table is empty and the service stops. The FFmpeg callbacks and init share state through
 * instance fields, and the public static progress and name expose the current job.
 */
package com.sm.subtitlecreater.notification.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.room.Room;

import app.common.util.AndroidUtils;
import app.common.util.AppLogoLoader;
import app.common.util.AppConfig;
import app.common.util.Logger;

import com.google.gson.Gson;
import com.sm.subtitlecreater.R;
import com.sm.subtitlecreater.activities.AlertDialogActivity;
import com.sm.subtitlecreater.activities.BaseActivity;
import com.sm.subtitlecreater.activities.VideoMergeActivity;
import com.sm.subtitlecreater.activities.VideoSavedListActivity;
import com.sm.subtitlecreater.application.BaseApplication;
import com.sm.subtitlecreater.datalayers.model.DbModel;
import com.sm.subtitlecreater.datalayers.model.TimeAndImageView;
import com.sm.subtitlecreater.datalayers.storage.database.VideoData;
import com.sm.subtitlecreater.datalayers.storage.database.VideoDatabase;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ForegroundService extends Service {
    /**
     * Time frames of the job in progress; each gives an image path plus start and end times for
     * its overlay.
     */
    ArrayList<TimeAndImageView> lstTime = new ArrayList<>();
    /**
     * Snapshot of every row; index 0 is the job being rendered, and both onFinish and onError
     * delete get(0).
     */
    ArrayList<VideoData> lstVideoData;
    private String finalVideoPath;
    private String videoFilePath;
    private String channelId;
    private String path;
    private VideoDatabase videoDatabase;
    /**
     * Source video length in whole seconds, set by setVideoFileData; onProgress uses it to derive
     * a percentage when FFmpeg reports 0.
     */
    long totalDuration;
    NotificationManager notificationManager;
    private NotificationChannel notificationChannel;
    NotificationCompat.Builder notificationBuilder;
    public static int progress;
    /**
     * File name of the current output, set when the progress notification is built and reused as
     * the completion notification's title.
     */
    public static String name;
    /** True from onCreate to onDestroy, so the home screen keeps the rows that are being worked. */
    public static boolean running;

    public ForegroundService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        // allowMainThreadQueries lets the DAO calls here and inside the FFmpeg callbacks run on
        // whatever thread invokes them; fallbackToDestructiveMigration rebuilds the tables,
        // dropping queued rows, when a migration is missing.
        videoDatabase = Room.databaseBuilder(getApplicationContext(),
                VideoDatabase.class, "SavedVideo_db")
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .build();

        // Below API 26 channelId stays null until showCompleteNotification sets it; the channel
        // itself is registered later in initAndShowProgressNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = getPackageName().concat("ANDROID");
            notificationChannel = new NotificationChannel(channelId, getResources().getString(R.string.scheduled_notification), NotificationManager.IMPORTANCE_DEFAULT);
        }
        // The queue starts on creation only; onStartCommand does no work, so extra start requests
        // do not launch a second job.
        init();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service after killing it, which reruns
        // onCreate and resumes from the first remaining row.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        videoDatabase.close();
    }

    private void init() {
        getDataFromDb();
        // Only the first row is handled per pass. If its source video is gone, the row is dropped
        // and the next one is taken; with no row left the service stops.
        if (!lstVideoData.isEmpty()) {
            File videoFile = new File(videoFilePath);
            if (videoFile.exists()) {
                setVideoFileData();
                generateVideoFile();
            } else {
                videoDatabase.daoAccess().deleteData(lstVideoData.get(0));
                // Each recursive call deletes one row first, so the depth is bounded by the number
                // of rows whose source file is missing.
                init();
            }
        } else {
            stopSelf();
        }
    }

    private void getDataFromDb() {
        // The whole table is re-read on each pass, but only the first row's JSON is decoded below.
        lstVideoData = (ArrayList<VideoData>) videoDatabase.daoAccess().fetchAllData();
        if (!lstVideoData.isEmpty()) {
            VideoData videoData = lstVideoData.get(0);
            // The row's data column holds a DbModel serialized as JSON; its time frames and source
            // path become the current job.
            DbModel dbModel = new Gson().fromJson(videoData.getData(), DbModel.class);
            lstTime = dbModel.getLstAllData();
            videoFilePath = dbModel.getVideoFilePath();
        }

    }

    private void generateVideoFile() {
        File file = new File(videoFilePath);
        if (!file.exists()) {
            if (videoFilePath == null) {
                finalVideoPath = null;
            }
        } else {
            // Output folder is the external storage root plus the app name; mkdir creates only
            // this last level.
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getString(R.string.app_name);
            // Locale.US keeps the timestamp digits ASCII whatever the device locale is.
            String fileName = "/Video_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4";
            file = new File(path);
            if (!file.exists())
                file.mkdir();
            // Concatenation uses File.toString(), and fileName already starts with "/", giving
            // folder/Video_<timestamp>.mp4.
            finalVideoPath = file + fileName;
            // getCommand lacks the "ffmpeg" token, so it is prepended here; getCommandForSingle
            // already includes it.
            if (lstTime.size() > 1) {
                List<String> commands = new ArrayList<>();
                commands.add("ffmpeg");
                commands.addAll(Arrays.asList(getCommand()));
                ffmpegCommandExecute(commands.toArray(new String[0]));
            } else {
                ffmpegCommandExecute(getCommandForSingle()); // only one time frame
            }
            // This also calls startForeground with id 1, the id that setContentProgress updates
            // and onFinish cancels.
            initAndShowProgressNotification();
        }
    }


    /**
     * Called from onError: empties the temp folder one level deep, removes the folder, then
     * removes the partial output.
     */
    private void deleteTempFile() {
        File file = new File(path + File.separator + getString(R.string.temp_file));
        if (file.isDirectory()) {
            String[] children = file.list();
            if (children != null) {
                for (String child : children) {
                    new File(file, child).delete();
                }
            }
        }
        // File.delete removes a directory only when it is empty, which is why its children go
        // first.
        file.delete();
        deleteFinalVideoFile();

    }

    // Chains one overlay per time frame: [0][1]overlay=...[v1];[v1][2]overlay=...[v2]
    private String[] getCommand() {
        // Array size is 2*len + 13. For len = 2 that is 17: index 0-1 the video input, 2-5 two
        // image inputs, 6 "-filter_complex", 7 the graph, 8-15 the map, preset and GOP options, 16
        // the output path.
        int len = lstTime.size();
        int counter = 0;
        String[] command = new String[(3 + (len * 2) + 10)];
        command[counter++] = "-i";
        command[counter++] = videoFilePath;
        // counter is reused as the index into lstTime while i walks the input slots in pairs.
        counter = 0;
        for (int i = 2; i < (2 + (len * 2)); ) {
            command[i++] = "-i";
            command[i++] = lstTime.get(counter++).getImagePath();
        }
        command[command.length - 11] = "-filter_complex";
        command[command.length - 9] = "-map";
        // The label of the last overlay in the chain, e.g. "[v2]" for two frames, is the video
        // stream written out.
        command[command.length - 8] = "[v" + lstTime.size() + "]";
        command[command.length - 7] = "-map";
        // Only the audio of input 0, if it has any: its video is the overlay chain's input.
        command[command.length - 6] = "0:a?";
        command[command.length - 5] = "-preset";
        command[command.length - 4] = "ultrafast";
        command[command.length - 3] = "-g";
        command[command.length - 2] = "25";
        command[command.length - 1] = finalVideoPath;
        String filterGraph = "";
        // Input 0 is the video and input i+1 is frame i's image; the first overlay reads [0],
        // later ones read the previous label [v i], and only the last omits the trailing ";".
        for (int i = 0; i < len; i++) {
            if (i == 0) {
                filterGraph = filterGraph + "[" + i + "][" + (i + 1) + "]overlay=0:0:enable='between(t," + AppLogoLoader.formatTime(lstTime.get(i).getStartTime()) + "," + AppLogoLoader.formatTime(lstTime.get(i).getEndTime()) + ")'" + "[v" + (i + 1) + "];";

            } else if (i == len - 1) {
                filterGraph = filterGraph + "[v" + (i) + "][" + (i + 1) + "]overlay=0:0:enable='between(t," + AppLogoLoader.formatTime(lstTime.get(i).getStartTime()) + "," + AppLogoLoader.formatTime(lstTime.get(i).getEndTime()) + ")'" + "[v" + (i + 1) + "]";
            } else {
                filterGraph = filterGraph + "[v" + (i) + "][" + (i + 1) + "]overlay=0:0:enable='between(t," + AppLogoLoader.formatTime(lstTime.get(i).getStartTime()) + "," + AppLogoLoader.formatTime(lstTime.get(i).getEndTime()) + ")'" + "[v" + (i + 1) + "];";
            }
        }

        // Index 3 + 2*len equals command.length - 10, the slot right after "-filter_complex".
        command[3 + (len * 2)] = filterGraph;

        return command;
    }

    private String[] getCommandForSingle() {
        List<String> cmd = new ArrayList<>();
        cmd.add("ffmpeg");
        cmd.add("-i");
        cmd.add(videoFilePath);
        cmd.add("-i");
        cmd.add(lstTime.get(0).getImagePath());
        cmd.add("-threads");
        cmd.add("6");
        cmd.add("-filter_complex");
        // Input 0's video is overlaid with input 1's image from the top-left corner only while t
        // lies between the frame's start and end.
        cmd.add("[0:v][1:v] overlay=0:0:enable='between(t," + AppLogoLoader.formatTime(lstTime.get(0).getStartTime()) + "," + AppLogoLoader.formatTime(lstTime.get(0).getEndTime()) + ")'");
        cmd.add("-preset");
        cmd.add("ultrafast");
        cmd.add("-g");
        cmd.add("25");
        // Audio is copied unencoded; -shortest ends the output with the shorter input, and -crf 24
        // sets the video quality.
        cmd.add("-c:a");
        cmd.add("copy");
        cmd.add("-crf");
        cmd.add("24");
        cmd.add("-shortest");
        cmd.add(finalVideoPath);
        return cmd.toArray(new String[0]);
    }

    private void ffmpegCommandExecute(final String[] command) {
        Logger.log("command", ":" + Arrays.deepToString(command));
        try {
            RxFFmpegInvoke.getInstance().runCommandRxJava(command).subscribe(new RxFFmpegSubscriber() {
                @Override
                public void onFinish() {
                    // On success the source video at videoFilePath is deleted along with its row.
                    deleteCropFile(videoFilePath);
                    videoDatabase.daoAccess().deleteData(lstVideoData.get(0));
                    // Re-read so the emptiness check below decides between stopping and starting
                    // the next job.
                    lstVideoData = (ArrayList<VideoData>) videoDatabase.daoAccess().fetchAllData();
                    AndroidUtils.scanMediaFile(getApplicationContext(), finalVideoPath);
                    // activityStack holds class names with the topmost last; the completion
                    // notification and dialog are skipped when the saved list or merge screen is
                    // on top.
                    if (!BaseActivity.activityStack.isEmpty()) {
                        if (!BaseActivity.activityStack.get(BaseActivity.activityStack.size() - 1).equalsIgnoreCase(VideoSavedListActivity.class.getName())) {
                            if (!BaseActivity.activityStack.get(BaseActivity.activityStack.size() - 1).equalsIgnoreCase(VideoMergeActivity.class.getName())) {
                                showCompleteNotification();
                                sendIntentForDialogIfNotificationIsDisable();
                            }
                        }
                    } else {
                        sendIntentForDialogIfNotificationIsDisable();
                        showCompleteNotification();
                    }

                    notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    sendBroadcastForcomplete();
                    // Removes the ongoing progress notification posted with id 1.
                    notificationManager.cancel(1);
                    // isNavigate is true only when the queue is empty; either way init or stopSelf
                    // follows the broadcast.
                    if (lstVideoData.isEmpty()) {
                        Intent intent = new Intent("com.sm.subtitlecreater.progress");
                        intent.putExtra("isfinish", true);
                        intent.putExtra("isNavigate", true);
                        sendBroadcast(intent);
                        stopForeground(true);
                        stopSelf();
                    } else {
                        Intent intent = new Intent("com.sm.subtitlecreater.progress");
                        intent.putExtra("isfinish", true);
                        intent.putExtra("isNavigate", false);
                        sendBroadcast(intent);
                        init();
                    }
                }

                @Override
                public void onProgress(int percent, long progressTime) {
                    // When FFmpeg reports 0 percent, progress is computed as progressTime / 10 /
                    // totalDuration in integer math; e.g. 3000 and 60 give 300 / 60 = 5. Results
                    // outside 1 to 100 are not shown.
                    if (percent == 0) {
                        if (totalDuration != 0) {
                            progress = (int) ((progressTime / 10) / totalDuration);
                            if (progress > 0 && progress <= 100) {
                                setContentProgress(progress);
                                sendBroadcastForProgress();
                            }
                        }
                    } else if (percent > 0 && percent <= 100) {
                        progress = percent;
                        setContentProgress(progress);
                        sendBroadcastForProgress();
                    }
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(String message) {
                    Log.e("error", message);
                    // Removes temp files and the partial output before the row is dropped.
                    deleteTempFile();
                    // The failed row is dropped, so the queue goes on with the next row or stops.
                    videoDatabase.daoAccess().deleteData(lstVideoData.get(0));
                    init();
                }


            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void deleteFinalVideoFile() {
        File file = new File(finalVideoPath);
        if (file.exists()) {
            file.delete();
        }
    }

    private void deleteCropFile(String path) {
        File file = new File(path);
        file.delete();
    }

    private void setVideoFileData() {
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(getApplicationContext(), Uri.parse(videoFilePath));
            // Milliseconds are truncated to seconds, so a clip shorter than 1 s gives 0 and turns
            // off derived progress. A missing duration makes parseLong throw, and the exception
            // propagates out of init().
            totalDuration = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;

            mediaMetadataRetriever.release();
        } catch (Throwable th) {
            throw new RuntimeException(th);
        }
    }


    private void initAndShowProgressNotification() {
        Intent intent = new Intent(getApplicationContext(), VideoMergeActivity.class);
        intent.putExtra("IS_FROM_NOTIFICATION", true);
        // SINGLE_TOP with CLEAR_TOP reuses an existing VideoMergeActivity and clears activities
        // above it instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel.setDescription(getApplicationContext().getString(R.string.scheduled_notification));
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{0, 0, 0, 0, 0, 0, 0, 0, 0});
            notificationChannel.setShowBadge(true);
            // Re-creating a channel with an existing id keeps the settings the user already has
            // for it.
            notificationManager.createNotificationChannel(notificationChannel);

        }
        notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId);
        // name is the last path segment, e.g. "/x/App/Video_A.mp4" gives "Video_A.mp4".
        int len = finalVideoPath.split("/").length;
        name = finalVideoPath.split("/")[len - 1];
        notificationBuilder.setContentTitle(name);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification); // Set icon
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        notificationBuilder.setOngoing(true);
        // Progress updates re-post id 1 often; onlyAlertOnce stops each update from sounding or
        // vibrating again.
        notificationBuilder.setOnlyAlertOnce(true);
        notificationBuilder.setContentIntent(pIntent);
        notificationBuilder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        startForeground(1, notificationBuilder.build());
    }


    /**
     * Depends on notificationBuilder and notificationManager having been assigned in
     * initAndShowProgressNotification.
     */
    private void setContentProgress(int percent) {
        notificationBuilder.setProgress(100, percent, false);
        String content = getString(R.string.preparing_video) + " " + percent + "%";
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(content);
        notificationBuilder.setStyle(bigText);
        // Posting with id 1 replaces the foreground notification in place.
        notificationManager.notify(1, notificationBuilder.build());
    }

    private void sendBroadcastForProgress() {
        Intent intent = new Intent("com.sm.subtitlecreater.progress");
        // Carries no extras; the percentage is only in the static progress field.
        sendBroadcast(intent);

    }

    private void sendBroadcastForcomplete() {
        Intent intent = new Intent("com.sm.subtitlecreater.complete");
        sendBroadcast(intent);
    }

    private void showCompleteNotification() {
        // Same value onCreate sets on API 26+; below that, channelId is first assigned here.
        channelId = getPackageName().concat("ANDROID");
        Intent notificationIntent = new Intent(getApplicationContext(), VideoSavedListActivity.class);
        // NEW_TASK with CLEAR_TASK opens the saved list as the root of a fresh task, as needed
        // when starting from a service context.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationIntent.putExtra(AppConfig.launchedFromNotif, true);
        String title = name;
        String message = "Video created successfully";
        AndroidUtils.showNotification(getApplicationContext(), channelId, ((BaseApplication) getApplicationContext()).generateUniqueId(), title, message, notificationIntent);

    }

    private void sendIntentForDialogIfNotificationIsDisable() {
        // When the user has turned off notifications for the app, the result is shown by launching
        // AlertDialogActivity instead.
        boolean isNotificationEnable = NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled();
        Log.e("complete1", String.valueOf(isNotificationEnable));
        if (!isNotificationEnable) {
            Log.e("complete", "intent");
            Intent intent = new Intent(getApplicationContext(), AlertDialogActivity.class);
            // A service has no activity task, so NEW_TASK is required for startActivity here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }


    }
}
