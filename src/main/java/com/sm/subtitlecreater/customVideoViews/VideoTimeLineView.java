package com.sm.subtitlecreater.customVideoViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two handles over the length of a video. The left handle marks the start and the right one the
 * end of the chosen range; dragging either tells the listener the new time in milliseconds.
 */
public class VideoTimeLineView extends View {

    public interface OnProgressChangeListener {
        void onProgressChange(boolean isStart, long time);
    }

    private final Paint handlePaint = new Paint();
    private final Paint shadowPaint = new Paint();
    private final float handleWidth;
    private long videoLength;
    /**
     * Both ends as fractions of the video, 0..1.
     */
    private float leftProgress = 0f;
    private float rightProgress = 1f;
    private boolean draggingLeft;
    private boolean draggingRight;
    private float touchOffset;
    private OnProgressChangeListener listener;

    public VideoTimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleWidth = 12 * getResources().getDisplayMetrics().density;
        handlePaint.setColor(Color.WHITE);
        shadowPaint.setColor(0x99000000);
    }

    /**
     * Reads the video's length and puts the handles back at its two ends. The length stays 0
     * when the file has no duration.
     */
    public void setVideoPath(String path) {
        videoLength = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getContext(), Uri.parse(path));
            videoLength = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        leftProgress = 0f;
        rightProgress = 1f;
        invalidate();
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Start of the range in ms.
     */
    public long getLeftProgress() {
        return (long) (leftProgress * videoLength);
    }

    /**
     * Length of the whole video in ms.
     */
    public long getVideoLength() {
        return videoLength;
    }

    /**
     * The width the handles travel over; each handle sits beside its end, so the range between the
     * handles' inner edges is the chosen part.
     */
    private float trackWidth() {
        return Math.max(1f, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * handleWidth);
    }

    private float leftHandleX() {
        return getPaddingLeft() + leftProgress * trackWidth();
    }

    private float rightHandleX() {
        return getPaddingLeft() + handleWidth + rightProgress * trackWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize((int) (4 * handleWidth), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float left = leftHandleX();
        float right = rightHandleX();
        canvas.drawRect(getPaddingLeft(), top, left, bottom, shadowPaint);
        canvas.drawRect(right + handleWidth, top, getWidth() - getPaddingRight(), bottom, shadowPaint);
        canvas.drawRect(left, top, left + handleWidth, bottom, handlePaint);
        canvas.drawRect(right, top, right + handleWidth, bottom, handlePaint);
        canvas.drawRect(left + handleWidth, top, right, top + handleWidth / 4, handlePaint);
        canvas.drawRect(left + handleWidth, bottom - handleWidth / 4, right, bottom, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch within a handle's width of it picks that handle; the nearer one wins.
                float slop = handleWidth;
                float left = leftHandleX();
                float right = rightHandleX();
                boolean nearLeft = x >= left - slop && x <= left + handleWidth + slop;
                boolean nearRight = x >= right - slop && x <= right + handleWidth + slop;
                if (nearLeft && nearRight) {
                    nearLeft = Math.abs(x - left) <= Math.abs(x - right);
                    nearRight = !nearLeft;
                }
                draggingLeft = nearLeft;
                draggingRight = !nearLeft && nearRight;
                if (!draggingLeft && !draggingRight) {
                    return false;
                }
                touchOffset = x - (draggingLeft ? left : right);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!draggingLeft && !draggingRight) {
                    return false;
                }
                // The handles may not pass each other.
                if (draggingLeft) {
                    float progress = (x - touchOffset - getPaddingLeft()) / trackWidth();
                    leftProgress = Math.max(0f, Math.min(progress, rightProgress));
                } else {
                    float progress = (x - touchOffset - getPaddingLeft() - handleWidth) / trackWidth();
                    rightProgress = Math.min(1f, Math.max(progress, leftProgress));
                }
                invalidate();
                if (listener != null) {
                    listener.onProgressChange(draggingLeft, (long) ((draggingLeft ? leftProgress : rightProgress) * videoLength));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                draggingLeft = false;
                draggingRight = false;
                return true;
            default:
                return false;
        }
    }
}
