/*
 * Posts one reminder notification built from the app name and reminder_msg, with a tap intent from
 * AndroidUtils.createSplashIntent, and then reports success.
 */
package com.sm.subtitlecreater.notification.workmanager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.common.util.AndroidUtils;

import com.sm.subtitlecreater.R;
import com.sm.subtitlecreater.application.BaseApplication;

/**
 * The reminder MainActivity schedules for the next 09:00 or 21:00: one notification that opens the
 * splash screen.
 */
public class NotificationWorkStart extends Worker {

    public NotificationWorkStart(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        // The channel id is the package name followed by REMINDER, and the notification id comes
        // from BaseApplication, so the application context must be that class or the cast fails.
        AndroidUtils.showNotification(context, context.getPackageName().concat("REMINDER"),
                ((BaseApplication) context).generateUniqueId(), context.getString(R.string.app_name),
                context.getString(R.string.reminder_msg), AndroidUtils.createSplashIntent(context));
        // Always reports success, so WorkManager never retries this work.
        return Result.success();
    }
}
