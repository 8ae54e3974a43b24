/*
 * Binds MainActivity's fields to views in the given layout and routes clicks on six image views to
 * onViewClicked. Each lookup throws if its id is missing from the layout, so the layout must
 * contain every id below. unbind clears the fields and listeners, and it may run only once.
 */
package com.sm.subtitlecreater.activities;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sm.subtitlecreater.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    /**
     * The six view fields are kept only so that unbind can detach their click listeners.
     */
    private View viewIvInApp;

    private View viewIvSetting;

    private View viewIvAppCenter;

    private View viewIvGallery;

    private View viewIvCamera;

    private View viewIvSaved;

    /**
     * ivGallery, ivCamera and ivSaved get listeners but no activity field, because MainActivity
     * declares none for them.
     */
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.ivInApp, "field 'ivInApp' and method 'onViewClicked'");
        target.ivInApp = Utils.castView(view, R.id.ivInApp, "field 'ivInApp'", AppCompatImageView.class);
        viewIvInApp = view;
        // A debouncing listener ignores a second click posted before the first is handled, so a
        // double tap does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivSetting, "field 'ivSetting' and method 'onViewClicked'");
        target.ivSetting = Utils.castView(view, R.id.ivSetting, "field 'ivSetting'", AppCompatImageView.class);
        viewIvSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.flNativeAd = Utils.findRequiredViewAsType(source, R.id.flNativeAd, "field 'flNativeAd'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.ivAppCenter, "field 'ivAppCenter' and method 'onViewClicked'");
        target.ivAppCenter = Utils.castView(view, R.id.ivAppCenter, "field 'ivAppCenter'", AppCompatImageView.class);
        viewIvAppCenter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The description passed here only names the method, since no field is assigned.
        view = Utils.findRequiredView(source, R.id.ivGallery, "method 'onViewClicked'");
        viewIvGallery = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivCamera, "method 'onViewClicked'");
        viewIvCamera = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivSaved, "method 'onViewClicked'");
        viewIvSaved = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind call throws, because target was already set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields lets the activity drop its references to these views.
        target.tvToolbarTitle = null;
        target.ivInApp = null;
        target.ivSetting = null;
        target.flNativeAd = null;
        target.ivAppCenter = null;

        viewIvInApp.setOnClickListener(null);
        viewIvInApp = null;
        viewIvSetting.setOnClickListener(null);
        viewIvSetting = null;
        viewIvAppCenter.setOnClickListener(null);
        viewIvAppCenter = null;
        viewIvGallery.setOnClickListener(null);
        viewIvGallery = null;
        viewIvCamera.setOnClickListener(null);
        viewIvCamera = null;
        viewIvSaved.setOnClickListener(null);
        viewIvSaved = null;
    }
}
