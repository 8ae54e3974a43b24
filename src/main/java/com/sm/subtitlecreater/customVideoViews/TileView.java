/*
 * Draws a strip of video frames side by side as square tiles of the frame-strip height, with
 * enough tiles to cover the view width. Setting a video, or a width change while a video is set,
 * hands frame extraction to BackgroundExecutor. The finished frames go through the nested
 * dispatcher's main-looper handler, are swapped in, and the view is redrawn. Until frames arrive
 * nothing is drawn.
 */
package com.sm.subtitlecreater.customVideoViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.LongSparseArray;
import android.view.View;

import com.sm.subtitlecreater.R;

import java.util.HashMap;
import java.util.Map;

public class TileView extends View {

    private Uri videoUri;
    private LongSparseArray<Bitmap> frames;
    private int thumbHeight;
    private int viewWidth;

    public TileView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        frames = null;
        viewWidth = 0;

        loadThumbHeight();

    }

    /**
     * Runs tasks on the main thread; keyed tasks share a reference-counted token.
     */
    public final class KeyedTaskDispatcher {
        private KeyedTaskDispatcher() {
        }

        private final class TaskToken {

            /**
             * Number of posted tasks holding this token; release removes the map entry when it
             * reaches zero.
             */
            int refCount;

            final String key;

            private TaskToken(final String key) {
                super();

                this.refCount = 0;
                this.key = key;
            }

        }

        /**
         * Maps each key to its live token so posts under the same key share one token; all access
         * is synchronized on the map itself.
         */
        private final Map<String, TaskToken> pendingTasks;

        {
            this.pendingTasks = new HashMap<String, TaskToken>();
        }

        private final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(final Message message) {
                final Runnable runnable;

                runnable = message.getCallback();

                if (runnable == null) {
                    super.handleMessage(message);
                } else {
                    runnable.run();
                    release((TaskToken) message.obj);
                }
            }
        };

        /**
         * An empty key posts the runnable plainly after the delay. Any other key takes a reference
         * on that key's token and posts it with the token at an uptime-based time, e.g. delay 0 at
         * uptime 5000 runs at 5000.
         */
        public void post(final String key, final Runnable runnable,
                         final long delay) {
            if ("".equals(key)) {
                this.handler.postDelayed(runnable, delay);
            } else {
                this.handler.postAtTime(runnable, this.acquire(key),
                        SystemClock.uptimeMillis() + delay);
            }
        }

        /**
         * Returns the key's existing token or creates one, then counts the new reference; two
         * posts under one key before any release share a token with count 2.
         */
        private TaskToken acquire(final String key) {
            synchronized (this.pendingTasks) {
                TaskToken token;

                token = this.pendingTasks.get(key);

                if (token == null) {
                    token = new TaskToken(key);
                    this.pendingTasks.put(key, token);
                }

                ++token.refCount;

                return token;
            }
        }

        /**
         * At zero the key's entry is removed, and if the map held a different token for that key
         * by then, that token is put back.
         */
        private void release(final TaskToken token) {
            synchronized (this.pendingTasks) {
                if (--token.refCount == 0) {
                    final String key;
                    final TaskToken real_token;

                    key = token.key;
                    real_token = this.pendingTasks.remove(key);

                    if (real_token != token) {
                        this.pendingTasks.put(key, real_token);
                    }
                }
            }
        }
    }

    /**
     * Splits the duration into one interval per tile, takes the closest sync frame at the start of
     * each interval and scales it to a thumbHeight square. E.g. viewWidth 1000 and thumbHeight 120
     * give ceil(8.33) = 9 tiles, and a 60 s video (60,000,000 µs) gives an interval of 6,666,666
     * µs.
     */
    private void loadFrames() {

        BackgroundExecutor.execute(
                new BackgroundExecutor.Task("", 0L, "") {
                    @Override
                    public void run() {
                        try {

                            final LongSparseArray<Bitmap> newFrames = new LongSparseArray<Bitmap>();
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(getContext(), videoUri);

                            // The duration metadata is in milliseconds and getFrameAtTime takes
                            // microseconds, hence the factor 1000.
                            long totalDuration = Integer.parseInt(retriever
                                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000L;
                            int width = thumbHeight, height = thumbHeight;

                            long numThumbs = (int) Math.ceil(((float) viewWidth) / width);

                            // Before layout viewWidth is 0, so ceil gives 0; 1000 tiles are taken
                            // instead, which also keeps the interval division from dividing by
                            // zero.
                            if (numThumbs == 0) {
                                numThumbs = 1000;
                            }

                            final long interval = totalDuration / numThumbs;
                            Bitmap bitmap = null;
                            for (int i = 0; i < numThumbs; ++i) {
                                int actWidth = width;
                                bitmap = retriever.getFrameAtTime(i * interval,
                                        MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                                try {
                                    // A null frame makes scaling throw and is stored as null,
                                    // which onDraw skips; any other scaling failure keeps the
                                    // unscaled frame.
                                    bitmap = Bitmap.createScaledBitmap(bitmap, actWidth, height, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                newFrames.put(i, bitmap);
                            }
                            retriever.release();
                            setFrames(newFrames);
                        } catch (final Throwable e) {
                            Thread.getDefaultUncaughtExceptionHandler()
                                    .uncaughtException(Thread.currentThread(), e);
                        }
                    }

                }
        );
    }

    /**
     * loadFrames runs off the main thread, so the frames are swapped and redrawn on the main
     * looper.
     */
    private void setFrames(LongSparseArray<Bitmap> frames) {
        // A fresh dispatcher with an empty key makes this a plain main-looper post with no token.
        new KeyedTaskDispatcher().post("", () -> {
            TileView.this.frames = frames;

            invalidate();

        }, 0L);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (frames == null) {
            return;
        }

        // Tiles are laid left to right in key order, each advancing x by its own bitmap width, and
        // null frames are skipped, so the next tile closes the gap.
        canvas.save();
        int x = 0;
        for (int i = 0; i < frames.size(); ++i) {
            Bitmap bitmap = frames.get(i);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, x, 0, null);
                x += bitmap.getWidth();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = resolveSizeAndState(
                getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight(),
                widthMeasureSpec,
                1);
        // Height is padding plus thumbHeight, and width follows the parent's spec.
        final int height = resolveSizeAndState(
                getPaddingTop() + thumbHeight + getPaddingBottom(),
                heightMeasureSpec,
                1);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        viewWidth = width;
        // Only a width change with a video already set reloads frames; a height-only change keeps
        // the current strip.
        if (width != oldWidth && videoUri != null) {
            loadFrames();
        }

    }

    /**
     * This loads at once even before layout, when viewWidth is 0 and the 1000-tile path runs; the
     * later width change loads again.
     */
    public void setVideo(Uri uri) {
        this.videoUri = uri;
        loadFrames();
    }


    private void loadThumbHeight() {
        thumbHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.frames_video_height);
    }

}
