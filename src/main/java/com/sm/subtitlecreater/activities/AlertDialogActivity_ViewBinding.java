/*
 * Binds the two buttons of AlertDialogActivity. Each is found in source, cast to
 * AppCompatTextView, stored on the activity and given a debounced listener that calls
 * onViewClicked. unbind clears the fields and listeners, and throws IllegalStateException on a
 * second call.
 */
package com.sm.subtitlecreater.activities;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sm.subtitlecreater.R;

public class AlertDialogActivity_ViewBinding implements Unbinder {
  private AlertDialogActivity target;

  private View viewTvCancel;

  private View viewTvOkay;

  public AlertDialogActivity_ViewBinding(final AlertDialogActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView and castView throw IllegalStateException when the id is missing or the view
    // is not an AppCompatTextView.
    view = Utils.findRequiredView(source, R.id.tvCancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tvCancel, "field 'tvCancel'", AppCompatTextView.class);
    viewTvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvOkay, "field 'tvOkay' and method 'onViewClicked'");
    target.tvOkay = Utils.castView(view, R.id.tvOkay, "field 'tvOkay'", AppCompatTextView.class);
    viewTvOkay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    AlertDialogActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the rest lets the check above catch repeat calls.
    this.target = null;

    target.tvCancel = null;
    target.tvOkay = null;

    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
    viewTvOkay.setOnClickListener(null);
    viewTvOkay = null;
  }
}
