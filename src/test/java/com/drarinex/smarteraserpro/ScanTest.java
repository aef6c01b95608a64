/*
 * Checks the polygon scan screen end to end. poly walks from Front through the gallery to the
 * editor, opens the scan screen the editor asks for, drags the two top corners and presses a
 * button, then returns the resumed editor to inspect. A third test takes the camera path, where
 * the photo written to the capture Uri passes through the scan screen before any editor exists.
 * Pictures, pixel checks and touch events come from EditorTest, EraserTest and Launch.
 */
package com.drarinex.smarteraserpro;

import static com.drarinex.smarteraserpro.EditorTest.picture;
import static com.drarinex.smarteraserpro.EditorTest.red;
import static com.drarinex.smarteraserpro.EditorTest.shown;
import static com.drarinex.smarteraserpro.EraserTest.touch;
import static com.drarinex.smarteraserpro.Launch.front;
import static com.drarinex.smarteraserpro.Launch.idle;
import static com.drarinex.smarteraserpro.Launch.open;
import static com.drarinex.smarteraserpro.Launch.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.scanlibrary.ScanActivity;
import com.scanlibrary.ScanConstants;
import com.scanlibrary.ScanFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /**
     * A single MOVE jumps the touch straight to the end point, so the polygon view sees a drag
     * with no steps in between.
     */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    /**
     * Front, Gallery, the editor, Poly: the scan screen over the paused editor, its top corners
     * dragged down to y 200 of the 256x512 picture, then the given button.
     */
    static image_Activity poly(int button) throws Exception {
        ActivityController<image_Activity> editor = pick(front(), picture());
        editor.get().poly.performClick();
        idle();
        Intent intent = shadowOf(editor.get()).getNextStartedActivityForResult().intent;
        // The editor is paused while the scan screen runs and resumed only after it finishes, as
        // when one activity covers another.
        editor.pause();
        ScanActivity scan = open(ScanActivity.class, intent).get();
        View view = scan.findViewById(R.id.polygonView);
        // Top left goes from (5, 5) to (0, 200) and top right from (250, 5) to (256, 200). With
        // both top corners on row 200, the cut of the 256x512 picture is 256 wide and 512 - 200 =
        // 312 high.
        drag(view, 5, 5, 0, 200);
        drag(view, 250, 5, 256, 200);
        scan.findViewById(button).performClick();
        idle();
        // Both Apply and Eraser must close the scan screen.
        assertTrue(scan.isFinishing());
        editor.resume();
        idle();
        return editor.get();
    }

    @Test
    public void applyShowsTheQuadrilateralsCutInTheEditor() throws Exception {
        Bitmap shown = shown(poly(R.id.apply).imgCapture);
        assertEquals(256, shown.getWidth());
        assertEquals(312, shown.getHeight());
        assertTrue(red(shown.getPixel(128, 20)));
    }

    @Test
    public void eraserGoesOnToTheEraserWithTheCut() throws Exception {
        image_Activity editor = poly(R.id.eraser);
        assertEquals(View.VISIBLE, editor.rl_image_view_container.getVisibility());
        assertEquals(256, editor.bitmapMaster.getWidth());
        assertEquals(312, editor.bitmapMaster.getHeight());
        // After the Eraser path, the scan's static state is left empty.
        assertEquals("", ScanFragment.scan);
    }

    @Test
    public void cameraPhotoIsScannedAndOpensTheEditorWithTheCut() throws Exception {
        Front front = front();
        front.findViewById(R.id.camera).performClick();
        ShadowActivity shadow = shadowOf(front);
        Intent capture = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera app writes a 400x300 photo where it is told.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // Like a camera app, the test writes the JPEG to the Uri given in EXTRA_OUTPUT, so the
        // result below carries no data intent.
        OutputStream os = front.getContentResolver().openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        photo.compress(Bitmap.CompressFormat.JPEG, 100, os);
        os.close();
        shadow.receiveResult(capture, Activity.RESULT_OK, null);

        ScanActivity scan = open(ScanActivity.class, shadow.getNextStartedActivity()).get();
        assertEquals(View.GONE, scan.findViewById(R.id.modes).getVisibility());
        // Fitted to the 720 px wide screen: 720x540. The top left corner goes to the middle of the top.
        assertEquals(540, ScanConstants.Height);
        // The scale is 720 / 400 = 1.8, so x 360 on screen is x 200 in the photo. The
        // quadrilateral's left edge now runs from (200, 0) down to the bottom left corner.
        drag(scan.findViewById(R.id.polygonView), 5, 5, 360, 0);
        scan.findViewById(R.id.apply).performClick();
        Intent intent = shadowOf(scan).getNextStartedActivity();
        assertTrue(intent.hasExtra("scanresult"));

        Bitmap shown = shown(open(image_Activity.class, intent).get().imgCapture);
        assertEquals(400, shown.getWidth());
        assertEquals(300, shown.getHeight());
        // The picture keeps its 400x300 size. (10, 10) lies left of that slanted edge and is
        // cleared, while (390, 290) is inside and stays red.
        assertEquals(0, Color.alpha(shown.getPixel(10, 10)));
        assertTrue(red(shown.getPixel(390, 290)));
    }
}
