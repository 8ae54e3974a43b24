package app.common.library.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.common.util.DialogHelper;

import com.sm.subtitlecreater.R;

/**
 * Runtime permission checks and requests, plus the rationale dialog shown after a denial. At most
 * one rationale dialog is remembered; clear() dismisses and forgets it.
 */
public class PermissionHelper {

    private static Dialog dialog;

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * True when the system would still show its own request for any of the permissions; false
     * after "don't ask again" (or before the first request).
     */
    public static boolean shouldShowRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Two-button dialog: positiveClick on "OK", negativeClick on "cancel"; either closes it.
     */
    public static void showPermissionDialog(Activity activity, String title, String message, View.OnClickListener positiveClick, View.OnClickListener negativeClick) {
        dialog = DialogHelper.showSaveVideoDialog(activity, 0, activity.getString(R.string.ok),
                activity.getString(R.string.cancel), title, message, positiveClick, negativeClick);
    }

    public static void clear() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
