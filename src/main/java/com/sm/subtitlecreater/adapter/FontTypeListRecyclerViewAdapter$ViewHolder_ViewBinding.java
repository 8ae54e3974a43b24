/*
 * Binds the font row holder's text view from an inflated row view and clears the reference again
 * on unbind. The constructor looks the view up by id and type, failing if the row lacks it. unbind
 * drops the target first, so a second call throws instead of running twice.
 */
package com.sm.subtitlecreater.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sm.subtitlecreater.R;

public class FontTypeListRecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FontTypeListRecyclerViewAdapter.ViewHolder target;

  public FontTypeListRecyclerViewAdapter$ViewHolder_ViewBinding(FontTypeListRecyclerViewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvFontType = Utils.findRequiredViewAsType(source, R.id.tvFontType, "field 'tvFontType'", TextView.class);
  }

  @Override
  public void unbind() {
    FontTypeListRecyclerViewAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFontType = null;
  }
}
