/*
 * Connects AddTextActivity to its layout. The constructor finds each view in source, casts it to
 * the field's type and stores it. It routes clicks on ivClear, ivBack, rlvideoview and ivDone to
 * onViewClicked. The clickable views are also kept here so unbind can detach their listeners after
 * clearing the activity's fields. A second unbind throws IllegalStateException.
 */
package com.sm.subtitlecreater.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sm.subtitlecreater.R;

public class AddTextActivity_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind. A null target marks the bindings as already cleared.
     */
    private AddTextActivity target;

    private View viewIvBack;

    private View viewIvClear;

    private View viewIvDone;

    private View viewRlvideoview;

    public AddTextActivity_ViewBinding(final AddTextActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws IllegalStateException, naming the field, if the id is
        // absent from the layout or the view has another type.
        target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.videoPlayer, "field 'videoPlayer'", VideoView.class);
        target.edtTitle = Utils.findRequiredViewAsType(source, R.id.edtTitle, "field 'edtTitle'", AppCompatEditText.class);
        view = Utils.findRequiredView(source, R.id.ivClear, "field 'ivClear' and method 'onViewClicked'");
        target.ivClear = Utils.castView(view, R.id.ivClear, "field 'ivClear'", ImageView.class);
        viewIvClear = view;
        // DebouncingOnClickListener drops further taps until the main thread re-enables clicks, so
        // a fast double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ivPlay = Utils.findRequiredViewAsType(source, R.id.ivPlay, "field 'ivPlay'", AppCompatImageView.class);
        view = Utils.findRequiredView(source, R.id.rlvideoview, "field 'rlvideoview' and method 'onViewClicked'");
        target.rlvideoview = Utils.castView(view, R.id.rlvideoview, "field 'rlvideoview'", RelativeLayout.class);
        viewRlvideoview = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rlRootLayout = Utils.findRequiredViewAsType(source, R.id.rlRootLayout, "field 'rlRootLayout'", RelativeLayout.class);
        // ivDone has no field in the activity, so it is found only to attach the listener and kept
        // for unbind.
        view = Utils.findRequiredView(source, R.id.ivDone, "method 'onViewClicked'");
        viewIvDone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        AddTextActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the views, so a second unbind fails at the null check above.
        this.target = null;

        target.videoPlayer = null;
        target.edtTitle = null;
        target.ivClear = null;
        target.ivBack = null;
        target.ivPlay = null;
        target.rlvideoview = null;
        target.rlRootLayout = null;

        // Detaching the listeners stops these views from calling into the activity after its
        // fields are nulled.
        viewIvClear.setOnClickListener(null);
        viewIvClear = null;
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewRlvideoview.setOnClickListener(null);
        viewRlvideoview = null;
        viewIvDone.setOnClickListener(null);
        viewIvDone = null;
    }
}
