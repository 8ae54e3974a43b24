/*
 * Binds the five views of a saved-video row holder (share icon, select icon, thumbnail, name and
 * duration) from an inflated row, and nulls them on unbind. Each lookup is by id and type and
 * fails if the row lacks that view. The target is dropped before the fields are cleared, so a
 * second unbind throws rather than clearing twice.
 */
package com.sm.subtitlecreater.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sm.subtitlecreater.R;

public class VideoSavedListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VideoSavedListAdapter.ViewHolder target;

  public VideoSavedListAdapter$ViewHolder_ViewBinding(VideoSavedListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.icShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'icShare'", ImageView.class);
    target.iv_select = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'iv_select'", ImageView.class);
    target.ivVideoThumb = Utils.findRequiredViewAsType(source, R.id.ivVideoThumb, "field 'ivVideoThumb'", ImageView.class);
    target.tvVideoName = Utils.findRequiredViewAsType(source, R.id.tvVideoName, "field 'tvVideoName'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoSavedListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icShare = null;
    target.iv_select = null;
    target.ivVideoThumb = null;
    target.tvVideoName = null;
    target.tvDuration = null;
  }
}
