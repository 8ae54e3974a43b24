/*
 * Launches SplashActivity against a local StubServer, then follows the chain of started activities
 * by building each started intent as the new front activity until the app stops starting any. It
 * then draws the front window, and any dialog still showing, into one bitmap and writes it as a
 * PNG.
 */
package com.sm.subtitlecreater;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.sm.subtitlecreater.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.StubServer;

/**
 * The app's start, as the host does it: the stub server answers on this machine, the launcher activity
 * starts, the main looper runs until the start settles (each activity it starts is started in turn),
 * and the screen in front is saved to target/start.png. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The server serves files from stubs/server/data on port 8089 and is stopped in the
        // finally block even if the test fails.
        StubServer server = StubServer.start(8089, new File("stubs/server/data"));
        try {
            Activity front = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // quiet counts checks in a row that found no new activity; any start resets it to 0,
            // so the loop ends after 20 empty checks, about 2 s of real and 2 s of looper time.
            for (int quiet = 0; quiet < 20; ) {
                // The real sleep lets background threads, such as network calls, make progress;
                // idleFor then runs the main-thread work they posted and advances the looper
                // clock.
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Intent next = shadowOf(front).getNextStartedActivity();
                if (next == null) {
                    quiet++;
                    continue;
                }
                quiet = 0;
                // The activity is rebuilt from the started intent, so it receives the same extras
                // the app sent.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                front = Robolectric.buildActivity(type, next).setup().get();
            }
            View screen = front.getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(shot);
            screen.draw(canvas);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View window = dialog.getWindow().getDecorView();
                // The dialog's window is drawn centred over the activity, roughly where it appears
                // on a device.
                canvas.translate((shot.getWidth() - window.getWidth()) / 2f, (shot.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
            }
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Started; screen in front: " + front.getClass().getSimpleName() + ", saved to target/start.png");
        } finally {
            server.stop();
        }
    }
}
