package com.sm.subtitlecreater.customVideoViews;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.sm.subtitlecreater.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One handle of CustomRangeSeekBar: its value on the 0..100 scale, its left edge in pixels, the
 * last touch x (offset) and the bitmap drawn for it.
 */
public class RangeThumb {

    private final int index;
    private final Bitmap bitmap;
    private float value;
    private float pixel;
    private float offset;

    private RangeThumb(int index, Bitmap bitmap) {
        this.index = index;
        this.bitmap = bitmap;
    }

    /**
     * Thumb 0 (start) and thumb 1 (end): plain bars in the accent colour, 8 dp wide and as tall as
     * the frame strip.
     */
    public static List<RangeThumb> createThumbs(Resources resources) {
        int width = Math.max(1, (int) (8 * resources.getDisplayMetrics().density));
        int height = Math.max(1, resources.getDimensionPixelOffset(R.dimen.frames_video_height));
        List<RangeThumb> thumbs = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            new Canvas(bitmap).drawColor(resources.getColor(R.color.colorAccent));
            thumbs.add(new RangeThumb(i, bitmap));
        }
        return thumbs;
    }

    public static float maxWidth(List<RangeThumb> thumbs) {
        float max = 0;
        for (RangeThumb thumb : thumbs) {
            max = Math.max(max, thumb.getWidth());
        }
        return max;
    }

    public static float maxHeight(List<RangeThumb> thumbs) {
        float max = 0;
        for (RangeThumb thumb : thumbs) {
            max = Math.max(max, thumb.bitmap.getHeight());
        }
        return max;
    }

    public int getIndex() {
        return index;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float getPixel() {
        return pixel;
    }

    public void setPixel(float pixel) {
        this.pixel = pixel;
    }

    public float getOffset() {
        return offset;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
