/*
 * Robolectric tests of the editor's two crop modes, built on the helpers in EditorTest, EraserTest
 * and Launch. Each test opens the editor on the test picture and switches mode with a click. It
 * then sends synthetic touches and checks the pixels the editor shows. Through next, it also
 * checks the pixels the result screen shows. idle runs between the clicks and the checks that read
 * their effects.
 */
package com.drarinex.smarteraserpro;

import static com.drarinex.smarteraserpro.EditorTest.blue;
import static com.drarinex.smarteraserpro.EditorTest.editor;
import static com.drarinex.smarteraserpro.EditorTest.red;
import static com.drarinex.smarteraserpro.EditorTest.shown;
import static com.drarinex.smarteraserpro.EraserTest.touch;
import static com.drarinex.smarteraserpro.Launch.idle;
import static com.drarinex.smarteraserpro.Launch.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CropTest {

    /** Next, and what the result screen shows. */
    static Bitmap next(image_Activity editor) {
        // The intent that Next starts is launched for real, and its image is read back the way the
        // editor snapshots views.
        editor.nextpage.performClick();
        return shown(open(image_result_activity.class, shadowOf(editor).getNextStartedActivity()).get().findViewById(R.id.result));
    }

    @Test
    public void aLoopDrawnInsideThePictureCutsAlongIt() throws Exception {
        image_Activity editor = editor();
        editor.drawcroplayout.performClick();
        idle();
        assertEquals("Draw Cropping Enable", ShadowToast.getTextOfLatestToast());
        View view = editor.mSomeView;

        // A tap makes a path with no area, so no crop happens: the view stays in croplay and
        // imgCapture stays hidden.
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_UP, 100, 100);
        assertSame(editor.croplay, view.getParent());
        assertEquals(View.GONE, editor.imgCapture.getVisibility());

        // A triangle (50,150) (150,150) (50,250), well away from the corner.
        touch(view, MotionEvent.ACTION_DOWN, 50, 150);
        for (int i = 1; i <= 10; i++) {
            touch(view, MotionEvent.ACTION_MOVE, 50 + 10 * i, 150);
        }
        for (int i = 1; i <= 10; i++) {
            touch(view, MotionEvent.ACTION_MOVE, 150 - 10 * i, 150 + 10 * i);
        }
        // As a hand draws it, the loop ends near its start, not on it.
        for (int i = 1; i <= 9; i++) {
            touch(view, MotionEvent.ACTION_MOVE, 50, 250 - 10 * i);
        }
        // The release at (50,160) is 10 pixels short of the start. The box is still about 100x100,
        // red near its top left and transparent at (90,90), which lies beyond the hypotenuse.
        touch(view, MotionEvent.ACTION_UP, 50, 160);
        idle();
        assertEquals(View.VISIBLE, editor.imgCapture.getVisibility());
        Bitmap shown = shown(editor.imgCapture);
        assertEquals(100, shown.getWidth(), 1);
        assertEquals(100, shown.getHeight(), 1);
        assertTrue(red(shown.getPixel(10, 10)));
        assertEquals(0, Color.alpha(shown.getPixel(90, 90)));

        Bitmap result = next(editor);
        assertEquals(shown.getWidth(), result.getWidth());
        assertEquals(0, Color.alpha(result.getPixel(90, 90)));
    }

    @Test
    public void aCornerDraggedInwardsCropsToTheWindow() throws Exception {
        image_Activity editor = editor();
        editor.croplayout.performClick();
        idle();
        View view = editor.cropImageView;
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(red(shown(view).getPixel(128, 100)));

        // The window starts as the whole 256x512 picture; its bottom right corner goes to (156, 312).
        touch(view, MotionEvent.ACTION_DOWN, 250, 505);
        touch(view, MotionEvent.ACTION_MOVE, 200, 400);
        touch(view, MotionEvent.ACTION_MOVE, 156, 312);
        touch(view, MotionEvent.ACTION_UP, 156, 312);
        editor.apply.performClick();
        idle();
        Bitmap shown = shown(editor.imgCapture);
        // After Apply the shown picture is exactly the 156x312 window: red at y 100 and blue at y
        // 300, on either side of the original middle at 256.
        assertEquals(156, shown.getWidth());
        assertEquals(312, shown.getHeight());
        assertTrue(red(shown.getPixel(78, 100)));
        assertTrue(blue(shown.getPixel(78, 300)));

        Bitmap result = next(editor);
        assertEquals(156, result.getWidth());
        assertEquals(312, result.getHeight());
    }

    @Test
    public void cancelClosesCropModeAndKeepsThePicture() throws Exception {
        image_Activity editor = editor();
        editor.croplayout.performClick();
        idle();
        // Cancel right after entering crop mode hides the crop view and leaves the 256x512 picture
        // unchanged.
        editor.cancle.performClick();
        idle();
        assertEquals(View.GONE, editor.cropImageView.getVisibility());
        assertEquals(View.VISIBLE, editor.nextpage.getVisibility());
        Bitmap shown = shown(editor.imgCapture);
        assertEquals(256, shown.getWidth());
        assertEquals(512, shown.getHeight());
        assertTrue(red(shown.getPixel(128, 100)));
        assertTrue(blue(shown.getPixel(128, 400)));
    }
}
