package com.sm.subtitlecreater.customVideoViews;

/**
 * Told by CustomRangeSeekBar when a thumb is placed, pressed, dragged or released. Values are on
 * the bar's 0..100 scale; thumbIndex 0 is the start and 1 the end.
 */
public interface RangeSeekBarListener {
    void onValueChanged(CustomRangeSeekBar rangeSeekBar, int thumbIndex, float value);

    void onTouchDown(CustomRangeSeekBar rangeSeekBar, int thumbIndex, float value);

    void onTouchUp(CustomRangeSeekBar rangeSeekBar, int thumbIndex, float value);

    void onTouchMove(CustomRangeSeekBar rangeSeekBar, int thumbIndex, float value);
}
