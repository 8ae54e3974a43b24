/*
 * Stand-in for com.hsalf.smilerating.SmileRating (the SmileRating library is not served): a row of
 * five faces drawn as plain circles, from sad (0) to happy (4). A tap selects the face under it and
 * tells the listener; setSelectedSmile changes the selection without telling it.
 */
package com.hsalf.smilerating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SmileRating extends View {

    public interface OnSmileySelectionListener {
        void onSmileySelected(int smiley, boolean reselected);
    }

    private static final int FACES = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mouth = new RectF();
    private int selectedSmile = -1;
    private OnSmileySelectionListener listener;

    /**
     * Unlike the library, which reads styled attributes such as its face colours from attrs, this
     * stub reads no custom attributes.
     */
    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getSelectedSmile() {
        return selectedSmile;
    }

    public void setSelectedSmile(int smile) {
        selectedSmile = smile;
        invalidate();
    }

    public void setOnSmileySelectionListener(OnSmileySelectionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(width / FACES, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            int smile = Math.max(0, Math.min(FACES - 1, (int) (event.getX() * FACES / getWidth())));
            boolean reselected = smile == selectedSmile;
            setSelectedSmile(smile);
            performClick();
            if (listener != null) {
                listener.onSmileySelected(smile, reselected);
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) FACES;
        float radius = Math.min(cell, getHeight()) * 0.4f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < FACES; i++) {
            float cx = cell * i + cell / 2f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(i == selectedSmile ? Color.rgb(255, 193, 7) : Color.LTGRAY);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawCircle(cx - radius / 3f, cy - radius / 4f, radius / 10f, paint);
            canvas.drawCircle(cx + radius / 3f, cy - radius / 4f, radius / 10f, paint);
            // The mouth bends from a frown (face 0) through flat (face 2) to a smile (face 4).
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(radius / 10f);
            float bend = (i - 2) * radius / 8f;
            mouth.set(cx - radius / 2f, cy + radius / 3f - Math.abs(bend), cx + radius / 2f, cy + radius / 3f + Math.abs(bend));
            if (bend == 0) {
                canvas.drawLine(mouth.left, mouth.centerY(), mouth.right, mouth.centerY(), paint);
            } else {
                canvas.drawArc(mouth, bend > 0 ? 0 : 180, 180, false, paint);
            }
        }
    }
}
