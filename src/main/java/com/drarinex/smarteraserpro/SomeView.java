/*
 * Each touch sequence rebuilds both a Path for drawing and a parallel list of integer points,
 * which callers read through getPoints. When the finger lifts, the path becomes a Region clipped
 * to the view. Only if that region has area does the view call cropImage on its hosting
 * image_Activity. The cast means this view must live in that activity.
 */
package com.drarinex.smarteraserpro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The freehand crop: shows the picture, records the finger's outline in view pixels and draws it.
 * When the finger lifts after an outline that encloses something, the editor cuts along it.
 */
public class SomeView extends View {
    private final Bitmap bitmap;
    /**
     * Holds the same vertices as the path, in view pixels, truncated to ints. getPoints hands out
     * this live list, so a caller sees it cleared on the next press.
     */
    private final List<Point> points = new ArrayList<>();
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SomeView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    public List<Point> getPoints() {
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                points.clear();
                path.reset();
                path.moveTo(x, y);
                points.add(new Point(x, y));
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                points.add(new Point(x, y));
                break;
            case MotionEvent.ACTION_UP:
                // A tap, or a line that encloses nothing, leaves no bounds to cut.
                Region region = new Region();
                region.setPath(path, new Region(0, 0, getWidth(), getHeight()));
                if (!region.isEmpty()) {
                    ((image_Activity) getContext()).cropImage();
                }
                break;
        }
        // Redraws after every event, including the cleared path after a new press.
        invalidate();
        return true;
    }
}
