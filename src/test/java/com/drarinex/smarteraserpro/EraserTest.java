/*
 * Robolectric tests of the eraser on the editor's 256x512 picture, plus touch helpers that
 * CropTest also uses. eraser opens the editor in eraser mode at zoom 1, and touch and stroke build
 * synthetic MotionEvents. erased reads alpha from the editor's bitmapMaster, so checks are in
 * bitmap pixels while touches are in view pixels. The tests cover brush size and offset, zoom and
 * pan, strokes that miss, undo and redo with a ten-step limit, and Done and back.
 */
package com.drarinex.smarteraserpro;

import static com.drarinex.smarteraserpro.EditorTest.editor;
import static com.drarinex.smarteraserpro.EditorTest.red;
import static com.drarinex.smarteraserpro.EditorTest.shown;
import static com.drarinex.smarteraserpro.Launch.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EraserTest {

    /** Front, Gallery, the editor, then Eraser: the 256x512 picture at zoom 1, view pixel = bitmap pixel. */
    static image_Activity eraser() throws Exception {
        image_Activity editor = editor();
        editor.backgrounderazerlayout.performClick();
        idle();
        return editor;
    }

    /** Sends a touch event with one pointer for each (x, y) pair. */
    static void touch(View view, int action, float... xy) {
        // One pointer per coordinate pair; the integer division drops an odd trailing value.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The down time, event time, meta and button state, device, edge flags, source and flags
        // are all zero, and both precisions are 1.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** A one-finger stroke from (x1, y) to (x2, y). */
    static void stroke(View view, float x1, float x2, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x1, y);
        // Ten equal steps: from 50 to 200, the moves land at 65, 80 and so on up to 200.
        for (int i = 1; i <= 10; i++) {
            touch(view, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y);
        }
        touch(view, MotionEvent.ACTION_UP, x2, y);
    }

    static boolean erased(image_Activity editor, int x, int y) {
        // Reads bitmapMaster directly, in bitmap pixels; only alpha of exactly 0 counts as erased.
        return Color.alpha(editor.bitmapMaster.getPixel(x, y)) == 0;
    }

    @Test
    public void aStrokeErasesUnderTheCircle() throws Exception {
        image_Activity editor = eraser();
        assertEquals(View.VISIBLE, editor.rl_image_view_container.getVisibility());
        assertTrue(red(shown(editor.touchImageView).getPixel(128, 100)));
        stroke(editor.touchImageView, 50, 200, 100);
        // The default brush is 70 wide: 35 on each side of the finger.
        assertTrue(erased(editor, 128, 100));
        assertTrue(erased(editor, 128, 130));
        assertFalse(erased(editor, 128, 140));
        assertFalse(erased(editor, 10, 100));
        assertEquals(0, Color.alpha(shown(editor.touchImageView).getPixel(128, 100)));
        assertTrue(editor.ivUndo.isEnabled());
    }

    @Test
    public void aStrokeThatMissesThePictureAddsNoUndoStep() throws Exception {
        image_Activity editor = eraser();
        // Every point has negative view coordinates, off the picture, so nothing is erased and no
        // undo step is recorded.
        stroke(editor.touchImageView, -300, -50, -100);
        assertEquals(0, editor.paths.size());
        assertFalse(editor.ivUndo.isEnabled());
    }

    @Test
    public void theBarsSetTheBrushWidthAndOffset() throws Exception {
        image_Activity editor = eraser();
        ((SeekBar) editor.findViewById(R.id.sb_width)).setProgress(130);
        ((SeekBar) editor.findViewById(R.id.sb_offset)).setProgress(100);
        assertEquals(75, editor.brushImageView.radius, 0);
        stroke(editor.touchImageView, 50, 200, 300);
        // The brush centre sits 100 above the finger's y 300, at 200. Row 270 is 70 away, inside
        // radius 75; row 280 is 80 away and row 340 further still.
        assertEquals(200, editor.brushImageView.centery - editor.brushImageView.offset, 0);
        // A 150 brush 100 above the finger.
        assertTrue(erased(editor, 128, 200));
        assertTrue(erased(editor, 128, 270));
        assertFalse(erased(editor, 128, 280));
        assertFalse(erased(editor, 128, 300 + 40));
    }

    @Test
    public void twoFingersZoomAndPanAndStrokesThenEraseUnderTheCircle() throws Exception {
        image_Activity editor = eraser();
        View view = editor.touchImageView;
        touch(view, MotionEvent.ACTION_DOWN, 100, 200);
        touch(view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 200, 150, 200);
        // Spread from 50 to 150 apart about (125, 200), and move 30 down.
        touch(view, MotionEvent.ACTION_MOVE, 50, 230, 200, 230);
        touch(view, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 50, 230, 200, 230);
        touch(view, MotionEvent.ACTION_UP, 50, 230);
        assertEquals(3, editor.touchImageView.getCurrentZoom(), 0.001);
        // After the pan, scaling by 3 about (125,230) gives x' = 3x − 250 and y' = 3y − 370, so
        // the translation is (−250, −370).
        assertEquals(125 - 3 * 125, editor.touchImageView.getTransform().x, 0.001);
        assertEquals(230 - 3 * 200, editor.touchImageView.getTransform().y, 0.001);
        assertEquals(0, editor.paths.size());

        // View (100, 130) is bitmap ((100 + 250) / 3, (130 + 370) / 3) = (116, 166).
        stroke(view, 50, 150, 130);
        // The stroke's middle (100,130) maps back to bitmap (116.7,166.7). Bitmap (100,130) is at
        // view (50,20), 110 pixels above the stroke.
        assertTrue(erased(editor, 116, 166));
        assertFalse(erased(editor, 100, 130));
    }

    @Test
    public void undoAndRedoTakeBackAndBringAgainTheLastStroke() throws Exception {
        image_Activity editor = eraser();
        assertFalse(editor.ivUndo.isEnabled());
        stroke(editor.touchImageView, 50, 200, 100);
        editor.ivUndo.performClick();
        assertFalse(erased(editor, 128, 100));
        assertFalse(editor.ivUndo.isEnabled());
        assertTrue(editor.ivRedo.isEnabled());
        editor.ivRedo.performClick();
        assertTrue(erased(editor, 128, 100));
        assertTrue(editor.ivUndo.isEnabled());
        assertFalse(editor.ivRedo.isEnabled());
    }

    @Test
    public void onlyTheLastTenStrokesCanBeUndone() throws Exception {
        image_Activity editor = eraser();
        for (int i = 0; i < 11; i++) {
            // The strokes are 45 apart, so each stroke's centre row is 45 from its neighbours,
            // outside their 35 half-width.
            stroke(editor.touchImageView, 20, 230, 30 + 45 * i);
        }
        for (int i = 0; i < 10; i++) {
            editor.ivUndo.performClick();
        }
        // Ten undos take back strokes 1 to 10 and then stop, so the first stroke stays erased.
        assertFalse(editor.ivUndo.isEnabled());
        assertTrue(erased(editor, 128, 30));
        for (int i = 1; i < 11; i++) {
            assertFalse(erased(editor, 128, 30 + 45 * i));
        }
    }

    @Test
    public void doneShowsTheErasedPictureAndBackThePictureBeforeErasing() throws Exception {
        image_Activity editor = eraser();
        stroke(editor.touchImageView, 50, 200, 100);
        editor.findViewById(R.id.iv_done).performClick();
        idle();
        assertEquals(View.VISIBLE, editor.imgCapture.getVisibility());
        assertEquals(View.GONE, editor.rl_image_view_container.getVisibility());
        Bitmap shown = shown(editor.imgCapture);
        assertEquals(0, Color.alpha(shown.getPixel(128, 100)));
        assertTrue(red(shown.getPixel(128, 200)));

        editor.backgrounderazerlayout.performClick();
        idle();
        stroke(editor.touchImageView, 50, 200, 200);
        // back restores the picture from before this eraser session, keeping what Done had already
        // applied.
        editor.back.performClick();
        idle();
        assertEquals(View.VISIBLE, editor.imgCapture.getVisibility());
        // It fills the screen now: the picture itself is read.
        shown = ((BitmapDrawable) editor.imgCapture.getDrawable()).getBitmap();
        assertEquals(0, Color.alpha(shown.getPixel(128, 100)));
        assertTrue(red(shown.getPixel(128, 200)));
    }
}
