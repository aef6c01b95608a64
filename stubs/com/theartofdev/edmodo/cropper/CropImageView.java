// A small working replacement for the image-cropper library's CropImageView, which the registry
// doesn't serve: only the members the editor calls. It loads a picture off the UI thread, shows it
// fitted to the view with a crop window over it (a corner drag resizes the window, a drag inside
// moves it) and cuts the picture's pixels under the window at the picture's own scale.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;

public class CropImageView extends View {
    private static final float HANDLE = 40;
    private Bitmap bitmap;
    // The window in picture pixels.
    private final RectF window = new RectF();
    private final PointF last = new PointF();
    private boolean left, top, right, bottom;
    private final Paint paint = new Paint();

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setImageUriAsync(final Uri uri) {
        new Thread() {
            @Override
            public void run() {
                try {
                    InputStream in = getContext().getContentResolver().openInputStream(uri);
                    // Decodes at full size with no EXIF rotation, unlike the library, which
                    // samples large pictures down and turns them upright from their EXIF data.
                    final Bitmap loaded = BitmapFactory.decodeStream(in);
                    in.close();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            bitmap = loaded;
                            window.set(0, 0, loaded.getWidth(), loaded.getHeight());
                            invalidate();
                        }
                    });
                } catch (Exception e) {
                    // A failure is only logged, whereas the library reports it to its
                    // OnSetImageUriCompleteListener.
                    Log.e(CropImageView.class.getSimpleName(), "Error loading " + uri, e);
                }
            }
        }.start();
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        Rect r = new Rect();
        window.round(r);
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    private float scale() {
        return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        float scale = scale();
        canvas.translate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, null);
        paint.setStrokeWidth(3 / scale);
        canvas.drawRect(window, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float scale = scale();
        float x = (event.getX() - (getWidth() - bitmap.getWidth() * scale) / 2) / scale;
        float y = (event.getY() - (getHeight() - bitmap.getHeight() * scale) / 2) / scale;
        float handle = HANDLE / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                left = Math.abs(x - window.left) < handle;
                right = !left && Math.abs(x - window.right) < handle;
                top = Math.abs(y - window.top) < handle;
                bottom = !top && Math.abs(y - window.bottom) < handle;
                if (!(left || right) || !(top || bottom)) {
                    // Not a corner: a touch inside moves the whole window.
                    left = right = top = bottom = window.contains(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - last.x;
                float dy = y - last.y;
                if (left && right) {
                    dx = Math.max(-window.left, Math.min(bitmap.getWidth() - window.right, dx));
                    dy = Math.max(-window.top, Math.min(bitmap.getHeight() - window.bottom, dy));
                    window.offset(dx, dy);
                } else {
                    if (left) window.left = Math.max(0, Math.min(window.right - handle, x));
                    if (right) window.right = Math.min(bitmap.getWidth(), Math.max(window.left + handle, x));
                    if (top) window.top = Math.max(0, Math.min(window.bottom - handle, y));
                    if (bottom) window.bottom = Math.min(bitmap.getHeight(), Math.max(window.top + handle, y));
                }
                invalidate();
                break;
        }
        last.set(x, y);
        return true;
    }
}
