/*
 * Adds play and pause callbacks to VideoView by overriding start and pause: each calls the
 * platform method first and then notifies the listener, if one is set. The listener hears of every
 * call, even one that doesn't change the playback state.
 */
package com.sm.subtitlecreater.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that tells its OnPlayPauseListener when playback starts or pauses.
 */
public class VideoPlayView extends VideoView {

    public interface OnPlayPauseListener {
        void onVideoPlay();

        void onVideoPause();
    }

    private OnPlayPauseListener playPauseListener;

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPlayPauseListner(OnPlayPauseListener listener) {
        this.playPauseListener = listener;
    }

    @Override
    public void start() {
        super.start();
        if (playPauseListener != null) {
            playPauseListener.onVideoPlay();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (playPauseListener != null) {
            playPauseListener.onVideoPause();
        }
    }
}
