/*
 * Connects the activity's view fields to the views in its layout and routes taps on four views to
 * the activity's onClick. The constructor looks each view up by id in source and stores it on the
 * target. It also keeps the clickable views in fields, so unbind can detach their listeners.
 * unbind clears the target and every field it set, and may run only once.
 */
package com.sm.subtitlecreater.activities;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sm.subtitlecreater.R;
import com.sm.subtitlecreater.customVideoViews.TileView;
import com.sm.subtitlecreater.customVideoViews.VideoTimeLineView;
import com.sm.subtitlecreater.utils.view.VideoPlayView;

public class VideoTrimingActvity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the bindings as already released.
     */
    private VideoTrimingActvity target;

    /**
     * Kept only so that unbind can remove their click listeners.
     */
    private View backView;
    private View rightMarkView;
    private View playView;
    private View rlVideoView;

    public VideoTrimingActvity_ViewBinding(VideoTrimingActvity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from source; the description string names
        // the field and method in that error.
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onClick'");
        target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
        backView = view;
        // Debounced listener, so quick repeated taps dispatch once; it forwards to the activity's
        // shared onClick, which switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.ivRightMark, "field 'ivRightMark' and method 'onClick'");
        target.ivRightMark = Utils.castView(view, R.id.ivRightMark, "field 'ivRightMark'", AppCompatImageView.class);
        rightMarkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views without click handlers are looked up and cast in one step.
        target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", VideoPlayView.class);
        view = Utils.findRequiredView(source, R.id.ivPlay, "field 'ivPlay' and method 'onClick'");
        target.ivPlay = Utils.castView(view, R.id.ivPlay, "field 'ivPlay'", AppCompatImageView.class);
        playView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.timeLineView = Utils.findRequiredViewAsType(source, R.id.timeLineView, "field 'timeLineView'", TileView.class);
        target.videoTimeLine = Utils.findRequiredViewAsType(source, R.id.videoTimeLineView, "field 'videoTimeLine'", VideoTimeLineView.class);
        target.tvStart = Utils.findRequiredViewAsType(source, R.id.tvStart, "field 'tvStart'", AppCompatTextView.class);
        target.seekVideo = Utils.findRequiredViewAsType(source, R.id.seekVideo, "field 'seekVideo'", AppCompatSeekBar.class);
        target.tvEnd = Utils.findRequiredViewAsType(source, R.id.tvEnd, "field 'tvEnd'", AppCompatTextView.class);
        target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
        // rlVideo has no field on the activity; it is looked up only to attach a click listener.
        view = Utils.findRequiredView(source, R.id.rlVideo, "method 'onClick'");
        rlVideoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        VideoTrimingActvity target = this.target;
        // A second unbind call throws, since target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.tvToolbarTitle = null;
        target.ivRightMark = null;
        target.videoView = null;
        target.ivPlay = null;
        target.timeLineView = null;
        target.videoTimeLine = null;
        target.tvStart = null;
        target.seekVideo = null;
        target.tvEnd = null;
        target.rlAds = null;

        // Listeners are removed and references dropped, so the views no longer point back to the
        // activity.
        backView.setOnClickListener(null);
        backView = null;
        rightMarkView.setOnClickListener(null);
        rightMarkView = null;
        playView.setOnClickListener(null);
        playView = null;
        rlVideoView.setOnClickListener(null);
        rlVideoView = null;
    }
}
