package app.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sm.subtitlecreater.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts, storage paths, the stored server-ad JSON and the ad logo loader.
 */
public class AppLogoLoader {

    public static final int MEDIA_TYPE_VIDEO = 3;

    /**
     * Folder of the finished videos, <external storage>/<app_name>. Set by the trim screen before
     * the subtitle editor opens.
     */
    public static File outputDirectory;

    /**
     * Milliseconds as seconds in a plain decimal number ("12.345", "5"), as ffmpeg's expressions
     * such as between(t,a,b) read them.
     */
    public static String formatTime(long millis) {
        return BigDecimal.valueOf(millis, 3).stripTrailingZeros().toPlainString();
    }

    /**
     * Milliseconds as mm:ss for the player.
     */
    public static String formatPlayerTime(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Milliseconds as mm:ss.t (tenths) for a title's start and end.
     */
    public static String formatSubtitleTime(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d.%d", seconds / 60, seconds % 60, (millis % 1000) / 100);
    }

    /**
     * A video's length in milliseconds as mm:ss, or h:mm:ss from one hour on.
     */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
        }
        return formatPlayerTime(millis);
    }

    /**
     * The app's folder on external storage, <external storage>/<app_name>.
     */
    public static String getStoragePath(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + context.getString(R.string.app_name);
    }

    /**
     * The file path behind a file Uri, or the MediaStore _data column of a content Uri; null when
     * neither gives one.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    return index >= 0 ? cursor.getString(index) : null;
                }
            } catch (Exception e) {
                Logger.error("AppLogoLoader", e.getMessage());
            }
        }
        return null;
    }

    /**
     * A new, not yet existing file in <storage path>/<temp_folder> for the camera to fill: VID_<stamp>.mp4
     * for MEDIA_TYPE_VIDEO, IMG_<stamp>.jpg otherwise.
     */
    public static File createMediaFile(int type, Context context) {
        File dir = new File(getStoragePath(context) + File.separator + context.getString(R.string.temp_folder));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return new File(dir, type == MEDIA_TYPE_VIDEO ? "VID_" + stamp + ".mp4" : "IMG_" + stamp + ".jpg");
    }

    /**
     * Shows an advertised app's logo and name.
     */
    public static void loadLogo(ImageView image, String logoUrl, String appName, TextView text, Context context) {
        text.setText(appName);
        try {
            Glide.with(context).load(logoUrl).into(image);
        } catch (Exception e) {
            Logger.error("AppLogoLoader", e.getMessage());
        }
    }

    /**
     * The server-ad JSON last stored by saveAdDataJson, or null when none is stored.
     */
    public static String getAdDataJson(Context context) {
        File file = new File(context.getFilesDir(), AppConfig.adDataFile);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.error("AppLogoLoader", e.getMessage());
            return null;
        }
    }

    public static void saveAdDataJson(Context context, String json) {
        try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), AppConfig.adDataFile))) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.error("AppLogoLoader", e.getMessage());
        }
    }
}
