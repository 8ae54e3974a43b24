/*
 * Fetches a JSON document from a configured URL on a new thread and compares its version with the
 * installed versionName through isNewer and leadingNumber. It hands the result to the listener
 * through a Handler on the main looper. The callback is skipped once the activity is finishing or
 * destroyed. Every failure, whether network or parse, ends in the log.
 */
package app.common.library.update;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import app.common.util.Logger;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sm.subtitlecreater.R;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Reads the store's current version and its date, {"version": "1.2", "date": "..."}, from the
 * version_check_url setting off the main thread, and tells the listener on the main thread.
 * Nothing is told when the store can't be read.
 */
public class VersionChecker {

    private final Activity activity;

    public VersionChecker(Activity activity) {
        this.activity = activity;
    }

    public void checkVersion(PackageInfo pInfo, OnVersionCheckListener listener) {
        String versionUrl = activity.getString(R.string.version_check_url);
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(versionUrl).openConnection();
                // Both the connect wait and the read wait are capped at 10000 ms, so a stalled
                // server ends in the catch below instead of holding the thread.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                JsonObject store;
                try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                    store = JsonParser.parseReader(reader).getAsJsonObject();
                } finally {
                    connection.disconnect();
                }
                // A body without a version field makes get return null, so getAsString throws and
                // the whole check ends in the catch; only date is optional.
                String playStoreVersion = store.get("version").getAsString();
                String playStoreDate = store.has("date") ? store.get("date").getAsString() : "";
                // isPublish is false when the package info or its versionName is absent. For
                // example, store "2.0.1" against installed "2.0" gives true at the third part,
                // where 1 is compared with 0.
                boolean isPublish = pInfo != null && pInfo.versionName != null
                        && isNewer(playStoreVersion, pInfo.versionName);
                handler.post(() -> {
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        listener.onVersionChecked(pInfo, playStoreVersion, playStoreDate, isPublish);
                    }
                });
            } catch (Exception e) {
                Logger.error("VersionChecker", e.toString());
            }
        }).start();
    }

    /**
     * Compares dot-separated numbers part by part, a missing part counting as 0: "1.10" is newer
     * than "1.9", "1.0" is not newer than "1".
     */
    private static boolean isNewer(String storeVersion, String installedVersion) {
        String[] store = storeVersion.trim().split("\\.");
        String[] installed = installedVersion.trim().split("\\.");
        for (int i = 0; i < Math.max(store.length, installed.length); i++) {
            int storePart = i < store.length ? leadingNumber(store[i]) : 0;
            int installedPart = i < installed.length ? leadingNumber(installed[i]) : 0;
            if (storePart != installedPart) {
                return storePart > installedPart;
            }
        }
        return false;
    }

    /**
     * The digits a part starts with ("3-beta" gives 3), or 0.
     */
    private static int leadingNumber(String part) {
        int end = 0;
        // Stopping at 9 digits keeps the number below 1,000,000,000, so parseInt cannot overflow
        // int; "1234567890" reads as 123456789.
        while (end < part.length() && end < 9 && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
    }

    public interface OnVersionCheckListener {
        void onVersionChecked(PackageInfo pInfo, String playStoreVersion, String playStoreDate, boolean isPublish);
    }
}
