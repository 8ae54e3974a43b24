/*
 * A two-thumb horizontal range bar whose thumbs map pixel positions to values from 0 to 100. The
 * first measure fixes the pixel range and places thumb 0 at value 0 on the left and thumb 1 at
 * value 100 on the right. Dragging moves the thumb under the finger, stops it at the other thumb
 * or the bar's end, and pulls the other thumb along when their gap would exceed thumbDistance,
 * which reset takes from the current positions. Each position change recomputes the thumb's value
 * and reports it to the listeners; drawing shades the area outside the range and paints the thumb
 * bitmaps.
 */
package com.sm.subtitlecreater.customVideoViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.sm.subtitlecreater.R;

import java.util.ArrayList;
import java.util.List;

public class CustomRangeSeekBar extends View {

    private final Paint shadowPaint = new Paint();
    private final Paint linePaint = new Paint();
    private List<RangeThumb> thumbs;
    private List<RangeSeekBarListener> listeners;
    /**
     * Index of the thumb being dragged; a down that misses both thumbs sets it to -1 and is not
     * consumed.
     */
    private int activeThumb = 0;
    private int viewWidth;
    private float thumbWidth;
    private float barHeight;
    private float maxValue;
    /**
     * True until the first measure places the thumbs; later measures only recompute maxPixel and
     * keep the thumbs where they are.
     */
    private boolean layoutPending;
    private int thumbHeight;
    /**
     * Largest gap kept between the thumbs while dragging; it is 0 until reset copies the current
     * gap.
     */
    private float thumbDistance;
    private float minPixel;
    /**
     * Left-edge pixel of a thumb at the right end, viewWidth minus thumbWidth; minPixel is set to
     * 0 on each measure.
     */
    private float maxPixel;

    public CustomRangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();

    }

    /**
     * thumbWidth and barHeight come from RangeThumb.maxWidth and maxHeight over the thumbs;
     * barHeight sets the measured height, while thumbHeight is the shaded strip's height, centred
     * inside the bar.
     */
    private void init() {
        thumbs = RangeThumb.createThumbs(getResources());
        thumbWidth = RangeThumb.maxWidth(thumbs);
        barHeight = RangeThumb.maxHeight(thumbs);
        maxValue = 100;
        thumbHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.frames_video_height);

        setFocusable(true);
        setFocusableInTouchMode(true);
        layoutPending = true;

        int shadowColor = ContextCompat.getColor(getContext(), R.color.shadow_color);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(shadowColor);
        shadowPaint.setAlpha(177);

        int line_color = ContextCompat.getColor(getContext(), R.color.line_color);
        linePaint.setAntiAlias(true);
        linePaint.setColor(line_color);
        linePaint.setAlpha(200);

    }

    /**
     * Maps a value to a pixel over maxPixel minus thumbWidth for thumb 0. For example, maxPixel
     * 500, thumbWidth 20 and value 50 give 250 - 10 = 240. Thumb 1 takes the inverse of its
     * pixelToValue, so value 100 lands on maxPixel.
     */
    private float valueToPixel(int thumbIndex, float value) {
        // With maxPixel 500 and thumbWidth 20, thumb 1 maps value 0 to 500*20/520 ≈ 19.2 and value
        // 50 to 500*27000/52000 ≈ 259.6.
        if (thumbIndex == 1) {
            return maxPixel * (value * maxPixel + maxValue * thumbWidth) / (maxValue * (maxPixel + thumbWidth));
        }
        float thumbValue = (value * (maxPixel)) / maxValue;
        thumbValue -= (value * thumbWidth) / maxValue;
        return thumbValue;
    }

    /**
     * Moves a thumb, recomputes its value from the new pixel, notifies touch-move listeners and
     * schedules a redraw; the drag code uses it for both the dragged and the pulled thumb.
     */
    private void setThumbPosition(int index, float pixelValue) {
        RangeThumb thumb = thumbs.get(index);

        thumb.setPixel(pixelValue);
        updateThumbValue(index);
        invalidate();
    }

    /**
     * Both thumbs' current values are reported as touch-up events, thumb 0 first; until this is
     * called thumbDistance is 0.
     */
    public void reset() {
        thumbDistance = thumbs.get(1).getPixel() - thumbs.get(0).getPixel();
        notifyTouchUp(this, 0, thumbs.get(0).getValue());
        notifyTouchUp(this, 1, thumbs.get(1).getValue());
    }

    public List<RangeThumb> getThumbs() {
        return thumbs;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawShadows(canvas);
        drawThumbs(canvas);
    }


    /**
     * Width follows the parent's spec and height is padding plus barHeight. E.g. width 520 and
     * thumbWidth 20 give maxPixel 500, and the first pass puts thumb 0 at pixel 0 with value 0 and
     * thumb 1 at pixel 500 with value 100.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = resolveSizeAndState(
                getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight(),
                widthMeasureSpec,
                1);
        final int height = resolveSizeAndState(
                getPaddingTop() + (int) barHeight + getPaddingBottom(),
                heightMeasureSpec,
                1);
        setMeasuredDimension(width, height);
        viewWidth = width;
        minPixel = 0;
        maxPixel = viewWidth - thumbWidth;
        if (layoutPending) {
            for (int i = 0; i < thumbs.size(); i++) {
                RangeThumb thumb = thumbs.get(i);
                thumb.setValue(maxValue * i);
                thumb.setPixel(maxPixel * i);

            }
            notifyValueChanged(this, activeThumb, getThumbValue(activeThumb));

            layoutPending = false;
        }
    }

    /**
     * Returns the index of the thumb whose span from pixel to pixel plus thumbWidth holds x, or
     * -1; if spans overlap, the later thumb wins because the loop keeps overwriting. With thumbs
     * at 0 and 500 and width 20, x 10 hits 0, x 505 hits 1 and x 250 hits neither.
     */
    private int findThumbAt(float x) {
        int thumbFound = -1;

        if (!thumbs.isEmpty()) {
            for (int i = 0; i < thumbs.size(); i++) {
                float right = thumbs.get(i).getPixel() + thumbWidth;
                if (x >= thumbs.get(i).getPixel() && x <= right)
                    thumbFound = thumbs.get(i).getIndex();
            }
        }

        return thumbFound;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                activeThumb = findThumbAt(x);
                if (activeThumb == -1) return false;
                RangeThumb thumbDown = thumbs.get(activeThumb);
                // The stored x lets each move be applied as a delta from the previous event.
                thumbDown.setOffset(x);
                notifyTouchDown(this, activeThumb, thumbDown.getValue());
                return true;

            case MotionEvent.ACTION_MOVE:
                RangeThumb thumb = thumbs.get(activeThumb);
                RangeThumb otherThumb = thumbs.get(activeThumb == 0 ? 1 : 0);

                // offset is the finger's travel since the stored x, e.g. stored 100 and x 112 give
                // +12.
                float offset = x - thumb.getOffset();
                float newPixel = thumb.getPixel() + offset;
                // Thumb 0 stops at thumb 1's left side or at minPixel; otherwise it moves by the
                // delta, and if the new gap exceeds thumbDistance thumb 1 is placed exactly
                // thumbDistance to its right. E.g. distance 200, thumbs at 100 and 300, delta -10:
                // 300 - 90 = 210 > 200, so thumb 1 goes to 290.
                if (activeThumb == 0) {
                    if (newPixel + thumb.getWidth() >= otherThumb.getPixel()) {
                        thumb.setPixel(otherThumb.getPixel() - thumb.getWidth());
                    } else if (newPixel <= minPixel) {
                        thumb.setPixel(minPixel);
                        if (otherThumb.getPixel() - thumb.getPixel() > thumbDistance) {
                            otherThumb.setPixel(thumb.getPixel() + thumbDistance);
                            setThumbPosition(1, otherThumb.getPixel());
                        }
                    } else {
                        if (otherThumb.getPixel() - (thumb.getPixel() + offset) > thumbDistance) {
                            otherThumb.setPixel(thumb.getPixel() + offset + thumbDistance);
                            setThumbPosition(1, otherThumb.getPixel());
                        }
                        thumb.setPixel(thumb.getPixel() + offset);
                        thumb.setOffset(x);
                    }
                } else {
                    if (newPixel <= otherThumb.getPixel() + otherThumb.getWidth()) {
                        thumb.setPixel(otherThumb.getPixel() + thumb.getWidth());
                    } else if (newPixel >= maxPixel) {
                        thumb.setPixel(maxPixel);
                        if (thumb.getPixel() - otherThumb.getPixel() > thumbDistance) {
                            otherThumb.setPixel(thumb.getPixel() - thumbDistance);
                            setThumbPosition(0, otherThumb.getPixel());
                        }
                    } else {
                        // The roles are swapped here, so inside pushThumb the parameter thumb is
                        // thumb 0 and otherThumb is thumb 1; for a rightward delta it places thumb
                        // 0 thumbDistance behind thumb 1's new pixel.
                        pushThumb(otherThumb, thumb, offset, false, x);
                        if (thumb.getPixel() + offset - otherThumb.getPixel() > thumbDistance) {
                            otherThumb.setPixel(thumb.getPixel() + offset - thumbDistance);
                            setThumbPosition(0, otherThumb.getPixel());
                        }
                        thumb.setPixel(thumb.getPixel() + offset);
                        thumb.setOffset(x);
                    }
                }
                // Passing the final pixel through setThumbPosition recomputes the dragged thumb's
                // value and reports it to touch-move listeners.
                setThumbPosition(activeThumb, thumb.getPixel());
                invalidate();
                return true;

            case MotionEvent.ACTION_UP:
                if (activeThumb == -1) return false;
                thumb = thumbs.get(activeThumb);
                notifyTouchUp(this, activeThumb, thumb.getValue());
                return true;

            default:
                return false;
        }

    }

    /**
     * With onlyOther and a leftward delta it pulls otherThumb to stay within thumbDistance of
     * thumb; without onlyOther and with a rightward delta it pulls thumb to stay within
     * thumbDistance of otherThumb. The fixed indices 1 and 0 given to setThumbPosition hold only
     * when otherThumb is thumb 1 in the first case and thumb is thumb 0 in the second.
     */
    private void pushThumb(RangeThumb thumb, RangeThumb otherThumb, float offset, boolean onlyOther, float x) {
        if (onlyOther && offset < 0) {
            if (otherThumb.getPixel() - (thumb.getPixel() + offset) > thumbDistance) {
                otherThumb.setPixel(thumb.getPixel() + offset + thumbDistance);
                setThumbPosition(1, otherThumb.getPixel());
            }
        } else if (!onlyOther && offset > 0) {
            if ((otherThumb.getPixel() + offset) - thumb.getPixel() > thumbDistance) {
                thumb.setPixel(otherThumb.getPixel() + offset - thumbDistance);
                setThumbPosition(0, thumb.getPixel());
            }
        }
    }
    /**
     * Each notify method returns at once until addListener has created the list, then calls the
     * listeners in the order they were added.
     */
    private void notifyTouchDown(CustomRangeSeekBar rangeSeekBar, int activeThumb, float value) {
        if (listeners == null) return;

        for (RangeSeekBarListener listener : listeners)
            listener.onTouchDown(rangeSeekBar, activeThumb, value);
    }

    private void notifyTouchMove(CustomRangeSeekBar rangeSeekBar, int activeThumb, float value) {
        if (listeners == null) return;

        for (RangeSeekBarListener listener : listeners)
            listener.onTouchMove(rangeSeekBar, activeThumb, value);
    }

    private void notifyValueChanged(CustomRangeSeekBar rangeSeekBar, int activeThumb, float value) {
        if (listeners == null) return;

        for (RangeSeekBarListener listener : listeners)
            listener.onValueChanged(rangeSeekBar, activeThumb, value);
    }

    private void notifyTouchUp(CustomRangeSeekBar rangeSeekBar, int activeThumb, float value) {
        if (listeners == null) return;

        for (RangeSeekBarListener listener : listeners)
            listener.onTouchUp(rangeSeekBar, activeThumb, value);
    }

    /**
     * Moves the thumb to the pixel valueToPixel gives, without notifying listeners or checking it
     * against the other thumb; a value set before the first measure is overwritten there, since
     * layoutPending resets both thumbs.
     */
    public void setThumbValue(int index, float value) {
        RangeThumb thumb = thumbs.get(index);
        thumb.setValue(value);
        clampThumb(index);
        invalidate();

    }

    private void clampThumb(int index) {
        if (index >= thumbs.size() || thumbs.isEmpty()) return;

        RangeThumb thumb = thumbs.get(index);
        thumb.setPixel(valueToPixel(index, thumb.getValue()));
    }


    /**
     * Uses the literal 100, which matches maxValue from init. With maxPixel 500 and thumbWidth 20,
     * thumb 0 at pixel 240 gives 48 + 1.92 = 49.92, and thumb 1 at pixel 250 gives 50 - 2 = 48, or
     * at pixel 500 gives 100.
     */
    private float pixelToValue(int thumbIndex, float pixel) {
        float thumbValue = pixel * 100 / maxPixel;

        if (thumbIndex == 0) {
            thumbValue += thumbWidth * thumbValue / 100 * 100 / maxPixel;
        } else {
            thumbValue -= (100 - thumbValue) * thumbWidth / 100 * 100 / maxPixel;
        }

        return thumbValue;
    }

    private void updateThumbValue(int index) {
        if (index >= thumbs.size() || thumbs.isEmpty()) return;

        RangeThumb thumb = thumbs.get(index);
        thumb.setValue(pixelToValue(index, thumb.getPixel()));

        notifyTouchMove(this, index, thumb.getValue());
    }

    private float getThumbValue(int index) {
        return thumbs.get(index).getValue();
    }

    /**
     * Shades from the left edge to the middle of thumb 0 and from the middle of thumb 1 to the
     * right edge, in a strip thumbHeight tall; e.g. barHeight 60 and thumbHeight 40 give top 10
     * and bottom 50. A thumb resting at its end of the bar draws no shade.
     */
    private void drawShadows(Canvas canvas) {
        if (!thumbs.isEmpty()) {
            for (RangeThumb thumb : thumbs) {
                if (thumb.getIndex() == 0) {
                    if (thumb.getPixel() > minPixel) {
                        canvas.drawRect(
                                new Rect(
                                        0,
                                        (int) (barHeight - thumbHeight) / 2,
                                        (int) (thumb.getPixel() + (thumbWidth / 2f)),
                                        thumbHeight + (int) (barHeight - thumbHeight) / 2)
                                , shadowPaint
                        );
                    }
                } else {
                    if (thumb.getPixel() < maxPixel)
                        canvas.drawRect(
                                new Rect(
                                        (int) (thumb.getPixel() + (thumbWidth / 2f)),
                                        (int) (barHeight - thumbHeight) / 2,
                                        viewWidth,
                                        thumbHeight + (int) (barHeight - thumbHeight) / 2)
                                , shadowPaint
                        );

                }

            }
        }
    }

    /**
     * Thumb 0 is drawn shifted right by the left padding and thumb 1 shifted left by the right
     * padding, while findThumbAt tests the unshifted pixels.
     */
    private void drawThumbs(Canvas canvas) {
        if (!thumbs.isEmpty()) {
            for (RangeThumb thumb : thumbs) {
                if (thumb.getIndex() == 0) {
                    canvas.drawBitmap(thumb.getBitmap(), thumb.getPixel() + getPaddingLeft(), getPaddingTop(), null);
                } else {
                    canvas.drawBitmap(thumb.getBitmap(), thumb.getPixel() - getPaddingRight(), getPaddingTop(), null);

                }
            }
        }
    }
    /**
     * The list is created on first use; a listener added twice is called twice for each event.
     */
    public void addListener(RangeSeekBarListener listener) {
        if (listeners == null) listeners = new ArrayList<>();

        listeners.add(listener);
    }
}
