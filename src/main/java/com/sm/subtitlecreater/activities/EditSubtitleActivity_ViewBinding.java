/*
 * Looks up every view of the EditSubtitleActivity screen from a source view, stores each in the
 * activity's fields, and attaches debounced click listeners that all forward to the activity's
 * single onClick(View). Views that get a listener are also kept in this binder's private fields,
 * because unbind still needs them after the activity's fields are cleared. The constructor must
 * run before the activity reads these fields, and unbind may run only once. unbind nulls the
 * activity's 35 view fields, then detaches and drops the 21 stored listener views.
 */
package com.sm.subtitlecreater.activities;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sm.subtitlecreater.R;
import com.sm.subtitlecreater.utils.view.CustomRecyclerView;
import com.sm.subtitlecreater.utils.view.VideoPlayView;

public class EditSubtitleActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; that null state is what makes a second unbind
   * throw.
   */
  private EditSubtitleActivity target;

  /**
   * Kept apart from target.ivBack so unbind can still reach the view and remove its listener; each
   * viewXxx field below plays the same role for one clickable view.
   */
  private View viewIvBack;

  private View viewIvRightMark;

  private View viewVideoPlayer;

  private View viewIvPlay;

  private View viewSeekVideo;

  private View viewIvColor;

  private View viewIvFontType;

  private View viewIvFontSize;

  private View viewIvColorPicker;

  private View viewIvWhite;

  private View viewIvRed;

  private View viewIvOrange;

  private View viewIvYellow;

  private View viewIvChartreuseGreen;

  private View viewIvCyan;

  private View viewIvAzure;

  private View viewIvBlue;

  private View viewIvViolet;

  private View viewIvMagenta;

  private View viewIvRose;

  private View viewIvAddSubtitle;

  /**
   * If any required id is missing or has the wrong class, ButterKnife's helper throws and the
   * constructor stops. The views bound so far stay assigned with their listeners attached, and no
   * binder is returned that could unbind them.
   */
  public EditSubtitleActivity_ViewBinding(final EditSubtitleActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: it holds the untyped lookup result long enough to cast it
    // into the activity field, remember it in the matching viewXxx field and attach the listener.
    View view;
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
    viewIvBack = view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier debounced click is
    // still being handled, so a double tap does not run onClick twice. The anonymous class
    // captures the final target parameter, not this.target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener in this constructor passes the clicked view itself, so onClick has to
        // tell the sources apart by that view or its id.
        target.onClick(v);
      }
    });
    // Display-only views such as the toolbar title are typed directly with findRequiredViewAsType
    // and get no binder field, since they have no listener to remove later.
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.ivRightMark, "field 'ivRightMark' and method 'onClick'");
    target.ivRightMark = Utils.castView(view, R.id.ivRightMark, "field 'ivRightMark'", AppCompatImageView.class);
    viewIvRightMark = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The video surface is a VideoPlayView and is registered for clicks like the buttons, so a tap
    // on the player also reaches onClick.
    view = Utils.findRequiredView(source, R.id.videoPlayer, "field 'videoPlayer' and method 'onClick'");
    target.videoPlayer = Utils.castView(view, R.id.videoPlayer, "field 'videoPlayer'", VideoPlayView.class);
    viewVideoPlayer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivPlay, "field 'ivPlay' and method 'onClick'");
    target.ivPlay = Utils.castView(view, R.id.ivPlay, "field 'ivPlay'", AppCompatImageView.class);
    viewIvPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvTitle1 = Utils.findRequiredViewAsType(source, R.id.tvTitle1, "field 'tvTitle1'", AppCompatTextView.class);
    target.tvStart = Utils.findRequiredViewAsType(source, R.id.tvStart, "field 'tvStart'", AppCompatTextView.class);
    // The seek bar is bound as an AppCompatSeekBar and given only a click listener; progress
    // changes are not reported through this binder.
    view = Utils.findRequiredView(source, R.id.seekVideo, "field 'seekVideo' and method 'onClick'");
    target.seekVideo = Utils.castView(view, R.id.seekVideo, "field 'seekVideo'", AppCompatSeekBar.class);
    viewSeekVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvEnd = Utils.findRequiredViewAsType(source, R.id.tvEnd, "field 'tvEnd'", AppCompatTextView.class);
    target.tvBmpTitle = Utils.findRequiredViewAsType(source, R.id.tvBmpTitle, "field 'tvBmpTitle'", AppCompatTextView.class);
    // rlBitmapView is bound as a plain RelativeLayout container with no listener.
    target.rlBitmapView = Utils.findRequiredViewAsType(source, R.id.rlBitmapView, "field 'rlBitmapView'", RelativeLayout.class);
    // The color, font type and font size controls each pair a clickable image view with a text
    // label bound right after it; only the image view gets a listener.
    view = Utils.findRequiredView(source, R.id.ivColor, "field 'ivColor' and method 'onClick'");
    target.ivColor = Utils.castView(view, R.id.ivColor, "field 'ivColor'", AppCompatImageView.class);
    viewIvColor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvColor = Utils.findRequiredViewAsType(source, R.id.tvColor, "field 'tvColor'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.ivFontType, "field 'ivFontType' and method 'onClick'");
    target.ivFontType = Utils.castView(view, R.id.ivFontType, "field 'ivFontType'", AppCompatImageView.class);
    viewIvFontType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvFontType = Utils.findRequiredViewAsType(source, R.id.tvFontType, "field 'tvFontType'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.ivFontSize, "field 'ivFontSize' and method 'onClick'");
    target.ivFontSize = Utils.castView(view, R.id.ivFontSize, "field 'ivFontSize'", AppCompatImageView.class);
    viewIvFontSize = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvFontSize = Utils.findRequiredViewAsType(source, R.id.tvFontSize, "field 'tvFontSize'", AppCompatTextView.class);
    // rvFontType must be a CustomRecyclerView and sbSize an AppCompatSeekBar; neither gets a
    // listener here, so item or progress handling is not set up by this binder.
    target.rvFontType = Utils.findRequiredViewAsType(source, R.id.rvFontType, "field 'rvFontType'", CustomRecyclerView.class);
    target.sbSize = Utils.findRequiredViewAsType(source, R.id.sbSize, "field 'sbSize'", AppCompatSeekBar.class);
    target.tvFontSizePreview = Utils.findRequiredViewAsType(source, R.id.tvFontSizePreview, "field 'tvFontSizePreview'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.ivColorPicker, "field 'ivColorPicker' and method 'onClick'");
    target.ivColorPicker = Utils.castView(view, R.id.ivColorPicker, "field 'ivColorPicker'", AppCompatImageView.class);
    viewIvColorPicker = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The swatches from ivWhite through ivRose follow the same pattern, each sending its own view
    // to onClick.
    view = Utils.findRequiredView(source, R.id.ivWhite, "field 'ivWhite' and method 'onClick'");
    target.ivWhite = Utils.castView(view, R.id.ivWhite, "field 'ivWhite'", AppCompatImageView.class);
    viewIvWhite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivRed, "field 'ivRed' and method 'onClick'");
    target.ivRed = Utils.castView(view, R.id.ivRed, "field 'ivRed'", AppCompatImageView.class);
    viewIvRed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivOrange, "field 'ivOrange' and method 'onClick'");
    target.ivOrange = Utils.castView(view, R.id.ivOrange, "field 'ivOrange'", AppCompatImageView.class);
    viewIvOrange = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivYellow, "field 'ivYellow' and method 'onClick'");
    target.ivYellow = Utils.castView(view, R.id.ivYellow, "field 'ivYellow'", AppCompatImageView.class);
    viewIvYellow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivChartreuseGreen, "field 'ivChartreuseGreen' and method 'onClick'");
    target.ivChartreuseGreen = Utils.castView(view, R.id.ivChartreuseGreen, "field 'ivChartreuseGreen'", AppCompatImageView.class);
    viewIvChartreuseGreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivCyan, "field 'ivCyan' and method 'onClick'");
    target.ivCyan = Utils.castView(view, R.id.ivCyan, "field 'ivCyan'", AppCompatImageView.class);
    viewIvCyan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivAzure, "field 'ivAzure' and method 'onClick'");
    target.ivAzure = Utils.castView(view, R.id.ivAzure, "field 'ivAzure'", AppCompatImageView.class);
    viewIvAzure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBlue, "field 'ivBlue' and method 'onClick'");
    target.ivBlue = Utils.castView(view, R.id.ivBlue, "field 'ivBlue'", AppCompatImageView.class);
    viewIvBlue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivViolet, "field 'ivViolet' and method 'onClick'");
    target.ivViolet = Utils.castView(view, R.id.ivViolet, "field 'ivViolet'", AppCompatImageView.class);
    viewIvViolet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivMagenta, "field 'ivMagenta' and method 'onClick'");
    target.ivMagenta = Utils.castView(view, R.id.ivMagenta, "field 'ivMagenta'", AppCompatImageView.class);
    viewIvMagenta = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivRose, "field 'ivRose' and method 'onClick'");
    target.ivRose = Utils.castView(view, R.id.ivRose, "field 'ivRose'", AppCompatImageView.class);
    viewIvRose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // colorGroup is a ConstraintLayout Group, which sets the visibility of the views it references
    // together; it is bound without a listener.
    target.colorGroup = Utils.findRequiredViewAsType(source, R.id.colorGroup, "field 'colorGroup'", Group.class);
    view = Utils.findRequiredView(source, R.id.ivAddSubtitle, "field 'ivAddSubtitle' and method 'onClick'");
    target.ivAddSubtitle = Utils.castView(view, R.id.ivAddSubtitle, "field 'ivAddSubtitle'", AppCompatImageView.class);
    viewIvAddSubtitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // rlBottomView is the last lookup, so a missing id here is reported only after every listener
    // above has been attached.
    target.rlBottomView = Utils.findRequiredViewAsType(source, R.id.rlBottomView, "field 'rlBottomView'", RelativeLayout.class);
  }

  /**
   * unbind copies target to a local and nulls the binder's own reference before clearing anything,
   * so a repeated call fails at the check.
   */
  @Override
  public void unbind() {
    EditSubtitleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are cleared first, dropping its references to views; the binder's own
    // view references are handled below.
    target.ivBack = null;
    target.tvToolbarTitle = null;
    target.ivRightMark = null;
    target.videoPlayer = null;
    target.ivPlay = null;
    target.tvTitle1 = null;
    target.tvStart = null;
    target.seekVideo = null;
    target.tvEnd = null;
    target.tvBmpTitle = null;
    target.rlBitmapView = null;
    target.ivColor = null;
    target.tvColor = null;
    target.ivFontType = null;
    target.tvFontType = null;
    target.ivFontSize = null;
    target.tvFontSize = null;
    target.rvFontType = null;
    target.sbSize = null;
    target.tvFontSizePreview = null;
    target.ivColorPicker = null;
    target.ivWhite = null;
    target.ivRed = null;
    target.ivOrange = null;
    target.ivYellow = null;
    target.ivChartreuseGreen = null;
    target.ivCyan = null;
    target.ivAzure = null;
    target.ivBlue = null;
    target.ivViolet = null;
    target.ivMagenta = null;
    target.ivRose = null;
    target.colorGroup = null;
    target.ivAddSubtitle = null;
    target.rlBottomView = null;

    // Each listener holds the target captured in the constructor, so removing it is what stops the
    // views from keeping the activity reachable; nulling the viewXxx field then drops the binder's
    // hold on the view.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvRightMark.setOnClickListener(null);
    viewIvRightMark = null;
    viewVideoPlayer.setOnClickListener(null);
    viewVideoPlayer = null;
    viewIvPlay.setOnClickListener(null);
    viewIvPlay = null;
    viewSeekVideo.setOnClickListener(null);
    viewSeekVideo = null;
    viewIvColor.setOnClickListener(null);
    viewIvColor = null;
    viewIvFontType.setOnClickListener(null);
    viewIvFontType = null;
    viewIvFontSize.setOnClickListener(null);
    viewIvFontSize = null;
    viewIvColorPicker.setOnClickListener(null);
    viewIvColorPicker = null;
    viewIvWhite.setOnClickListener(null);
    viewIvWhite = null;
    viewIvRed.setOnClickListener(null);
    viewIvRed = null;
    viewIvOrange.setOnClickListener(null);
    viewIvOrange = null;
    viewIvYellow.setOnClickListener(null);
    viewIvYellow = null;
    viewIvChartreuseGreen.setOnClickListener(null);
    viewIvChartreuseGreen = null;
    viewIvCyan.setOnClickListener(null);
    viewIvCyan = null;
    viewIvAzure.setOnClickListener(null);
    viewIvAzure = null;
    viewIvBlue.setOnClickListener(null);
    viewIvBlue = null;
    viewIvViolet.setOnClickListener(null);
    viewIvViolet = null;
    viewIvMagenta.setOnClickListener(null);
    viewIvMagenta = null;
    viewIvRose.setOnClickListener(null);
    viewIvRose = null;
    // ivAddSubtitle is the last stored listener view. A new clickable binding needs its own field,
    // a constructor entry and a matching pair of lines here, or its listener outlives unbind.
    viewIvAddSubtitle.setOnClickListener(null);
    viewIvAddSubtitle = null;
  }
}
