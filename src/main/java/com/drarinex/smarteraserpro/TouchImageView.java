/*
 * An ImageView whose own Matrix is the only transform. Touches change it with post-translate and
 * post-scale and push it back with setImageMatrix. getCurrentZoom and getTransform read it out, so
 * a view point maps back to the bitmap as (view − translation) / zoom. The last midpoint and
 * spread are kept between events, so each move applies only the change since the one before.
 */
package com.drarinex.smarteraserpro;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows the eraser's bitmap through a matrix: view point = bitmap point * zoom + translation. Two
 * fingers zoom about their midpoint and pan; one finger pans only while panning is allowed.
 */
public class TouchImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private final PointF last = new PointF();
    private float lastDistance;
    /**
     * When false, a one-finger move leaves the matrix alone; two fingers still zoom and pan.
     */
    private boolean pan = true;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setPan(boolean pan) {
        this.pan = pan;
    }

    public float getCurrentZoom() {
        matrix.getValues(values);
        // Only the x scale is read; the postScale calls in this class scale x and y alike, so it
        // stands for both.
        return values[Matrix.MSCALE_X];
    }

    public PointF getTransform() {
        matrix.getValues(values);
        return new PointF(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                last.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                lastDistance = distance(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on from where it is.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(stays), event.getY(stays));
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float x = (event.getX(0) + event.getX(1)) / 2;
                    float y = (event.getY(0) + event.getY(1)) / 2;
                    float distance = distance(event);
                    // The pan by the midpoint's move comes first, then the scale about the new
                    // midpoint, so the point under the fingers stays under them; going from 50 to
                    // 150 apart is a factor of 3.
                    matrix.postTranslate(x - last.x, y - last.y);
                    matrix.postScale(distance / lastDistance, distance / lastDistance, x, y);
                    last.set(x, y);
                    lastDistance = distance;
                } else if (pan) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    last.set(event.getX(), event.getY());
                }
                setImageMatrix(matrix);
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
