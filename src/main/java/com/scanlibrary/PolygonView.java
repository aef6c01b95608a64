/*
 * Corner editor for the scan screen. setBitmap must run before the first draw, because onDraw
 * reads the bitmap and all four points. The points are in view pixels and start at top-left,
 * top-right, bottom-right and bottom-left; onDraw joins each one to the next and wraps the last
 * back to the first. A press picks the handle, and each move changes that PointF in place in the
 * public array that callers read.
 */
package com.scanlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the picture over the whole view with four corner handles joined as a quadrilateral; a
 * handle that is dragged moves its corner, within the view.
 */
public class PolygonView extends View {
    public final PointF[] points = new PointF[4];
    private Bitmap bitmap;
    private PointF dragged;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(4);
    }

    /** Shows the picture at width x height, the handles on its corners. */
    public void setBitmap(Bitmap bitmap, int width, int height) {
        this.bitmap = bitmap;
        points[0] = new PointF(0, 0);
        points[1] = new PointF(width, 0);
        points[2] = new PointF(width, height);
        points[3] = new PointF(0, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A null source rect stretches the whole bitmap over the view, so the handle positions are
        // in view pixels, not bitmap pixels.
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        for (int i = 0; i < 4; i++) {
            PointF next = points[(i + 1) % 4];
            canvas.drawLine(points[i].x, points[i].y, next.x, next.y, paint);
            canvas.drawCircle(points[i].x, points[i].y, 20, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = Math.max(0, Math.min(getWidth(), event.getX()));
        float y = Math.max(0, Math.min(getHeight(), event.getY()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = null;
                for (PointF point : points) {
                    // A press within 60 pixels grabs a handle; if several are that close, the last
                    // one in the array wins, because the loop does not stop.
                    if (Math.hypot(point.x - x, point.y - y) < 60) {
                        dragged = point;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    dragged.set(x, y);
                    invalidate();
                }
                break;
        }
        return true;
    }
}
