/*
 * Paints two red outlines from public fields that other code sets before a redraw; nothing here
 * clamps or checks those values.
 */
package com.drarinex.smarteraserpro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The eraser's brush over the picture: a circle of the given radius where a stroke erases, offset
 * above the finger's point (centerx, centery), which is marked by a small ring.
 */
public class BrushImageView extends View {
    public float offset, centerx, centery, radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BrushImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The fixed 4-pixel ring marks the touch point, and the brush circle is drawn offset
        // pixels higher: centery 300 with offset 100 puts its centre at y 200.
        canvas.drawCircle(centerx, centery, 4, paint);
        canvas.drawCircle(centerx, centery - offset, radius, paint);
    }
}
