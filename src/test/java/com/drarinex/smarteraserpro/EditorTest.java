/*
 * Robolectric tests of the editor reached through Front's gallery route, plus helpers that
 * CropTest and EraserTest import. picture builds a known JPEG with an EXIF rotation, and editor
 * opens the editor on it through Launch. shown snapshots any view the way the editor does, so the
 * pixel checks see what is drawn. The tests cover the turned and scaled picture, Next, and the
 * confirm dialogs on leaving.
 */
package com.drarinex.smarteraserpro;

import static com.drarinex.smarteraserpro.Launch.front;
import static com.drarinex.smarteraserpro.Launch.idle;
import static com.drarinex.smarteraserpro.Launch.open;
import static com.drarinex.smarteraserpro.Launch.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /** A 200x100 JPEG, red on the left and blue on the right, whose EXIF says it is turned 90 degrees. */
    static File picture() throws Exception {
        // Blue all over, then red on the left 100 columns, so the halves differ and a turn shows
        // in the pixels.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLUE);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 100, 100, paint);
        File file = File.createTempFile("picture", ".jpg");
        FileOutputStream os = new FileOutputStream(file);
        // Quality 100 keeps the colours near pure, within the red and blue thresholds below.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        os.close();
        // The tag is added to the saved file in place and the pixels stay unturned, so only a
        // reader that honours EXIF shows the picture turned.
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        return file;
    }

    static image_Activity editor() throws Exception {
        return pick(front(), picture()).get();
    }

    /** What the view shows, as the editor snapshots it. */
    static Bitmap shown(View view) {
        return image_Activity.getBitmapFromView(view);
    }

    static boolean red(int color) {
        // Loose bounds absorb JPEG and scaling drift, and full alpha rejects erased pixels.
        return Color.red(color) > 200 && Color.blue(color) < 60 && Color.alpha(color) == 255;
    }

    static boolean blue(int color) {
        return Color.blue(color) > 200 && Color.red(color) < 60 && Color.alpha(color) == 255;
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /**
     * Back goes in as a key down and key up pair through dispatchKeyEvent, as a hardware key
     * would.
     */
    static void systemBack(image_Activity editor) {
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void galleryShowsThePicture512WideTurnedAsItsExifSays() throws Exception {
        Bitmap shown = shown(editor().imgCapture);
        // 200x100 scaled to 512x256, then turned a quarter clockwise: the red left half is on top.
        assertEquals(256, shown.getWidth());
        assertEquals(512, shown.getHeight());
        assertTrue(red(shown.getPixel(128, 100)));
        assertTrue(blue(shown.getPixel(128, 400)));
    }

    @Test
    public void nextShowsTheEditorsPictureOnTheResultScreen() throws Exception {
        image_Activity editor = editor();
        editor.findViewById(R.id.nextpage).performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        // Next finishes the editor, and the result screen must show the same 256x512 picture with
        // red on top.
        assertTrue(editor.isFinishing());
        image_result_activity result = open(image_result_activity.class, next).get();
        Bitmap shown = shown(result.findViewById(R.id.result));
        assertEquals(256, shown.getWidth());
        assertEquals(512, shown.getHeight());
        assertTrue(red(shown.getPixel(128, 100)));
        assertTrue(blue(shown.getPixel(128, 400)));
    }

    @Test
    public void leavingAsksFirstAndYesReturnsToFront() throws Exception {
        image_Activity editor = editor();
        systemBack(editor);
        // Negative dismisses and keeps the editor; only positive finishes it and starts Front, for
        // the system back key and for backpage alike.
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(editor.isFinishing());
        systemBack(editor);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        assertEquals(Front.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        editor = editor();
        editor.backpage.performClick();
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(editor.isFinishing());
        editor.backpage.performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        assertEquals(Front.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelOutsideCropModeAsksToConfirmExit() throws Exception {
        image_Activity editor = editor();
        // Crop, Eraser, Done: crop mode is left, and its Cancel still shows.
        editor.croplayout.performClick();
        idle();
        editor.backgrounderazerlayout.performClick();
        idle();
        // Crop, then Eraser, then Done leaves crop mode while cancle stays on screen.
        editor.findViewById(R.id.iv_done).performClick();
        idle();
        assertTrue(editor.cancle.isShown());
        // Negative and neutral must each leave the editor open, as the check at the top of the
        // loop asserts before every click; only the last press, positive, may finish it.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE}) {
            assertFalse(editor.isFinishing());
            editor.cancle.performClick();
            assertEquals("Confirm Exit", shadowOf(dialog()).getTitle().toString());
            press(dialog(), button);
        }
        assertTrue(editor.isFinishing());
    }
}
