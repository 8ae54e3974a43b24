/*
 * Static helpers that wrap Android platform calls: media scanning, connectivity checks, Play Store
 * and settings navigation, sharing, hiding the keyboard, and notifications. loadScreenSize is the
 * one method that writes shared state. It stores the display width in AppConfig.screenWidth, which
 * DialogHelper reads to size its dialogs, so it should run before those dialogs are shown. Several
 * methods branch on Build.VERSION.SDK_INT because the flags or Uri kinds they rely on differ by
 * platform level. minutesUntilScheduledTime works out the delay to the next fixed reminder time
 * from the device clock and default time zone.
 */
package app.common.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.sm.subtitlecreater.R;
import com.sm.subtitlecreater.activities.SplashActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("ALL")
public class AndroidUtils {

    // Tell the media scanner about the new file so that it is
    // immediately available to the user.
    public static void scanMediaFile(Context context, String path) {
        // The scan runs asynchronously and the listener only logs the resulting Uri. The MIME type
        // array is passed as null, so the scanner infers the type from the file extension.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Log.i("ExternalStorage", "Scanned " + path + ":");
                Log.i("ExternalStorage", "-> uri=" + uri);
            }
        });
    }


    public static boolean isInternetConnected(Context context) {

        // The application context is tried first; if that lookup throws, the given context is used
        // instead. If both fail, the manager stays null and the method returns false.
        ConnectivityManager connectivityManager = null;
        try {
            connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        try {
            if (connectivityManager != null) {
                // From Lollipop on, only the active network is checked, and a connecting state
                // counts as connected. On older levels every network is scanned and only a fully
                // CONNECTED one counts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                }
                NetworkInfo[] result = connectivityManager.getAllNetworkInfo();
                if (result != null) {
                    for (NetworkInfo mInfo : result) {
                        if (mInfo.getState() == NetworkInfo.State.CONNECTED) {
                            // return true if any of the internet type is matched
                            Logger.log("Utils", "isConnectingToInternet: NETWORKNAME=" + mInfo.getTypeName());
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception raised while querying the manager is swallowed and reported as no
            // connection.
            e.printStackTrace();
        }
        return false;
    }

    public static void openPlayStore(Context context){
        // The market scheme opens the Play Store app directly. If no activity handles it, the
        // catch falls back to the web page for the same package id.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_ACTIVITY_NEW_DOCUMENT exists only from Lollipop, so older levels get the same flags
        // without it. NEW_TASK lets a non-activity context start the store, and NO_HISTORY keeps
        // the store off the back stack once the user leaves it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    @SuppressWarnings("deprecation")
    public static void loadScreenSize(Context context) {
        WindowManager wManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wManager == null) return;
        Display display = wManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // Stores the width in pixels of the default display. If the window service is unavailable,
        // the cached width keeps its previous value, which is zero before the first successful
        // call.
        AppConfig.screenWidth = point.x;
    }

    public static boolean isInstalledFromPlayStore(Context context) {
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // Only the two listed installer package names count, and a null installer returns false.
        return installer != null && validInstallers.contains(installer);
    }

    public static void hideKeyboard(FragmentActivity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        // The keyboard is hidden through the window token of the given view. A missing input
        // service turns the call into a no-op.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void openAppSettings(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        // A positive request code starts the settings screen for a result, so the caller's
        // onActivityResult runs when the user returns. Zero or a negative code just starts it.
        if (requestCode > 0)
            activity.startActivityForResult(intent, requestCode);
        else
            activity.startActivity(intent);
    }

    public static Intent createSplashIntent(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the task's existing activities, so the splash
        // screen starts as its new root. The boolean extra keyed by AppConfig.launchedFromNotif
        // marks this launch route.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(AppConfig.launchedFromNotif, true);
        return intent;
    }

    public static void shareText(Context context, String message) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        // The shared text is the message, then a blank line, then the Play Store web link for this
        // package.
        share.putExtra(Intent.EXTRA_TEXT, message + "\n\n" + "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        share.setType("text/plain");
        Intent intent = Intent.createChooser(share, "Share");
        context.startActivity(intent);
    }

    public static void showNotification(Context context, String notificationChannelId, int mNotificationId, String mTitle, String mContentText, Intent intent) {

        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotifyMgr == null) return;

        // The pending intent launches the given intent when the notification is tapped, and
        // FLAG_ONE_SHOT lets it be sent only once.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        int color = ContextCompat.getColor(context, R.color.colorPrimary);
        // Channels exist only from Oreo on. Creating a channel whose id already exists leaves its
        // importance unchanged, so repeating this on every call is harmless. The same id must also
        // be passed to the builder below.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.scheduled_notification);// The user-visible name of the channel.
            String description = context.getString(R.string.scheduled_notification);// The user-visible description of the channel.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(notificationChannelId, name, importance);
            // Configure the notification channel.
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            // Sets the notification light color for notifications posted to this
            // channel, if the device supports this feature.
            mChannel.setLightColor(Color.BLUE);
            mChannel.enableVibration(true);
            mChannel.setShowBadge(true);
            mNotifyMgr.createNotificationChannel(mChannel);
        }

        // On levels before Oreo the channel id is ignored, and the sound, defaults and color set
        // here apply directly. BigTextStyle lets long content text expand.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notificationChannelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(mTitle)
                .setContentText(mContentText)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(mContentText))
                .setAutoCancel(true)
                .setSound(notificationUri)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setColor(color)
                .setContentIntent(contentIntent);

        // Posting again with the same notification id replaces the earlier notification instead of
        // adding a second one.
        mNotifyMgr.notify(mNotificationId, builder.build());
    }

    public static void shareVideo(Activity activity,File mFile) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/mp4");
        shareIntent.putExtra(Intent.EXTRA_TEXT,activity.getString(R.string.vide_share_msg)+"\n\n" + "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Up to Marshmallow a plain file Uri is shared. Later levels use a FileProvider content
        // Uri, whose authority must match a provider declared in the manifest, and the
        // read-permission flag lets the chosen app open it.
        Uri videoUri = Build.VERSION.SDK_INT <= Build.VERSION_CODES.M ? Uri.fromFile(mFile) : FileProvider.getUriForFile(activity, "com.sm.subtitlecreater.provider", mFile);
        shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
        activity.startActivity(Intent.createChooser(shareIntent, "Share Video"));
    }

    /**
     * Minutes until the next 09:00 or 21:00. At 08:30 it returns 30, and at 10:00 it returns
     * 660. After 21:00 it counts to 09:00 the next day, so 21:30 gives 690.
     */
    public static long minutesUntilScheduledTime() {

        Calendar currentDate = Calendar.getInstance();
        // Each calendar starts from the current time. Setting hour, minute and second gives
        // today's 09:00 and 21:00 without changing the date.
        Calendar dateSpecified = Calendar.getInstance();
        Calendar dateSpecifiedEvening = Calendar.getInstance();
        dateSpecified.set(Calendar.HOUR_OF_DAY, 9);
        dateSpecified.set(Calendar.MINUTE, 0);
        dateSpecified.set(Calendar.SECOND, 0);

        dateSpecifiedEvening.set(Calendar.HOUR_OF_DAY, 21);
        dateSpecifiedEvening.set(Calendar.MINUTE, 0);
        dateSpecifiedEvening.set(Calendar.SECOND, 0);

        // Get Current Time
        Date now = currentDate.getTime();
        Date today_9_00 = dateSpecified.getTime();
        Date today_21_00 = dateSpecifiedEvening.getTime();

        long timeDiff = today_9_00.getTime() - now.getTime();

        // A difference of zero or less means that time has already passed today. In that case the
        // evening time is tried next, and then tomorrow's 09:00, made by adding one day to the
        // morning calendar.
        if (timeDiff <= 0) {
            timeDiff = today_21_00.getTime() - now.getTime();
        }
        if (timeDiff <= 0) {
            dateSpecified.add(Calendar.DATE, 1);
            timeDiff = dateSpecified.getTimeInMillis() - now.getTime();
        }

        // toMinutes drops any partial minute, so 29 minutes 40 seconds left returns 29.
        return TimeUnit.MILLISECONDS.toMinutes(timeDiff);
    }

}
