/*
 * Start screen that turns a gallery pick or a camera shot into a file in app storage and hands it
 * on. The gallery route copies the picked image to gallery.jpg and opens image_Activity with its
 * path. The camera route has the camera app write camera.jpg through a FileProvider uri, then
 * sizes the scan screen and opens ScanActivity. Request codes 1 and 2 tie each button to its
 * branch in onActivityResult. The static fields of ScanConstants carry the size and the file to
 * the scan screen, so they must be set before ScanActivity starts.
 */
package com.drarinex.smarteraserpro;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.scanlibrary.ScanActivity;
import com.scanlibrary.ScanConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Front extends AppCompatActivity {
    /**
     * Target of the camera shot, set in onCreate; the camera branch of onActivityResult reads the
     * same path back.
     */
    public File photo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_front);
        photo = new File(getFilesDir(), "camera.jpg");

        findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 1);
            }
        });
        findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera app writes the photo into the app's file through the provider's uri.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // getUriForFile throws unless a FileProvider with this authority covers the app's
                // files directory.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(Front.this, getPackageName() + ".provider", photo));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, 2);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result but OK, such as a cancel, skips both branches, so the gallery branch never
        // reads data from a cancelled pick.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            // The picked image is copied byte for byte, so the editor still reads its EXIF orientation.
            File file = new File(getFilesDir(), "gallery.jpg");
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                OutputStream os = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((n = in.read(buffer)) > 0) {
                    os.write(buffer, 0, n);
                }
                in.close();
                os.close();
            } catch (IOException e) {
                // A failed copy is logged and the editor is not opened with a partial file.
                Log.e(Front.class.getSimpleName(), "Error copying the picked image", e);
                return;
            }
            Intent intent = new Intent(this, image_Activity.class);
            intent.putExtra("gallerypath", file.getAbsolutePath());
            startActivity(intent);
        } else if (requestCode == 2) {
            // The scan screen shows the photo fitted to the screen, its aspect kept.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
            // are decoded.
            BitmapFactory.decodeFile(photo.getAbsolutePath(), options);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // The smaller ratio makes the whole photo fit: a 4000x3000 photo on a 1080x1920 screen
            // gives min(0.27, 0.64) = 0.27, so it is shown at 1080x810.
            double ratio = Math.min((double) metrics.widthPixels / options.outWidth, (double) metrics.heightPixels / options.outHeight);
            ScanConstants.Width = (int) (options.outWidth * ratio);
            ScanConstants.Height = (int) (options.outHeight * ratio);
            ScanConstants.PolyImageFile = photo;

            Intent intent = new Intent(this, ScanActivity.class);
            // The camera flag makes the scan screen hide its mode buttons and open the editor with
            // its cut.
            intent.putExtra("camera", true);
            startActivity(intent);
        }
    }
}
