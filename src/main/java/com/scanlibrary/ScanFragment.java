/*
 * Reads its size and file from ScanConstants, so those must be set before the fragment is created;
 * the file is decoded at full size. Every button runs the same handler with its own mode string.
 * The handler cuts the picture along PolygonView's four corners. It then either writes a PNG and
 * opens image_Activity with its path, or puts the cut into image_Activity's static imgCapture and
 * records the mode in the static scan field. The activity finishes either way.
 */
package com.scanlibrary;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.drarinex.smarteraserpro.R;
import com.drarinex.smarteraserpro.image_Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The scan screen: PolyImageFile with a quadrilateral to cut it along. Opened from the editor, the cut
 * goes back into the editor's picture, and Crop, Draw or Eraser tell the editor which mode to go
 * on with. Opened from Front's camera, the cut opens the editor.
 */
public class ScanFragment extends Fragment {
    /**
     * Written only on the camera route, as the uri of the saved PNG.
     */
    public static Uri imageUri;
    /**
     * Mode picked on the editor route: empty for Apply, otherwise crop, draw or eraser. The camera
     * route does not write it.
     */
    public static String scan = "";
    private PolygonView polygonView;
    private Bitmap bitmap;
    private boolean camera;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scan_layout, container, false);
        camera = getActivity().getIntent().getBooleanExtra("camera", false);
        bitmap = BitmapFactory.decodeFile(ScanConstants.PolyImageFile.getAbsolutePath());
        polygonView = view.findViewById(R.id.polygonView);
        polygonView.setBitmap(bitmap, ScanConstants.Width, ScanConstants.Height);
        // The view gets exactly the fitted size, centred, so its corner points share one scale
        // with Width and Height.
        polygonView.setLayoutParams(new FrameLayout.LayoutParams(ScanConstants.Width, ScanConstants.Height, Gravity.CENTER));

        setMode(view.findViewById(R.id.apply), "");
        setMode(view.findViewById(R.id.crop), "crop");
        setMode(view.findViewById(R.id.draw), "draw");
        setMode(view.findViewById(R.id.eraser), "eraser");
        if (camera) {
            view.findViewById(R.id.modes).setVisibility(View.GONE);
        }
        return view;
    }

    private void setMode(View button, final String mode) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap cut = cut();
                if (camera) {
                    File file = new File(getActivity().getFilesDir(), "scan.png");
                    try {
                        OutputStream os = new FileOutputStream(file);
                        cut.compress(Bitmap.CompressFormat.PNG, 100, os);
                        os.close();
                    } catch (Exception e) {
                        Log.e(ScanFragment.class.getSimpleName(), "Error writing bitmap", e);
                    }
                    imageUri = Uri.fromFile(file);
                    Intent intent = new Intent(getActivity(), image_Activity.class);
                    intent.putExtra("scanresult", file.getAbsolutePath());
                    startActivity(intent);
                } else {
                    // This route reaches into image_Activity's static imgCapture, so it relies on
                    // that view existing.
                    image_Activity.imgCapture.setVisibility(View.VISIBLE);
                    image_Activity.imgCapture.setBackground(null);
                    image_Activity.imgCapture.setImageBitmap(cut);
                    scan = mode;
                }
                getActivity().finish();
            }
        });
    }

    /** The picture cut along the quadrilateral: transparent outside it, trimmed to its bounds. */
    private Bitmap cut() {
        // The handles are in view pixels and are scaled to bitmap pixels: a 3000-wide bitmap shown
        // 810 wide scales x by about 3.7.
        float scaleX = (float) bitmap.getWidth() / ScanConstants.Width;
        float scaleY = (float) bitmap.getHeight() / ScanConstants.Height;
        Path path = new Path();
        path.moveTo(polygonView.points[0].x * scaleX, polygonView.points[0].y * scaleY);
        for (int i = 1; i < 4; i++) {
            path.lineTo(polygonView.points[i].x * scaleX, polygonView.points[i].y * scaleY);
        }
        path.close();

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        // The path is filled first with an opaque default paint. SRC_IN then keeps the bitmap's
        // pixels only where that fill has alpha and leaves the rest transparent.
        canvas.drawPath(path, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        Region region = new Region();
        // The region's bounds are the quadrilateral's pixel box inside the bitmap; createBitmap
        // copies only that box.
        region.setPath(path, new Region(0, 0, output.getWidth(), output.getHeight()));
        Rect bounds = region.getBounds();
        return Bitmap.createBitmap(output, bounds.left, bounds.top, bounds.width(), bounds.height());
    }
}
