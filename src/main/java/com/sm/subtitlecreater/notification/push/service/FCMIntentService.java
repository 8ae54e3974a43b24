/*
 * Handles incoming push messages: each message is reduced to its data map and optional
 * notification payload, and the payload's body is shown as a local notification through
 * AndroidUtils.showNotification unless the stored "REMOVE_ADS_KEY" preference is true. The
 * notification id is derived from the current time in seconds. The tap intent opens SplashActivity
 * when BaseApplication.isEnabled is true, and is an empty Intent otherwise.
 */
package com.sm.subtitlecreater.notification.push.service;

import android.content.Intent;

import app.common.util.AndroidUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sm.subtitlecreater.activities.SplashActivity;
import com.sm.subtitlecreater.application.BaseApplication;
import com.sm.subtitlecreater.datalayers.storage.AppPref;

import java.util.Date;
import java.util.Map;
import java.util.Random;

public class FCMIntentService extends FirebaseMessagingService {

    public int NOTIFICATION_ID = 0;
    public long id;
    String action = "";
    String channelId = null;

    public FCMIntentService() {
        super();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (null == remoteMessage)
            return;
        channelId = getPackageName().concat("PUSH");
        Map<String, String> params = remoteMessage.getData();
        action = params.get("action");
        try {
            // A missing or non-numeric "id" throws NumberFormatException, which is only logged, so
            // id keeps the value it had from the previous message on this instance.
            id = Long.parseLong(params.get("id"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            // Seconds since the epoch, reduced modulo Integer.MAX_VALUE so the int cast stays
            // non-negative; two messages in the same second get the same id.
            NOTIFICATION_ID = (int) (new Date().getTime() / 1000L % Integer.MAX_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback id range is 10 to 9008, since nextInt(8999) yields 0 to 8998.
            NOTIFICATION_ID = new Random().nextInt(8999) + 10;
        }
        sendOtherNotification(params, remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

    private void sendOtherNotification(final Map<String, String> params, final RemoteMessage remoteMessage) {
        // Data-only messages carry no notification payload and show nothing.
        if (remoteMessage.getNotification() == null)
            return;
        String message = remoteMessage.getNotification().getBody();
        boolean appEnabled = true;
        try {
            // If BaseApplication fails to load, appEnabled stays true and the splash intent is used.
            appEnabled = BaseApplication.isEnabled;
        } catch (ExceptionInInitializerError | Exception | NoClassDefFoundError e) {
            e.printStackTrace();
        }
        String description = params.get("description");
        Intent resultIntent = appEnabled ? new Intent(getApplicationContext(), SplashActivity.class) : null;
        if (resultIntent == null) {
            resultIntent = new Intent();
        }
        // The preference defaults to false, so the notification is shown unless the key was stored
        // as true.
        if (!AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
            AndroidUtils.showNotification(this, channelId, NOTIFICATION_ID, message, description, resultIntent);
        }

    }

}
