/*
 * Stand-in for RxFFmpeg's io.microshow.rxffmpeg.RxFFmpegInvoke (the RxFFmpeg library, which bundles
 * its own ffmpeg build, is not served here). It hands the command to the machine's ffmpeg program
 * (Debian's ffmpeg on PATH), reads the progress from ffmpeg's own output and calls the subscriber
 * back on the main thread.
 */
package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RxFFmpegInvoke {

    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    private static RxFFmpegInvoke instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized RxFFmpegInvoke getInstance() {
        if (instance == null) {
            instance = new RxFFmpegInvoke();
        }
        return instance;
    }

    /**
     * The command as the library takes it: the first element names the program ("ffmpeg"), the
     * rest are ffmpeg's arguments. Nothing runs until subscribe.
     */
    public Command runCommandRxJava(String[] command) {
        return new Command(command);
    }

    public class Command {
        private final String[] command;

        Command(String[] command) {
            this.command = command.clone();
        }

        /**
         * Starts ffmpeg on a background thread.
         */
        public void subscribe(RxFFmpegSubscriber subscriber) {
            Thread thread = new Thread(() -> run(command, subscriber), "RxFFmpegInvoke");
            thread.setDaemon(true);
            thread.start();
        }
    }

    private void run(String[] command, RxFFmpegSubscriber subscriber) {
        List<String> args = new ArrayList<>();
        args.add("ffmpeg");
        args.addAll(Arrays.asList(command).subList(1, command.length));
        // A "-t <seconds>" output length, when given, is the total the progress is measured
        // against; otherwise the input's Duration line is.
        long totalMs = 0;
        int t = args.indexOf("-t");
        if (t > 0 && t + 1 < args.size()) {
            totalMs = parseSeconds(args.get(t + 1));
        }
        String lastLine = "";
        try {
            ProcessBuilder builder = new ProcessBuilder(args);
            builder.redirectErrorStream(true);
            Process process = builder.start();
            process.getOutputStream().close();
            boolean cancelled = false;
            StringBuilder line = new StringBuilder();
            try (Reader reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)) {
                int c;
                while ((c = reader.read()) != -1) {
                    // ffmpeg ends its progress lines with \r and the others with \n.
                    if (c != '\r' && c != '\n') {
                        line.append((char) c);
                        continue;
                    }
                    String text = line.toString().trim();
                    line.setLength(0);
                    if (text.isEmpty()) {
                        continue;
                    }
                    lastLine = text;
                    if (text.contains("received signal")) {
                        cancelled = true;
                    }
                    Matcher duration = DURATION.matcher(text);
                    if (totalMs == 0 && duration.find()) {
                        totalMs = toMillis(duration);
                    }
                    Matcher time = TIME.matcher(text);
                    if (time.find()) {
                        long timeMs = toMillis(time);
                        int progress = totalMs > 0 ? (int) Math.min(100, timeMs * 100 / totalMs) : 0;
                        mainHandler.post(() -> subscriber.onProgress(progress, timeMs));
                    }
                }
            }
            int exit = process.waitFor();
            if (exit == 0) {
                mainHandler.post(subscriber::onFinish);
            } else if (cancelled) {
                mainHandler.post(subscriber::onCancel);
            } else {
                String message = lastLine;
                mainHandler.post(() -> subscriber.onError(message));
            }
        } catch (IOException | RuntimeException e) {
            mainHandler.post(() -> subscriber.onError(String.valueOf(e.getMessage())));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            mainHandler.post(subscriber::onCancel);
        }
    }

    private static long toMillis(Matcher m) {
        return (Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60) * 1000
                + Math.round(Double.parseDouble(m.group(3)) * 1000);
    }

    private static long parseSeconds(String value) {
        try {
            return Math.round(Double.parseDouble(value) * 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
