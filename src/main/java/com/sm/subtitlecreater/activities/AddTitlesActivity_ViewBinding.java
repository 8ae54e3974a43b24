/*
 * Connects AddTitlesActivity to its layout. The constructor finds each required view in source,
 * casts it to the field's type and stores it on the activity. It sends clicks on the video view,
 * the play, right-mark, back and add-subtitle buttons to onViewClicked. Views with click handlers
 * are held here so unbind can remove their listeners after clearing the activity's fields. A
 * second unbind throws IllegalStateException.
 */
package com.sm.subtitlecreater.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sm.subtitlecreater.R;
import com.sm.subtitlecreater.utils.view.VideoPlayView;

public class AddTitlesActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which then treats a null target as already unbound.
     */
    private AddTitlesActivity target;

    private View viewVideoPlayerView;

    private View viewIvPlay;

    private View viewIvRightMark;

    private View viewIvBack;

    private View viewIvAddSubtitle;

    public AddTitlesActivity_ViewBinding(final AddTitlesActivity target, View source) {
        this.target = target;

        View view;
        // videoPlayerView both fills a field and takes clicks, so the same found view is cast for
        // the field and given a listener.
        view = Utils.findRequiredView(source, R.id.videoPlayerView, "field 'videoPlayerView' and method 'onViewClicked'");
        target.videoPlayerView = Utils.castView(view, R.id.videoPlayerView, "field 'videoPlayerView'", VideoPlayView.class);
        viewVideoPlayerView = view;
        // Each listener is debounced: taps that come before the main thread re-enables clicks are
        // dropped, so onViewClicked sees one call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivPlay, "field 'ivPlay' and method 'onViewClicked'");
        target.ivPlay = Utils.castView(view, R.id.ivPlay, "field 'ivPlay'", ImageView.class);
        viewIvPlay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // These views take no clicks, so each is found and cast in one step. It throws
        // IllegalStateException, naming the field, if the id is missing or the type differs.
        target.tvStart = Utils.findRequiredViewAsType(source, R.id.tvStart, "field 'tvStart'", AppCompatTextView.class);
        target.seekVideo = Utils.findRequiredViewAsType(source, R.id.seekVideo, "field 'seekVideo'", SeekBar.class);
        target.tvEnd = Utils.findRequiredViewAsType(source, R.id.tvEnd, "field 'tvEnd'", AppCompatTextView.class);
        target.tvTitle1 = Utils.findRequiredViewAsType(source, R.id.tvTitle1, "field 'tvTitle1'", AppCompatTextView.class);
        target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
        target.llSubtitle = Utils.findRequiredViewAsType(source, R.id.llSubtitle, "field 'llSubtitle'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ivRightMark, "field 'ivRightMark' and method 'onViewClicked'");
        target.ivRightMark = Utils.castView(view, R.id.ivRightMark, "field 'ivRightMark'", AppCompatImageView.class);
        viewIvRightMark = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.scrollViewSubTitle = Utils.findRequiredViewAsType(source, R.id.scrollViewSubTitle, "field 'scrollViewSubTitle'", ScrollView.class);
        // ivBack and ivAddSubtitle have no activity field. They are found only to attach listeners
        // and are stored for unbind.
        view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivAddSubtitle, "method 'onViewClicked'");
        viewIvAddSubtitle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        AddTitlesActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes any later unbind fail the check above instead of touching
        // cleared fields.
        this.target = null;

        target.videoPlayerView = null;
        target.ivPlay = null;
        target.tvStart = null;
        target.seekVideo = null;
        target.tvEnd = null;
        target.tvTitle1 = null;
        target.tvToolbarTitle = null;
        target.llSubtitle = null;
        target.ivRightMark = null;
        target.scrollViewSubTitle = null;

        // Removing all five listeners keeps the views from calling onViewClicked on a target whose
        // fields are now null.
        viewVideoPlayerView.setOnClickListener(null);
        viewVideoPlayerView = null;
        viewIvPlay.setOnClickListener(null);
        viewIvPlay = null;
        viewIvRightMark.setOnClickListener(null);
        viewIvRightMark = null;
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewIvAddSubtitle.setOnClickListener(null);
        viewIvAddSubtitle = null;
    }
}
