/*
 * Home screen: the user picks a gallery video or records one, and the chosen file path goes to the
 * trimming screen. It also opens saved videos, settings, the rate dialog and the ad-free purchase.
 * initialize builds the Room database once in onCreate, and later steps read it through daoAccess:
 * the three-row queue limit on gallery and camera clicks, and the row cleanup in onResume. Storage
 * permissions gate gallery, camera and saved-video actions, and each action uses its own request
 * code so the result callbacks can rerun the action that asked. Camera capture stores its target
 * in outputUri or videoFileUri before launching, and reads it back when the result arrives.
 */
package com.sm.subtitlecreater.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.FileProvider;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.common.library.update.VersionChecker;
import app.common.library.callbacks.CompletionCallback;
import app.common.util.AdHelper;
import app.common.util.AndroidUtils;
import app.common.util.AppLogoLoader;
import app.common.util.DialogHelper;
import app.common.library.utils.PermissionHelper;
import app.common.util.Logger;

import butterknife.BindView;
import butterknife.OnClick;

import com.sm.subtitlecreater.R;
import com.sm.subtitlecreater.datalayers.serverad.OnAdLoaded;
import com.sm.subtitlecreater.datalayers.storage.AppPref;
import com.sm.subtitlecreater.datalayers.storage.database.VideoData;
import com.sm.subtitlecreater.datalayers.storage.database.VideoDatabase;
import com.sm.subtitlecreater.notification.service.ForegroundService;
import com.sm.subtitlecreater.notification.workmanager.NotificationWorkStart;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * createPresenter returns this instance, so the CompletionCallback it hands out is this activity's
 * onComplete.
 */
public class MainActivity extends BaseActivity implements CompletionCallback, OnAdLoaded {
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.ivInApp)
    AppCompatImageView ivInApp;
    @BindView(R.id.ivSetting)
    AppCompatImageView ivSetting;
    @BindView(R.id.flNativeAd)
    FrameLayout flNativeAd;
    @BindView(R.id.ivAppCenter)
    AppCompatImageView ivAppCenter;
    /**
     * A "file:"-prefixed absolute path set by createVideoFile. handleCapturedVideo parses it on
     * result 10013, so it must be set before that capture starts.
     */
    private String videoFileUri;
    /**
     * The capture target passed as EXTRA_OUTPUT. Up to Android M it is a file Uri whose path is
     * read back on result 10015; on newer versions it is a FileProvider content Uri.
     */
    private Uri outputUri;
    /**
     * Null until initialize runs in onCreate. onResume and the click handlers dereference it
     * without a check.
     */
    private VideoDatabase database;
    /**
     * Holds the last snapshot of queued rows, refreshed on each gallery or camera click and on
     * each onResume.
     */
    ArrayList<VideoData> videoList;
    Toast toast;
    /**
     * Both storage permissions are requested together, and every grant check below requires both
     * of them.
     */
    private String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Passes this activity as the OnAdLoaded listener, so the outcome is delivered to adLoad.
     */
    private void loadAd() {
        requestServerAd(this);
    }

    private void openGalleryPicker() {
        // Without both permissions, code 10011 is used, and a grant for it reopens this picker.
        if (PermissionHelper.hasPermissions(this, permissions)) {
            // Clears the "isTextCHange" flag before a new selection begins.
            AppPref.getInstance(this).setValue("isTextCHange", false);
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("video/*");
            // The picked video's Uri comes back in onActivityResult under 10012.
            startActivityForResult(Intent.createChooser(intent, "Select videos"), 10012);
        } else {
            PermissionHelper.requestPermissions(this, permissions, 10011);
        }
    }

    private void setupToolbar() {
        ivAppCenter.setVisibility(View.VISIBLE);
        tvToolbarTitle.setText(getString(R.string.app_name));
        ivSetting.setVisibility(View.VISIBLE);
        ivSetting.setImageResource(R.drawable.ic_settings);
        ivInApp.setVisibility(View.VISIBLE);
    }

    private void checkPendingPurchase() {
        if (AppPref.getInstance(this).getValue("IS_PURCHASE_PENDING", false)) {
            DialogHelper.showBuyAdFreePendingDialog(this);
        }
    }

    private void scheduleNotificationWork() {
        // The delay is in minutes. Each call enqueues a fresh one-time request, and initialize
        // calls this on every onCreate.
        long time = AndroidUtils.minutesUntilScheduledTime();
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(NotificationWorkStart.class)
                .setInitialDelay(time, TimeUnit.MINUTES)
                .build();
        WorkManager.getInstance(getApplicationContext()).enqueue(workRequest);
    }

    private void checkAppVersion() {
        VersionChecker versionChecker = new VersionChecker(this);
        PackageInfo pInfo = null;
        try {
            // If the lookup fails, pInfo stays null and is still passed to checkVersion.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionChecker.checkVersion(pInfo, (checkedInfo, playStoreVersion, playStoreDate, isPublish) -> {
            Logger.info("playStoreVersion", playStoreVersion);
            Logger.info("playStoreDate", playStoreDate);
            Logger.info("isPublish", isPublish + "");
            // The update dialog appears only when the store reports isPublish. Its button opens
            // the store and closes this screen.
            if (isPublish) {
                DialogHelper.showAppUpdateDialog(this, playStoreVersion, view -> {
                    AndroidUtils.openPlayStore(this);
                    finish();
                });
            }
        });
    }

    private void initAds() {
        loadAd();
    }

    private File createVideoFile() throws IOException {
        // createTempFile adds unique digits between this prefix and ".mp4", giving a name like
        // VIDEO_yyyyMMdd_HHmmss_<digits>.mp4.
        String timeStamp = "VIDEO_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
        File storageDir = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name) + File.separator + getString(R.string.temp_folder));
        // mkdirs also creates missing parent folders. Its result is not checked, so if the folder
        // still does not exist, createTempFile throws IOException.
        if (!storageDir.exists()) storageDir.mkdirs();
        File videoFile = File.createTempFile(
                timeStamp,  /* prefix */
                ".mp4",         /* suffix */
                storageDir      /* directory */
        );
        // This assignment is a side effect that handleCapturedVideo depends on later.
        videoFileUri = "file:" + videoFile.getAbsolutePath();
        return videoFile;
    }

    private void dispatchCaptureIntent() throws IOException {
        Intent captureVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // If no installed app handles ACTION_VIDEO_CAPTURE, the method returns silently and
        // nothing launches.
        if (captureVideoIntent.resolveActivity(getPackageManager()) != null) {
            File outputFile = createOutputFile();
            if (outputFile != null) {
                // The content Uri uses this authority and points at the new file that
                // createVideoFile creates. That call also records videoFileUri.
                outputUri = FileProvider.getUriForFile(this,
                        "com.sm.subtitlecreater.provider", createVideoFile());
                captureVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                startActivityForResult(captureVideoIntent, 10013);
            }
        }
    }

    private File createOutputFile() {
        Date date = new Date();
        // Builds a name like VID_yyyyMMdd_HHmmss.mp4 in the same temp folder. The file itself is
        // not created here.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(date.getTime());
        String path = Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name) + File.separator + getString(R.string.temp_folder);
        File destDir = new File(path);
        // Unlike mkdirs, mkdir creates only the last folder, so it succeeds only if the app-name
        // folder already exists.
        if (!destDir.exists()) destDir.mkdir();
        return new File(path + File.separator + "VID_" + timeStamp + ".mp4");
    }


    private void initialize() {
        RoomDatabase.Builder<VideoDatabase> builder = Room.databaseBuilder(getApplicationContext(), VideoDatabase.class, "SavedVideo_db");
        // When the schema version changes, Room drops and recreates the tables instead of
        // migrating them, which loses any queued rows.
        builder.fallbackToDestructiveMigration();
        // Needed because fetchAllData and deleteData are called synchronously on the UI thread.
        // Without it, Room throws on those calls.
        builder.allowMainThreadQueries();
        database = builder.build();
        setupToolbar();
        scheduleNotificationWork();
        checkAppVersion();
        initAds();
        checkPendingPurchase();
    }

    private void openSettings() {
        launchActivity(new Intent(this, SettingsActivity.class));
    }

    private void handleCapturedVideo() {
        // Reads videoFileUri, so this works only after dispatchCaptureIntent has set it.
        Uri videoUri = Uri.parse(videoFileUri);
        String selectedPath = AppLogoLoader.getPathFromUri(MainActivity.this, videoUri);
        // The scan is requested even if no path can be resolved.
        scanMediaFile(videoUri);
        if (selectedPath != null) {
            File file = new File(selectedPath);
            if (file.exists()) {
                // openVideoTrimming also skips the file if it is empty.
                openVideoTrimming(selectedPath, true);
            }
        }
    }

    private void handleInAppPurchase() {
        // The purchase dialog appears only when online; otherwise a connection dialog is shown.
        if (AndroidUtils.isInternetConnected(this)) {
            DialogHelper.showBuyAdFreeDialog(this, view -> purchaseAdFree());
        } else {
            DialogHelper.showInternetConnectionDialog(this);
        }
    }

    private void openCamera() {
        if (PermissionHelper.hasPermissions(this, permissions)) {
            // Up to API 23, the capture uses a file Uri from AppLogoLoader.createMediaFile with
            // code 10015. Newer versions go through dispatchCaptureIntent with a FileProvider Uri
            // and code 10013.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                AppPref.getInstance(this).setValue("isTextCHange", false);
                Intent cameraVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                outputUri = Uri.fromFile(AppLogoLoader.createMediaFile(AppLogoLoader.MEDIA_TYPE_VIDEO, this));
                cameraVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                // A value of 1 requests high-quality video, and 0 would request low quality.
                cameraVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(cameraVideoIntent, 10015);
            } else {
                try {
                    dispatchCaptureIntent();
                } catch (IOException e) {
                    // A failure to create the file is only logged, so no capture starts and the
                    // user gets no message.
                    Logger.error("MAinActivity", e.getMessage());
                    e.getMessage();
                }
            }
        } else {
            // A grant for code 10014 reruns openCamera.
            PermissionHelper.requestPermissions(this, permissions, 10014);
        }
    }

    private void openSavedVideos() {
        if (PermissionHelper.hasPermissions(this, permissions)) {
            Intent intent = new Intent(this, VideoSavedListActivity.class);
            intent.putExtra("isComeFromHome", true);
            launchActivity(intent);
        } else {
            // A grant for code 10019 reopens the saved list.
            PermissionHelper.requestPermissions(this, permissions, 10019);
        }
    }

    @OnClick({R.id.ivAppCenter, R.id.ivGallery, R.id.ivCamera, R.id.ivSaved, R.id.ivInApp, R.id.ivSetting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivAppCenter:
                DialogHelper.showRateAppDialog(this, v -> AndroidUtils.openPlayStore(this));
                break;
            case R.id.ivGallery:
                // The cast throws ClassCastException unless the DAO returns an ArrayList. For
                // example, 2 queued rows open the picker, while 3 rows show the toast.
                videoList = (ArrayList<VideoData>) database.daoAccess().fetchAllData();
                if (videoList.size() < 3) {
                    openGalleryPicker();
                } else {
                    toast = Toast.makeText(getApplicationContext(), "3 videos are already in queue, create new video once any one is completed.", Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
            case R.id.ivCamera:
                // Applies the same three-row queue limit as the gallery case.
                videoList = (ArrayList<VideoData>) database.daoAccess().fetchAllData();
                if (videoList.size() < 3) {
                    openCamera();
                } else {
                    toast = Toast.makeText(getApplicationContext(), "3 videos are already in queue, create new video once any one is completed.", Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
            case R.id.ivInApp:
                handleInAppPurchase();
                break;
            case R.id.ivSetting:
                openSettings();
                break;
            case R.id.ivSaved:
                openSavedVideos();
                break;
            default:
                break;
        }
    }

    private void openVideoTrimming(String videoFilePath, boolean isFromCapture) {
        if (videoFilePath != null) {
            File videoFile = new File(videoFilePath);
            // File.length returns 0 for a missing file, so a null path, a missing file or an empty
            // file all do nothing.
            if (videoFile.length() > 0) {
                Intent intent = new Intent(this, VideoTrimingActvity.class);
                intent.putExtra("videoFilePath", videoFilePath);
                intent.putExtra("isComeFromCapture", isFromCapture);
                launchActivity(intent);
            }
        }
    }


    private void showPermissionRationale(int requestCode, String title, String message) {
        PermissionHelper.clear();
        PermissionHelper.showPermissionDialog(this, title, message, view -> {
            // If the system says no rationale should be shown, for example after "don't ask
            // again", app settings opens with requestCode. Otherwise the request is simply made
            // again.
            if (!PermissionHelper.shouldShowRationale(this, permissions)) {
                AndroidUtils.openAppSettings(this, requestCode);
            } else {
                PermissionHelper.requestPermissions(MainActivity.this, permissions, requestCode);
            }
        }, view -> {

        });
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_main;
    }


    /**
     * Only RESULT_OK results are handled, so cancelled picks and captures are ignored. Codes 10011
     * and 10014 repeat the original action. openAppSettings also gets 10019, which is not handled
     * here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10011:
                    openGalleryPicker();
                    break;
                case 10012:
                    // Guards against a result that carries no Uri, because getData may be null.
                    if (data != null && data.getData() != null) {
                        Uri videoUri = data.getData();
                        String selectedPath = AppLogoLoader.getPathFromUri(this, videoUri);
                        openVideoTrimming(selectedPath, false);

                    }
                    break;
                case 10013:
                    handleCapturedVideo();
                    break;
                case 10014:
                    openCamera();
                    break;
                case 10015:
                    String path = outputUri.getPath();
                    // Throws NullPointerException if the stored Uri has no path component.
                    Objects.requireNonNull(path);
                    File cameraFile = new File(path);
                    if (cameraFile.exists()) {
                        openVideoTrimming(outputUri.getPath(), true);
                    }
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so pressing back never finishes this screen directly; it opens
        // ExitActivity instead.
        launchActivity(new Intent(this, ExitActivity.class));
    }


    @Override
    public void onComplete() {
        // Shows the same ad-container and in-app-button logic as onResume, except the
        // IS_FROM_PLAY_STORE check. It also rechecks for a pending purchase.
        if (AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false)) {
            AdHelper.showNativeAd(flNativeAd, true, this);
        } else {
            flNativeAd.setVisibility(View.GONE);
        }
        if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
            ivInApp.setVisibility(View.GONE);
        }
        checkPendingPurchase();
    }

    @Override
    protected CompletionCallback createPresenter() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the database and toolbar are ready before onResume first
        // reads them.
        initialize();
    }

    /**
     * The action is retried only when every permission was granted. An empty result, as from an
     * interrupted request, does nothing and shows no rationale. Any denial shows the rationale with
     * the same code, so a retry comes back here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 10011:
                List<String> grantedForGallery = new ArrayList<>();
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        grantedForGallery.add(permissions[i]);
                    }
                }
                // Example: both permissions granted gives 2 == 2, so the picker reopens. One
                // denial gives 1 != 2, so the rationale is shown.
                if (grantedForGallery.size() == grantResults.length) {
                    if (grantResults.length > 0) {
                        openGalleryPicker();
                    }
                } else
                    showPermissionRationale(requestCode, getString(R.string.storage_permission_msg), getString(R.string.allow_read_phone_state_permission_text_2));
                break;

            case 10014:
                List<String> grantedForCamera = new ArrayList<>();
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        grantedForCamera.add(permissions[i]);
                    }
                }
                // Same check as the gallery case; with full grants, the camera flow restarts.
                if (grantedForCamera.size() == grantResults.length) {
                    if (grantResults.length > 0) {
                        openCamera();
                    }
                } else
                    showPermissionRationale(requestCode, getString(R.string.storage_permission_msg), getString(R.string.allow_read_phone_state_permission_text_2));
                break;

            case 10019:
                List<String> grantedForSaved = new ArrayList<>();
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        grantedForSaved.add(permissions[i]);
                    }
                }
                // Same check again; with full grants, openSavedVideos runs once more.
                if (grantedForSaved.size() == grantResults.length) {
                    if (grantResults.length > 0) {
                        openSavedVideos();
                    }
                } else
                    showPermissionRationale(requestCode, getString(R.string.storage_permission_msg), getString(R.string.allow_read_phone_state_permission_text_2));
                break;
        }
    }

    private void scanMediaFile(Uri uri) {
        // Asks the media scanner to index the file at this path. The listener is empty, so the
        // call returns at once and the scan result is ignored.
        MediaScannerConnection.scanFile(MainActivity.this,
                new String[]{uri.getPath()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
    }

    @Override
    protected void onResume() {
        if (AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false)) {
            AdHelper.showNativeAd(flNativeAd, true, this);
        } else {
            flNativeAd.setVisibility(View.GONE);
        }
        // The in-app button stays visible only when REMOVE_ADS_KEY is false and IS_FROM_PLAY_STORE
        // is true. Otherwise either check hides it, overriding setupToolbar.
        if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
            ivInApp.setVisibility(View.GONE);
        }
        if (!AppPref.getInstance(this).getValue("IS_FROM_PLAY_STORE", false)) {
            ivInApp.setVisibility(View.GONE);
        }
        videoList = (ArrayList<VideoData>) database.daoAccess().fetchAllData();
        // Rows are stale only when no service is working the queue; while one runs they are kept.
        if (!videoList.isEmpty() && !ForegroundService.running) {
            for (VideoData videoData : videoList) {
                // Rows are removed one call at a time, on the UI thread.
                database.daoAccess().deleteData(videoData);
            }
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void adLoad(boolean isLoaded) {
        // The isLoaded argument is ignored. Only the "isStatusChanged" flag decides whether this
        // screen is replaced by DemoActivity.
        if (AppPref.getInstance(this).getValue("isStatusChanged", false)) {
            startActivity(new Intent(this, DemoActivity.class));
            finish();
        }
    }
}
