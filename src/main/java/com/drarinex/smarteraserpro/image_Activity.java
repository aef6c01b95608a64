/*
 * Runs a picture editor. It loads an image either from a scan result or from a gallery path and
 * shows it in imgCapture. Four tabs switch between a rectangle crop (CropImageView), a freehand
 * crop (SomeView), a polygon crop handed to ScanActivity, and a background eraser. The modes pass
 * the picture along by rendering imgCapture to a bitmap and rewriting one PNG file, IMG.jpg, in
 * the app's files directory. Static fields (imgCapture, poly, capturedImageUri, ScanFragment.scan,
 * ScanConstants) carry state to and from the scan screens. Next saves the current view to IMG.jpg
 * and hands its path to image_result_activity.
 */
package com.drarinex.smarteraserpro;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.exifinterface.media.ExifInterface;

import com.scanlibrary.ScanActivity;
import com.scanlibrary.ScanConstants;
import com.scanlibrary.ScanFragment;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class image_Activity extends AppCompatActivity {
    /**
     * Baseline for undo. UpdateCanvas redraws this bitmap and then replays the kept strokes on top
     * of it. When more than 10 strokes would be kept, the oldest one is painted permanently into
     * it, so it must stay mutable.
     */
    public Bitmap lastEditedBitmap;
    public BrushImageView brushImageView;
    /**
     * Working-size copy made by resizeBitmapByCanvas. It is the same object as originalBitmap
     * whenever no downscale was needed.
     */
    public Bitmap resizedBitmap;
    public TouchImageView touchImageView;
    public ImageView ivUndo, ivRedo, back;
    /**
     * Bitmap being erased. canvasMaster draws into it, and setBitMap hands it to touchImageView
     * when the cache file reports no rotation.
     */
    public Bitmap bitmapMaster;
    /**
     * Display size in pixels. bgEraser fills it in before initViews uses it to size the eraser
     * area.
     */
    public Point mainViewSize;
    /**
     * Box the working bitmap is fitted into: the screen width, and the screen height minus the top
     * bar's layout height.
     */
    public int imageViewWidth;
    public int imageViewHeight;
    /**
     * True only when resizeBitmapByCanvas produced a smaller copy. makeHighResolutionOutput reads
     * it to decide whether the erase mask must be scaled back up to the original's size.
     */
    public boolean isImageResized;
    /**
     * Stroke in progress, in working-bitmap coordinates. On finger up it moves into paths and is
     * replaced by a new Path.
     */
    public Path drawingPath;
    /**
     * Kept strokes, oldest first, index-aligned with brushSizes. addDrawingPathToArrayList caps
     * the list at 10.
     */
    public final ArrayList<Path> paths = new ArrayList<>();
    /**
     * Undone strokes, most recently undone last, index-aligned with redoBrushSizes. Any new stroke
     * clears it.
     */
    public final ArrayList<Path> redoPaths = new ArrayList<>();
    /**
     * Stroke width in bitmap pixels, fixed at touch down as brushSize divided by the current zoom.
     * For example, 70 at zoom 2 gives 35.
     */
    public int updatedBrushSize;
    /**
     * On-screen brush diameter, set to 20 plus the width seekbar's progress, so it ranges from 20
     * to 170.
     */
    public float brushSize = 70;

    /**
     * Width of each stroke in paths, at the same index. The undo and redo moves keep both lists in
     * step.
     */
    public final Vector<Integer> brushSizes = new Vector<>();
    public final Vector<Integer> redoBrushSizes = new Vector<>();
    //leftright bar value
    public int offset = 0;
    //for check drawer move or not
    public boolean isMultipleTouchErasing;
    /**
     * Counts move events of the current stroke up to 20. On the 20th, isMultipleTouchErasing turns
     * on, so a second finger touching later keeps erasing instead of starting a zoom.
     */
    public int initialDrawingCount;

    /**
     * 0 = idle, 1 = single-finger erasing, 2 = multi-finger pan or zoom. Move events draw only in
     * mode 1.
     */
    public int MODE = 0;

    /**
     * Becomes true once a point of the current stroke falls inside the working bitmap. Only such
     * strokes are kept for undo.
     */
    public boolean isTouchOnBitmap;

    /**
     * Canvas bound to bitmapMaster. Recreated in setBitMap whenever bitmapMaster is replaced.
     */
    public Canvas canvasMaster;

    public ImageView nextpage,backpage,cancle;

    public LinearLayout backgrounderazerlayout,croplayout;

    /**
     * Pixel size of imgCapture when the eraser opened. Used to size touchImageView and
     * brushImageView to the same area.
     */
    public int bitmapWidth, bitmapHeight;

    /**
     * File URI of the IMG.jpg written by squareCrop, which loads it into cropImageView.
     */
    public static Uri capturedImageUri;
    /**
     * Either "crop", "draw" or "". The eraser's back button reads it to choose between a fixed
     * size and MATCH_PARENT when it restores imgCapture.
     */
    public String lastCropMode = "";
    public CropImageView cropImageView;

    public File filesDir,imageFile;

    public RelativeLayout r1,r2,imgcapturelayout;
    /**
     * Source file path from the "gallerypath" intent extra. Used only when no scan result was
     * passed.
     */
    public String imagePath;

    /**
     * Freehand crop overlay. drawCrop creates a new one each time, and every other mode switch
     * removes it from croplay.
     */
    public SomeView mSomeView;

    public ProgressBar prog;

    public FrameLayout croplay;
    public Bitmap drawCropBitmap;
    public LinearLayout drawcroplayout;
    public RelativeLayout rl_image_view_container;

    public LinearLayout bottomcrop, btmerase, widthcontainer, eraserlinear;
    public ImageView apply,transparentbackground;
    /**
     * Snapshot of imgCapture taken when the eraser or polygon crop opens. It is the full-size
     * source for makeHighResolutionOutput, and the eraser's back button writes it back unchanged.
     */
    public Bitmap originalBitmap;
    public RelativeLayout eraserrelate;
    public ProgressDialog progressDialog;



    /**
     * init must run before loadImage, because loadImage uses imgCapture and transparentbackground,
     * which init looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_);
        init();
        loadImage();
    }

    /**
     * Asks for confirmation instead of closing at once. Yes opens Front, finishes this activity
     * and shows a StartApp interstitial. No only dismisses the dialog.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder builder = new AlertDialog.Builder(image_Activity.this);
        builder.setMessage("Are you sure, Do you want to exit? All changes will be discarded.")
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(image_Activity.this, Front.class);
                        startActivity(intent);
                        finish();
                        StartAppAd.showAd(getApplicationContext());
                    }
                });
        builder.show();

    }

    /**
     * Puts the starting picture into imgCapture. A scan result is shown as the image, centered. A
     * gallery file is scaled to 512 px wide, written to IMG.jpg, read back, turned upright from
     * the source file's EXIF orientation, and set as the view's background. Later snapshots by
     * getBitmapFromView draw that background first, so they include the picture.
     */
    private void loadImage() {
        if (getIntent().getStringExtra("scanresult") != null) {

            // ScanFragment.imageUri is a static set by the scan flow, and this branch relies on it
            // being filled.
            imgCapture.setImageURI(ScanFragment.imageUri);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
// set new layout params
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            imgCapture.setLayoutParams(layoutParams);
            transparentbackground.setVisibility(View.VISIBLE);
        } else {
            imagePath = getIntent().getStringExtra("gallerypath");
            File f = new File(imagePath);

            imgCapture.setVisibility(View.VISIBLE);


            // Width is fixed at 512 and height keeps the aspect ratio. For example, 2048x1536
            // gives ratio 0.25 and a 512x384 result; 1000x2000 gives 512x1024, an upscale.
            Bitmap b = BitmapFactory.decodeFile(f.getAbsolutePath());
            int width = 512;
            double ratio = (double) width / b.getWidth();
            int height = (int) (ratio * b.getHeight());

            Bitmap resized = Bitmap.createScaledBitmap(b, width, height, true);

            filesDir = getApplicationContext().getFilesDir();
            // A local that hides the imageFile field, so the field is not changed here.
            File imageFile = new File(filesDir, "IMG.jpg");


            OutputStream os;
            try {
                os = new FileOutputStream(imageFile);
                resized.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.flush();
                os.close();
            } catch (Exception e) {
                Log.e(image_Activity.class.getSimpleName(), "Error writing bitmap", e);
            }


            try {
                // Reads the scaled copy back through MediaStore, which yields the bitmap that is
                // then rotated and shown.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(imageFile));

                // The orientation tag is read from the original gallery file f, not from the
                // rewritten copy.
                ExifInterface exif = new ExifInterface(f.getAbsolutePath());

                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                // Flip values and ORIENTATION_UNDEFINED match no case and leave the bitmap as
                // loaded.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        bitmap = rotateImage(bitmap, 90);
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        bitmap = rotateImage(bitmap, 180);
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        bitmap = rotateImage(bitmap, 270);
                        break;


                } // The gallery image


                Drawable d = new BitmapDrawable(getResources(), bitmap);


                imgCapture.setBackground(d);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Shows the eraser result. It writes the bitmap as PNG over IMG.jpg, leaves the eraser layout,
     * shows the crop bar again, and reloads imgCapture from the file. The 150x150 progress dialog
     * is dismissed by a timer after 2000 ms, not when the work finishes.
     */
    private void showErasedImage(Bitmap bitmap) {
        progressDialog = ProgressDialog.show(image_Activity.this, null, null);
        progressDialog.getWindow().setLayout(
                150, 150);


        progressDialog.setContentView(R.layout.cameraprogress);
        progressDialog.setCancelable(false);

        // The Handler is built on the UI thread, where this method runs, so the dismiss is posted
        // back to that thread.
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        };
        handler.postDelayed(runnable, 2000);

        // bitmap is the erased image at the original's size, from makeHighResolutionOutput.

        File imageFile;
        filesDir = getApplicationContext().getFilesDir();
        imageFile = new File(filesDir, "IMG.jpg");
        OutputStream os;
        try {
            os = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
            os.close();
        } catch (Exception e) {
            Log.e(image_Activity.class.getSimpleName(), "Error writing bitmap", e);
        }


        imgCapture.setVisibility(View.VISIBLE);
        rl_image_view_container.setVisibility(View.GONE);
        widthcontainer.setVisibility(View.GONE);
        btmerase.setVisibility(View.GONE);
        bottomcrop.setVisibility(View.VISIBLE);
        eraserlinear.setVisibility(View.GONE);
        // Image and background are both cleared before the reload, so only the newly written PNG
        // is shown, without the earlier background behind its transparent pixels.
        imgCapture.setImageBitmap(null);
        transparentbackground.setVisibility(View.GONE);

        imgCapture.setBackground(null);
        imgCapture.setImageURI(Uri.fromFile(imageFile));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
// set new layout params
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        imgCapture.setLayoutParams(layoutParams);


        eraserrelate.setVisibility(View.GONE);
        r1.setVisibility(View.VISIBLE);


    }

    /**
     * Enters rectangle crop. It renders imgCapture, with its background, to a bitmap, hides the
     * main view, and shows cropImageView at imgCapture's pixel size. The render is saved to
     * IMG.jpg and loaded into cropImageView asynchronously. The crop tab is highlighted and the
     * others are reset.
     */
    private void squareCrop() {
        croplayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        backgrounderazerlayout.setBackgroundColor(getResources().getColor(R.color.bgcolor));
        drawcroplayout.setBackgroundColor(getResources().getColor(R.color.bgcolor));
        poly.setBackgroundColor(getResources().getColor(R.color.bgcolor));

        croplay.removeView(mSomeView);

        // Size and snapshot are read before imgCapture is set to GONE.
        Bitmap bitmap = getBitmapFromView(imgCapture);
        int h = imgCapture.getHeight();
        int w = imgCapture.getWidth();

        imgCapture.setVisibility(View.GONE);
        cropImageView.setVisibility(View.VISIBLE);
        rl_image_view_container.setVisibility(View.GONE);
        widthcontainer.setVisibility(View.GONE);
        btmerase.setVisibility(View.GONE);
        bottomcrop.setVisibility(View.VISIBLE);
        eraserrelate.setVisibility(View.GONE);
        r1.setVisibility(View.GONE);
        backpage.setVisibility(View.GONE);
        cancle.setVisibility(View.VISIBLE);
        nextpage.setVisibility(View.GONE);
        apply.setVisibility(View.VISIBLE);
        r2.setVisibility(View.VISIBLE);
        transparentbackground.setVisibility(View.GONE);

        // The container and cropImageView both get imgCapture's exact width and height, so the
        // crop frame covers the same area the image filled.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                w,
                h);
// set new layout params
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        imgcapturelayout.setLayoutParams(layoutParams);


        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                w,
                h);
// set new layout params
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        cropImageView.setLayoutParams(layoutParams2);


        OutputStream os;
        filesDir = getApplicationContext().getFilesDir();
        File imag = new File(filesDir, "IMG.jpg");

        try {
            os = new FileOutputStream(imag);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
            os.close();
        } catch (Exception e) {
            Log.e(image_Activity.class.getSimpleName(), "Error writing bitmap", e);
        }
        capturedImageUri = Uri.fromFile(imag);


        if (capturedImageUri != null) {
            // Loading runs asynchronously; the progress bar is hidden right after the request, not
            // when loading ends.
            cropImageView.setImageUriAsync(capturedImageUri);
            prog.setVisibility(View.GONE);
        }


    }

    /**
     * Main image view, public and static. init reassigns it from the layout in every onCreate.
     */
    public static ImageView imgCapture;

    public static LinearLayout poly;

    /**
     * Looks up the main views and wires the tab and toolbar buttons. Each mode tab shows the
     * progress bar, then a new thread posts the mode switch with runOnUiThread and sleeps 500 ms.
     * Because the switch is posted rather than run inside the click, the progress bar can be drawn
     * before the heavier view work starts. All view changes still happen on the UI thread.
     */
    private void init() {

        imgCapture = findViewById(R.id.capturedImage);
        apply = findViewById(R.id.apply);
        cancle = findViewById(R.id.cancle);
        croplayout = findViewById(R.id.croplayout);
        cropImageView = findViewById(R.id.cropImageView);
        nextpage = findViewById(R.id.nextpage);
        backgrounderazerlayout = findViewById(R.id.backgrounderazerlayout);
        r1 = findViewById(R.id.r1);
        r2 = findViewById(R.id.r2);
        backpage = findViewById(R.id.backpage);
        prog = findViewById(R.id.prog);
        imgcapturelayout = findViewById(R.id.imgcapturelayout);
        transparentbackground = findViewById(R.id.transparentbackground);

        // Rectangle-crop tab; also records "crop" for the eraser's back button.
        croplayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prog.setVisibility(View.VISIBLE);
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    squareCrop();

                                    // The eraser's back button reads the last crop mode to pick
                                    // the size of the restored view.
                                    lastCropMode = "crop";
                                }
                            });
                            sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                };
                thread.start();

            }
        });
        bottomcrop = findViewById(R.id.bottomcrop);
        rl_image_view_container = findViewById(R.id.rl_image_view_container);
        btmerase = findViewById(R.id.btmerase);
        widthcontainer = findViewById(R.id.widthcontainer);
        eraserrelate = findViewById(R.id.eraserrelate);
        r1 = findViewById(R.id.r1);
        croplay = findViewById(R.id.croplay);
        drawcroplayout = findViewById(R.id.drawcroplayout);
        // Freehand-crop tab; records "draw" after drawCrop.
        drawcroplayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prog.setVisibility(View.VISIBLE);
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    drawCrop();
                                    lastCropMode = "draw";
                                }
                            });
                            sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                };
                thread.start();


            }
        });


        poly = findViewById(R.id.poly);
        // Polygon-crop tab; polyCrop starts ScanActivity and leaves lastCropMode unchanged.
        poly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prog.setVisibility(View.VISIBLE);
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    polyCrop();

                                }
                            });
                            sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                };
                thread.start();


            }
        });

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropapply();
            }
        });
        // Same confirm-and-leave dialog as onBackPressed.
        backpage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(image_Activity.this);
                builder.setMessage("Do you want to exit? All changes will be discarded.")
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(image_Activity.this, Front.class);
                                startActivity(intent);
                                finish();
                                StartAppAd.showAd(getApplicationContext());
                            }
                        });
                builder.show();
            }
        });


        // Leaves crop mode or asks to close, then clears lastCropMode so a later eraser back
        // button uses MATCH_PARENT.
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropcancle();
               lastCropMode = "";
            }
        });
        nextpage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextpage();
            }
        });


        // Eraser tab; lastCropMode is kept so the eraser's back button can size the restored view.
        backgrounderazerlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prog.setVisibility(View.VISIBLE);
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    bgEraser();


                                }
                            });
                            sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                };
                thread.start();


            }
        });


    }


    /**
     * Applies the rectangle crop. The cropped bitmap replaces imgCapture's image and its
     * background is cleared, since the crop already contains that background from the snapshot. If
     * getCroppedImage returns null, imgCapture keeps its old content and stays hidden. The crop
     * controls are swapped back for the main navigation.
     */
    private void cropapply() {
        prog.setVisibility(View.VISIBLE);
        Bitmap cropped = cropImageView.getCroppedImage();


        if (cropped != null) {

            imgCapture.setVisibility(View.VISIBLE);

            imgCapture.setBackground(null);
            imgCapture.setImageBitmap(cropped);

        }

        cropImageView.setVisibility(View.GONE);
        cancle.setVisibility(View.GONE);
        backpage.setVisibility(View.VISIBLE);
        apply.setVisibility(View.GONE);
        r2.setVisibility(View.GONE);
        r1.setVisibility(View.VISIBLE);
        nextpage.setVisibility(View.VISIBLE);
        transparentbackground.setVisibility(View.GONE);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
// set new layout params
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        imgCapture.setLayoutParams(layoutParams);


        // Changes the RelativeLayout rule on the params object bottomcrop already holds, then sets
        // it again so the change is applied.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomcrop.getLayoutParams();

        lp.addRule(RelativeLayout.ABOVE, cropImageView.getId());

        bottomcrop.setLayoutParams(lp);

        prog.setVisibility(View.GONE);

    }

    /**
     * With the crop view open, this discards the crop and restores the main controls without
     * touching imgCapture's image. Otherwise it asks to close the activity. Yes finishes without
     * opening Front, and the dialog cannot be dismissed by back or an outside touch. No and Cancel
     * only close the dialog.
     */
    private void cropcancle() {
        if (cropImageView.getVisibility() == View.VISIBLE) {
            cropImageView.setVisibility(View.GONE);
            imgCapture.setVisibility(View.VISIBLE);
            apply.setVisibility(View.GONE);
            r2.setVisibility(View.GONE);
            r1.setVisibility(View.VISIBLE);

            nextpage.setVisibility(View.VISIBLE);

            backpage.setVisibility(View.VISIBLE);
            cancle.setVisibility(View.GONE);

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(image_Activity.this);
            builder.setTitle("Confirm Exit");
            builder.setIcon(R.drawable.alertquestion);
            builder.setMessage("Are you sure, Do you want to exit?");
            builder.setCancelable(false);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // if this button is clicked, close
                    // current activity

                    finish();
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            builder.show();

        }

    }

    /**
     * Finishes editing. It renders imgCapture at its on-screen size, writes the render as PNG to
     * IMG.jpg, and passes the absolute path as "camerapath" to image_result_activity. The output's
     * resolution is the view's size, not the source file's. This activity then finishes and shows
     * an ad.
     */
    private void nextpage() {
        prog.setVisibility(View.VISIBLE);
        Bitmap bitmap = getBitmapFromView(imgCapture);


        filesDir = getApplicationContext().getFilesDir();
        imageFile = new File(filesDir, "IMG.jpg");
        OutputStream os;
        try {
            os = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
            os.close();
        } catch (Exception e) {
            Log.e(image_Activity.class.getSimpleName(), "Error writing bitmap", e);
        }


        Intent intent = new Intent(image_Activity.this, image_result_activity.class);
        intent.putExtra("camerapath", imageFile.getAbsolutePath());
        startActivity(intent);
        prog.setVisibility(View.GONE);
        finish();
        StartAppAd.showAd(this);

    }


    /**
     * Enters the eraser. The order matters. The snapshot and size are read while imgCapture is
     * still laid out. mainViewSize is filled before initViews, which sizes the eraser area from
     * it. initViews runs before setBitMap, which needs imageViewWidth, imageViewHeight and
     * touchImageView. setBitMap must run before any touch, because strokes draw into canvasMaster.
     * The brush preview starts at the screen center.
     */
    private void bgEraser() {
        croplayout.setBackgroundColor(getResources().getColor(R.color.bgcolor));
        backgrounderazerlayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        drawcroplayout.setBackgroundColor(getResources().getColor(R.color.bgcolor));
        poly.setBackgroundColor(getResources().getColor(R.color.bgcolor));
        croplay.removeView(mSomeView);
        originalBitmap = getBitmapFromView(imgCapture);
        bitmapWidth = imgCapture.getWidth();
        bitmapHeight = imgCapture.getHeight();
        imgCapture.setVisibility(View.GONE);
        // Enforce portrait orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Reset the StrictMode VM policy to an empty one
        StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(policy);
        // Fresh path for the first stroke. moveTopoint and lineTopoint write into it.
        drawingPath = new Path();
        Display display = getWindowManager().getDefaultDisplay();
        mainViewSize = new Point();
        display.getSize(mainViewSize);
        initViews();
        cropImageView.setVisibility(View.GONE);
        rl_image_view_container.setVisibility(View.VISIBLE);
        widthcontainer.setVisibility(View.VISIBLE);
        btmerase.setVisibility(View.GONE);
        eraserlinear.setVisibility(View.VISIBLE);
        eraserrelate.setVisibility(View.VISIBLE);
        r1.setVisibility(View.GONE);
        setBitMap();
        updateBrush(mainViewSize.x / 2, mainViewSize.y / 2);
        transparentbackground.setVisibility(View.GONE);


        // Both eraser views get imgCapture's former pixel size, so the working bitmap appears in
        // the same place the picture was.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bitmapWidth, bitmapHeight);
// set new layout params
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        touchImageView.setLayoutParams(layoutParams);


        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(bitmapWidth, bitmapHeight);

        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        brushImageView.setLayoutParams(lp);

        prog.setVisibility(View.GONE);


    }

    /**
     * Enters freehand crop. A SomeView is built on the snapshot and added to croplay, which is
     * sized to imgCapture's width and height. Only the new params set just before addView stay on
     * croplay.
     */
    private void drawCrop() {
        croplayout.setBackgroundColor(getResources().getColor(R.color.bgcolor));
        backgrounderazerlayout.setBackgroundColor(getResources().getColor(R.color.bgcolor));
        drawcroplayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        poly.setBackgroundColor(getResources().getColor(R.color.bgcolor));
        // drawCropBitmap is the image SomeView draws on and cropImage cuts from; it is taken
        // before imgCapture is hidden.
        drawCropBitmap = getBitmapFromView(imgCapture);

        int w = imgCapture.getWidth();
        int h = imgCapture.getHeight();

        imgCapture.setVisibility(View.GONE);


        croplay.removeView(mSomeView);

        mSomeView = new SomeView(this, drawCropBitmap);

        croplay = findViewById(R.id.croplay);
        r1.setVisibility(View.VISIBLE);
        r2.setVisibility(View.GONE);

        nextpage.setVisibility(View.VISIBLE);
        backpage.setVisibility(View.VISIBLE);
        transparentbackground.setVisibility(View.VISIBLE);


        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) r1.getLayoutParams();
        lp.addRule(RelativeLayout.BELOW, -1);
        croplay.setLayoutParams(lp);


        RelativeLayout.LayoutParams lpBottom = (RelativeLayout.LayoutParams) bottomcrop.getLayoutParams();
        lpBottom.addRule(RelativeLayout.ABOVE, -1);
        croplay.setLayoutParams(lpBottom);


        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                w,
                h);
// set new layout params
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        croplay.setLayoutParams(layoutParams);


        // Added only after croplay has its final size, so the overlay is laid out over the same
        // area as the snapshot.
        croplay.addView(mSomeView);

        cropImageView.setVisibility(View.GONE);
        widthcontainer.setVisibility(View.GONE);
        cropImageView.setVisibility(View.GONE);
        rl_image_view_container.setVisibility(View.GONE);
        btmerase.setVisibility(View.GONE);

        eraserrelate.setVisibility(View.GONE);
        transparentbackground.setVisibility(View.GONE);
        Toast toast = Toast.makeText(this, "Draw Cropping Enable", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        prog.setVisibility(View.GONE);
    }

    /**
     * Starts polygon crop. imgCapture's size goes into ScanConstants.Width and Height, and its
     * render is written to IMG.jpg. That file goes into ScanConstants.PolyImageFile, and
     * ScanActivity starts with request code 99. When this activity resumes, onResume reads
     * ScanFragment.scan to pick the next mode.
     */
    private void polyCrop() {

      ScanConstants. Width = imgCapture.getWidth();
      ScanConstants. Height = imgCapture.getHeight();

        croplayout.setBackgroundColor(getResources().getColor(R.color.bgcolor));
        backgrounderazerlayout.setBackgroundColor(getResources().getColor(R.color.bgcolor));
        drawcroplayout.setBackgroundColor(getResources().getColor(R.color.bgcolor));
        poly.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        originalBitmap = getBitmapFromView(imgCapture);

        OutputStream os;
        filesDir = getApplicationContext().getFilesDir();
        imageFile = new File(filesDir, "IMG.jpg");
        try {
            os = new FileOutputStream(imageFile);
            originalBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
            os.close();
        } catch (Exception e) {
            Log.e(image_Activity.class.getSimpleName(), "Error writing bitmap", e);
        }

        ScanConstants.PolyImageFile = imageFile;

        Intent intent = new Intent(this, ScanActivity.class);
        startActivityForResult(intent, 99);
        prog.setVisibility(View.GONE);

    }

    /**
     * Prepares the eraser's bitmaps from originalBitmap. Old working bitmaps are recycled, then
     * the original is fitted to the view. lastEditedBitmap becomes a mutable ARGB_8888 copy, and
     * bitmapMaster a separate bitmap drawn from it. The working bitmap goes through a PNG in the
     * external cache and its EXIF orientation before it is shown. Undo and redo history is
     * cleared, since old strokes refer to the previous bitmap.
     */
    private void setBitMap() {
        isImageResized = false;

        if (resizedBitmap != null) {
            resizedBitmap.recycle();
            resizedBitmap = null;
        }

        if (bitmapMaster != null) {

            bitmapMaster.recycle();
            bitmapMaster = null;
        }

        canvasMaster = null;

        resizedBitmap = resizeBitmapByCanvas();
        lastEditedBitmap = resizedBitmap.copy(Bitmap.Config.ARGB_8888,true);
        // bitmapMaster is kept apart from lastEditedBitmap so UpdateCanvas can clear it and
        // rebuild it from the baseline plus the kept strokes.
        bitmapMaster = Bitmap.createBitmap(lastEditedBitmap.getWidth(),lastEditedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        canvasMaster = new Canvas(bitmapMaster);
        canvasMaster.drawBitmap(lastEditedBitmap, 0, 0, null);

        File f = new File(getExternalCacheDir(), "image1.png");

        try {
            FileOutputStream outputStream = new FileOutputStream(f);
            bitmapMaster.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();

            // Passing false as the second argument makes the file readable by every user, not only
            // the owner.
            f.setReadable(true, false);

            ExifInterface exif = new ExifInterface(f.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Bitmap newImage;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    newImage = rotateImage(bitmapMaster, 90);

                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    newImage = rotateImage(bitmapMaster, 180);

                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    newImage = rotateImage(bitmapMaster, 270);

                    break;

                // With no rotation tag, touchImageView shows bitmapMaster itself, so strokes drawn
                // through canvasMaster appear after an invalidate.
                default:
                    newImage = bitmapMaster;

                    break;
            }


            touchImageView.setImageBitmap(newImage);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        resetPathArrays();
        // Panning starts off in touchImageView.
        touchImageView.setPan(false);
        brushImageView.invalidate();
    }

    /**
     * Returns a new bitmap turned by angle degrees, with filtering on. The input is recycled, so
     * callers must use only the returned bitmap. For example, a 400x300 bitmap turned 90 becomes
     * 300x400.
     */
    public static Bitmap rotateImage(Bitmap bitmap, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmap.recycle();
        return rotatedBitmap;
    }

    /**
     * Fits originalBitmap into imageViewWidth by imageViewHeight, choosing the side to match from
     * the image's shape. Landscape images take the view width, all others the view height. It
     * never enlarges: if either new side is bigger than the original, the original object itself
     * is returned and isImageResized stays false. Example: 1000x500 in a 720x1160 box gives
     * 720x360 at scale 0.72. A 600x900 image in the same box would need 773x1160, so it is
     * returned unchanged.
     */
    private Bitmap resizeBitmapByCanvas() {
        float width = originalBitmap.getWidth();
        float height = originalBitmap.getHeight();

        float newWidth;
        float newHeight;

        if (width > height) {
            newWidth = imageViewWidth;
            newHeight = imageViewWidth * height / width;
        } else {
            newHeight = imageViewHeight;
            newWidth = imageViewHeight * width / height;
        }

        // never upscale: keep the original when it already fits
        if (newWidth > width || newHeight > height) return originalBitmap;

        final Bitmap result = Bitmap.createBitmap((int) newWidth, (int) newHeight, Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(result);
        final float scale = newWidth / width;

        final Matrix matrix = new Matrix();
        // Both branches keep newHeight equal to height * scale, so this offset works out to zero
        // apart from float rounding.
        final float heightOffset = (newHeight - (height * scale)) / 2;
        matrix.postTranslate(0, heightOffset);
        // preScale after postTranslate makes the matrix scale each point first and then shift it.
        matrix.preScale(scale, scale);

        final Paint paint = new Paint();
        // Filtering smooths the result when many source pixels fold into one.
        paint.setFilterBitmap(true);

        canvas.drawBitmap(originalBitmap, matrix, paint);
        isImageResized = true;
        return result;
    }


    /**
     * Done button: builds the full-size output and shows it.
     */
    private void saveImage() {
        showErasedImage(makeHighResolutionOutput());

    }


    /**
     * Transfers the erase mask from the working bitmap onto the full-resolution original. mask
     * ends up white wherever bitmapMaster is transparent. Drawing mask with DST_OUT over the
     * original then clears those pixels. For example, an erased pixel (alpha 0) becomes alpha 255
     * in mask and alpha 0 in output, while a kept pixel stays as in the original.
     */
    private Bitmap makeHighResolutionOutput() {
        if (isImageResized) {
            // The mask has the original's size and config, so it lines up pixel for pixel with
            // originalBitmap.
            Bitmap mask = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
            Canvas canvas = new Canvas(mask);
            final Paint paint = new Paint();

            paint.setColor(Color.WHITE);

            // The source rect covers the whole working bitmap and the destination the whole
            // original, so drawing stretches the small bitmap up to full size.
            final Rect sourceRect = new Rect(0, 0, bitmapMaster.getWidth(), bitmapMaster.getHeight());
            final Rect destinationRect = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());


            canvas.drawRect(destinationRect, paint);


            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawBitmap(bitmapMaster, sourceRect, destinationRect, paint);

            Bitmap output = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
            Canvas outputCanvas = new Canvas(output);
            Paint outputPaint = new Paint();

            outputCanvas.drawBitmap(originalBitmap, 0, 0, null);

            outputPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            outputCanvas.drawBitmap(mask, 0, 0, outputPaint);


            // Only output is returned; the mask is recycled because nothing else holds it.
            if (!mask.isRecycled()) mask.recycle();
            return output;
        } else {
            // Without a downscale, bitmapMaster already has the original's pixels plus the erased
            // strokes. A mutable copy is returned, so it does not share pixels with bitmapMaster.
            return bitmapMaster.copy(bitmapMaster.getConfig(), true);
        }
    }

    /**
     * Moves the brush preview to a screen point and gives it the current offset and a radius of
     * half brushSize, then asks it to redraw.
     */
    private void updateBrush(float x, float y) {
        brushImageView.offset = offset;
        brushImageView.centerx = x;
        brushImageView.centery = y;
        // brushSize 70 gives a radius of 35.
        brushImageView.radius = brushSize / 2;
        brushImageView.invalidate();
    }


    /**
     * Moves the preview vertically by the change in offset only. For example, going from offset 40
     * to 100 adds 60 to centery; the x position is not touched.
     */
    private void updateBrushOffset() {
        final float deltaY = offset - brushImageView.offset;
        brushImageView.centery += deltaY;
        brushImageView.offset = offset;
        brushImageView.invalidate();
    }

    /**
     * Seekbar path: refreshes only the preview radius. Strokes pick up the new size at the next
     * touch down.
     */
    private void updateBrushWidth() {
        brushImageView.radius = brushSize / 2;
        brushImageView.invalidate();
    }

    /**
     * Cuts out the area inside the SomeView outline. The outline is filled opaque on an empty
     * bitmap, and drawCropBitmap is drawn over it with SRC_IN. The result is trimmed to the
     * outline's bounds, clipped to the bitmap, and shown in imgCapture without a background. The
     * outline must enclose some area: an empty region has zero-size bounds, and
     * Bitmap.createBitmap does not accept a zero width or height.
     */
    public void cropImage() {
        // output has SomeView's size and drawCropBitmap is drawn at (0,0), so the outline points
        // line up with drawCropBitmap only while SomeView matches its size.
        Bitmap output = Bitmap.createBitmap(mSomeView.getWidth(),
                mSomeView.getHeight(), drawCropBitmap.getConfig());

        Canvas canvas = new Canvas(output);

        Path path = new Path();

        List<Point> pointsList = mSomeView.getPoints();

        // The outline starts at its first point, not at (0,0).
        if (!pointsList.isEmpty()) path.moveTo(pointsList.get(0).x, pointsList.get(0).y);
        for (int i = 0; i < pointsList.size(); i++) {
            path.lineTo(pointsList.get(i).x, pointsList.get(i).y);
        }

        Paint paint = new Paint();


        // The default paint fills the outline opaque, making a mask; SRC_IN then keeps
        // drawCropBitmap only inside it.
        canvas.drawPath(path, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(drawCropBitmap, 0, 0, paint);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10);

        // Clipping the region to the output's rectangle keeps bounds inside the bitmap, so the
        // createBitmap call below stays in range even if points lie off the view.
        Region region = new Region();
        Region clip = new Region(0, 0, output.getWidth(), output.getHeight());
        region.setPath(path, clip);

        Rect bounds = region.getBounds();

        Bitmap croppedBitmap = Bitmap.createBitmap(output, bounds.left, bounds.top,
                bounds.width(), bounds.height());


        // The overlay is removed before imgCapture is shown again with the cut-out.
        croplay.removeView(mSomeView);
        imgCapture.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
// set new layout params
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        imgCapture.setLayoutParams(layoutParams);
        imgCapture.setImageBitmap(croppedBitmap);
        imgCapture.setBackground(null);

        transparentbackground.setVisibility(View.GONE);

    }


    //============eraser=======================
    public class OnTouchListner implements View.OnTouchListener {

        /**
         * Splits touches between erasing and zooming. One finger, or any event once a stroke has
         * passed 20 move events, goes to the erase branch. Otherwise pinch and pan go to
         * touchImageView, and a short stroke in progress is undone. Every event is consumed.
         */
        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            final int action = motionEvent.getAction();


            if (motionEvent.getPointerCount() == 1 || isMultipleTouchErasing) {
                if (action == MotionEvent.ACTION_DOWN) {
                    isTouchOnBitmap = false;
                    // touchImageView also receives the down event, so a later two-finger gesture
                    // continues from this touch.
                    touchImageView.onTouchEvent(motionEvent);

                    MODE = 1;
                    initialDrawingCount = 0;
                    isMultipleTouchErasing = false;
                    // The path starts at the finger's mapped bitmap point, and the preview follows
                    // the finger.
                    moveTopoint(motionEvent.getX(), motionEvent.getY());
                    updateBrush(motionEvent.getX(), motionEvent.getY());
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // Only mode 1 draws. After a multi-finger gesture sets mode 2, a remaining
                    // finger's moves do not erase.
                    if (MODE == 1) {
                        final float x = motionEvent.getX();
                        final float y = motionEvent.getY();
                        updateBrush(x, y);
                        // bitmapMaster is passed only to bounds-check the point for
                        // isTouchOnBitmap.
                        lineTopoint(bitmapMaster, x, y);


                        // The whole path is redrawn on each move. Transparent pixels written with
                        // SRC stay transparent, so drawing the same segment again changes nothing.
                        drawOnTouchMove();
                    }

                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                    // Strokes that never touched the bitmap are not stored for undo.
                    if (MODE == 1 && isTouchOnBitmap) {
                        addDrawingPathToArrayList();
                    }
                    isMultipleTouchErasing = false;
                    initialDrawingCount = 0;
                    MODE = 0;
                }
            } else {
                // on multitouch
                if (initialDrawingCount > 0) {
                    // If user touch multiple fingers, reset updated bitmap to previous undo bitmap
                    UpdateCanvas();
                    // The partial stroke is discarded after the canvas is rebuilt, so its first
                    // moves leave no mark.
                    drawingPath.reset();
                    initialDrawingCount = 0;
                }

                // pinch-to-zoom on TouchImageView
                touchImageView.onTouchEvent(motionEvent);

                MODE = 2;
            }

            // Every finger-up ends the current mode, whichever branch handled the event.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                MODE = 0;
            }

            return true;
        }
    }

    /**
     * Maps width progress 0 to 150 onto brushSize 20 to 170. For example, progress 50 gives 70, a
     * preview radius of 35.
     */
    public class OnWidthSeekbarChangeListner implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            brushSize = 20 + progress;
            updateBrushWidth();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Offset progress 0 to 350 is the number of screen pixels by which lineTopoint and moveTopoint
     * move the erase point up from the finger.
     */
    public class OnOffsetSeekbarChangeListner implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            offset = progress;
            updateBrushOffset();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Looks up the eraser views and sets the eraser geometry. The container's height becomes the
     * screen height minus the top bar's layout height. For example, 1280 minus 120 gives 1160,
     * with imageViewWidth equal to the screen width. It also wires undo, redo, done and back, the
     * touch listener and both seekbars.
     */
    private void initViews() {
        touchImageView = findViewById(R.id.drawingImageView);
        brushImageView = findViewById(R.id.brushContainingView);
        final LinearLayout ll = findViewById(R.id.ll_top_bar);
        ivUndo = findViewById(R.id.iv_undo);
        ivRedo = findViewById(R.id.iv_redo);
        ImageView ivDone = findViewById(R.id.iv_done);
        back = findViewById(R.id.back);

        SeekBar offsetBar = findViewById(R.id.sb_offset);
        SeekBar widthBar = findViewById(R.id.sb_width);

        // The top bar's height is read from its layout params, so it must be a fixed pixel size
        // there for this subtraction to hold.
        rl_image_view_container.getLayoutParams().height = mainViewSize.y - ll.getLayoutParams().height;
        imageViewWidth = mainViewSize.x;
        imageViewHeight = rl_image_view_container.getLayoutParams().height;
        eraserlinear = findViewById(R.id.eraserlinear);
        eraserlinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eraserlinear.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));


            }
        });


        ivUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undo();
            }
        });

        ivRedo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redo();
            }
        });

        ivDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveImage();
            }
        });

        // Leaves the eraser without applying strokes. originalBitmap goes back to IMG.jpg and
        // imgCapture reloads it, with the crop bar shown again. After a crop or freehand crop,
        // imgCapture gets touchImageView's pixel size; otherwise it gets MATCH_PARENT. The two
        // branches differ only in that size.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                prog.setVisibility(View.VISIBLE);
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                             runOnUiThread(new Runnable() {
                                public void run() {


                                        if (lastCropMode.equals("crop") || lastCropMode.equals("draw")) {

                                            // The size is read before the eraser container is
                                            // hidden.
                                            int w = touchImageView.getWidth();
                                            int h = touchImageView.getHeight();

                                            try {
                                                filesDir = getApplicationContext().getFilesDir();
                                                imageFile = new File(filesDir, "IMG.jpg");
                                                OutputStream os;
                                                try {
                                                    os = new FileOutputStream(imageFile);
                                                    originalBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                                                    os.flush();
                                                    os.close();
                                                } catch (Exception e) {
                                                    Log.e(image_Activity.class.getSimpleName(), "Error writing bitmap", e);
                                                }

                                                imgCapture.setVisibility(View.VISIBLE);
                                                imgCapture.setImageBitmap(null);
                                                imgCapture.setBackground(null);
                                                bottomcrop.setVisibility(View.VISIBLE);
                                                cropImageView.setVisibility(View.GONE);
                                                widthcontainer.setVisibility(View.GONE);
                                                btmerase.setVisibility(View.GONE);
                                                eraserrelate.setVisibility(View.GONE);
                                                rl_image_view_container.setVisibility(View.GONE);
                                                eraserlinear.setVisibility(View.GONE);
                                                r1.setVisibility(View.VISIBLE);

                                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                                        w,
                                                        h);
// set new layout params
                                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                                                imgCapture.setLayoutParams(layoutParams);
                                                imgCapture.setImageURI(Uri.fromFile(imageFile));


                                                prog.setVisibility(View.GONE);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }


                                        } else {


                                            try {

                                                filesDir = getApplicationContext().getFilesDir();
                                                imageFile = new File(filesDir, "IMG.jpg");
                                                OutputStream os;
                                                try {
                                                    os = new FileOutputStream(imageFile);
                                                    originalBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                                                    os.flush();
                                                    os.close();
                                                } catch (Exception e) {
                                                    Log.e(image_Activity.class.getSimpleName(), "Error writing bitmap", e);
                                                }

                                                imgCapture.setVisibility(View.VISIBLE);
                                                imgCapture.setImageBitmap(null);
                                                imgCapture.setBackground(null);
                                                bottomcrop.setVisibility(View.VISIBLE);
                                                cropImageView.setVisibility(View.GONE);
                                                widthcontainer.setVisibility(View.GONE);
                                                btmerase.setVisibility(View.GONE);
                                                eraserrelate.setVisibility(View.GONE);
                                                rl_image_view_container.setVisibility(View.GONE);
                                                eraserlinear.setVisibility(View.GONE);
                                                r1.setVisibility(View.VISIBLE);

                                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                                        RelativeLayout.LayoutParams.MATCH_PARENT,
                                                        RelativeLayout.LayoutParams.MATCH_PARENT);
// set new layout params
                                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                                                imgCapture.setLayoutParams(layoutParams);
                                                imgCapture.setImageURI(Uri.fromFile(imageFile));


                                                prog.setVisibility(View.GONE);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }


                                        }


                                }
                            });
                            sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                };
                thread.start();
            }
        });
        // All eraser input on touchImageView goes through OnTouchListner.
        touchImageView.setOnTouchListener(new OnTouchListner());

        widthBar.setMax(150);
        // Starts the bar to match brushSize: 70 minus 20 gives progress 50.
        widthBar.setProgress((int) (brushSize - 20));
        widthBar.setOnSeekBarChangeListener(new OnWidthSeekbarChangeListner());

        offsetBar.setMax(350);
        offsetBar.setProgress(offset); //linear to shift brush from finger to affected goal area
        offsetBar.setOnSeekBarChangeListener(new OnOffsetSeekbarChangeListner());
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap of its current width and height, background first
     * and then the view itself. The view must already be laid out: a zero width or height makes
     * Bitmap.createBitmap throw.
     */
    public static Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        else
            //does not have background drawable, then draw a transparent background on the canvas
            canvas.drawColor(Color.TRANSPARENT);
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }

    /**
     * Rebuilds bitmapMaster from lastEditedBitmap, then replays every kept stroke in order at its
     * own width. Undo, redo and the multi-touch cancel all use it, so whatever is in paths and
     * brushSizes is exactly what stays erased.
     */
    private void UpdateCanvas() {
        canvasMaster.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvasMaster.drawBitmap(lastEditedBitmap, 0, 0, null);
        for (int i = 0; i < paths.size(); i++) {
            final int brushSize = brushSizes.get(i);
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // SRC with a transparent color writes alpha 0 under the stroke. With the default
            // SRC_OVER mode, a transparent stroke would leave the pixels unchanged.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            paint.setStrokeWidth(brushSize);

            canvasMaster.drawPath(paths.get(i), paint);
        }
        // touchImageView is invalidated so the rebuilt bitmap is shown.
        touchImageView.invalidate();
    }

    /**
     * Paints only the oldest kept stroke, index 0, permanently into lastEditedBitmap; the loop
     * runs once. It must run before that stroke is removed from paths, or the erase would be lost
     * at the next rebuild.
     */
    private void UpdateLastEditedBitmapForUndoLimit() {
        Canvas canvas = new Canvas(lastEditedBitmap);
        for (int i = 0; i < 1; i++) {
            final int brushSize = brushSizes.get(i);
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            paint.setStrokeWidth(brushSize);

            canvas.drawPath(paths.get(i), paint);
        }
    }

    /**
     * Moves the most recently undone stroke, with its width, back to the end of paths and redraws.
     * For example, with two undone strokes, the one at index 1 returns and redo stays enabled.
     * Taking the last one disables redo.
     */
    private void redo() {
        int redoPathsSize = redoPaths.size();
        if (redoPathsSize != 0) { // redo only there is undone paths
            if (redoPathsSize == 1) {
                ivRedo.setEnabled(false);
            }
            redoPathsSize -= 1;
            paths.add(redoPaths.remove(redoPathsSize));
            brushSizes.add(redoBrushSizes.remove(redoPathsSize));

            if (!ivUndo.isEnabled()) {
                ivUndo.setEnabled(true);
            }
            UpdateCanvas();
        }
    }

    /**
     * Clears all four history lists and disables both buttons. setBitMap calls it for a fresh
     * working bitmap.
     */
    private void resetPathArrays() {
        ivUndo.setEnabled(false);
        ivRedo.setEnabled(false);
        paths.clear();
        brushSizes.clear();
        redoPaths.clear();
        redoBrushSizes.clear();
    }

    /**
     * Stores the finished stroke and its width. pathSize is read before any removal. At 10 kept
     * strokes, the oldest is painted into the baseline and dropped before the new one is added, so
     * the list stays at 10. Undo is switched on when the list was empty. A new Path replaces the
     * stored one, so the next stroke does not extend it.
     */
    private void addDrawingPathToArrayList() {
        int pathSize = paths.size();
        // keep at most 10 undoable paths; fold the oldest into the last edited bitmap
        if (pathSize >= 10) {
            UpdateLastEditedBitmapForUndoLimit();
            paths.remove(0);
            brushSizes.remove(0);
        }

        if (pathSize == 0) {
            ivUndo.setEnabled(true);
            ivRedo.setEnabled(false);
        }

        brushSizes.add(updatedBrushSize);
        paths.add(drawingPath);
        drawingPath = new Path();
    }

    /**
     * Adds a move point to the stroke in bitmap coordinates. Example: finger at (500, 800) with
     * offset 100, translation (50, 100) and zoom 2 maps to ((500 - 50) / 2, (700 - 100) / 2) =
     * (225, 300). It also counts move events toward the 20 that lock the stroke into erase mode.
     */
    private void lineTopoint(Bitmap workingBitmap, float x, float y) {
        if (initialDrawingCount < 20) {
            initialDrawingCount++;
            if (initialDrawingCount == 20) {
                isMultipleTouchErasing = true;

            }
        }

        final float currentZoom = getImageViewZoom();
        float new_y = y - offset;

        PointF transforms = getImageViewTranslation();
        int resizedXPoint = (int) ((x - transforms.x) / currentZoom);
        int resizedYPoint = (int) ((new_y - transforms.y) / currentZoom);

        // isTouchOnBitmap is only set, never cleared, here; a single point strictly inside the
        // bitmap is enough.
        if (!isTouchOnBitmap && resizedXPoint > 0 && resizedXPoint < workingBitmap.getWidth() && resizedYPoint > 0 && resizedYPoint < workingBitmap.getHeight()) {
            isTouchOnBitmap = true;
        }
        drawingPath.lineTo(resizedXPoint, resizedYPoint);
    }

    private float getImageViewZoom() {
        return touchImageView.getCurrentZoom();
    }

    /**
     * Draws the current stroke with the width fixed at touch down, so zooming mid-stroke does not
     * change its width.
     */
    private void drawOnTouchMove() {
        Paint paint = new Paint();
        paint.setStrokeWidth(updatedBrushSize);
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        canvasMaster.drawPath(drawingPath, paint);
        touchImageView.invalidate();
    }


    private PointF getImageViewTranslation() {
        return touchImageView.getTransform();
    }

    /**
     * Starts a stroke at the mapped point. Any redo history is dropped, because a new stroke
     * replaces it. The brush width is turned into bitmap pixels, for example 70 at zoom 1.75 gives
     * 40.
     */
    private void moveTopoint(float x, float y) {
        final float currentZoom = getImageViewZoom();
        float new_y = y - offset;
        if (redoPaths.size() > 0) {
            resetRedoPathArrays();
        }

        PointF transforms = getImageViewTranslation();
        drawingPath.moveTo((int) ((x - transforms.x) / currentZoom), (int) ((new_y - transforms.y) / currentZoom));
        updatedBrushSize = (int) (brushSize / currentZoom);
    }

    private void resetRedoPathArrays() {
        ivRedo.setEnabled(false);
        redoPaths.clear();
        redoBrushSizes.clear();
    }

    /**
     * Moves the newest kept stroke, with its width, to the end of the redo lists and rebuilds the
     * canvas without it. For example, with three strokes, the one at index 2 is undone. Taking the
     * last one disables undo.
     */
    private void undo() {
        int pathsSize = paths.size();
        if (pathsSize != 0) {
            if (pathsSize == 1) {
                ivUndo.setEnabled(false);
            }
            pathsSize -= 1;
            redoPaths.add(paths.remove(pathsSize));
            redoBrushSizes.add(brushSizes.remove(pathsSize));

            if (!ivRedo.isEnabled()) {
                ivRedo.setEnabled(true);
            }

            UpdateCanvas();
        }
    }


    /**
     * Picks up a mode chosen on the scan screens through the static ScanFragment.scan. "crop",
     * "draw" and "eraser" start that mode the same way the tabs do, and the value is reset to ""
     * so a later resume does not start it again. Any other value does nothing.
     */
    @Override
    public void onResume() {
        super.onResume();

        switch (ScanFragment.scan) {
            case "crop":

                prog.setVisibility(View.VISIBLE);
                Thread cropThread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    squareCrop();
                                    lastCropMode = "crop";
                                }
                            });
                            sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                };
                cropThread.start();

                ScanFragment.scan = "";

                break;
            case "draw":
                prog.setVisibility(View.VISIBLE);
                Thread drawThread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                public void run() {

                                    drawCrop();
                                    lastCropMode = "draw";
                                }
                            });
                            sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                };
                drawThread.start();

                ScanFragment.scan = "";

                break;
            case "eraser":
                prog.setVisibility(View.VISIBLE);
                Thread eraserThread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // Unlike the other two cases, lastCropMode is left unchanged
                                    // here.
                                    bgEraser();
                                    Log.d(image_Activity.class.getSimpleName(), "run: resume");
                                }
                            });
                            sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                };
                eraserThread.start();

                ScanFragment.scan = "";

                break;


        }
    }

}
