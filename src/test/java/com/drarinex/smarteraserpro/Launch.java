/*
 * Drives the app under Robolectric the way a user would, and its static helpers are shared by the
 * other test classes. front finds the launcher activity from the manifest, pick clicks the gallery
 * and hands the chosen file back as the picker's result, and open runs an activity through its
 * full start-up and then calls idle, so background work has settled before the caller looks at it.
 */
package com.drarinex.smarteraserpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric as the device would: Front from the launcher intent, then the
 * picture given as -Dpicture=FILE picked in its gallery. Writes target/screens/launcher.png and
 * editor.png. The tests use the same steps.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    public static Front front() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Returns null when no activity has a launcher intent filter, and the next line then fails
        // with a NullPointerException; the cast there throws if the launcher activity is not
        // Front.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return (Front) open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).get();
    }

    /** Picks the picture in Front's gallery and returns the editor that Front opens. */
    public static ActivityController<image_Activity> pick(Front front, File picture) {
        front.findViewById(R.id.gallery).performClick();
        ShadowActivity shadow = shadowOf(front);
        // Gives a NullPointerException if the gallery click started nothing for a result.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The intent Front started in answer to that result is taken from the shadow's queue and
        // opened as the editor.
        return open(image_Activity.class, shadow.getNextStartedActivity());
    }

    public static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // setup runs create, start, post-create and resume, and makes the window visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /** Lets the app's helper threads post their work, and the main looper run it. */
    public static void idle() {
        // Eight rounds of 30 ms give helper threads about 240 ms in all. A task posted by a task
        // run in one round is run in the next round, and work that takes longer is not waited for.
        for (int i = 0; i < 8; i++) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void screenshot(Activity activity, File file) throws Exception {
        Bitmap bitmap = image_Activity.getBitmapFromView(activity.getWindow().getDecorView());
        FileOutputStream os = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        os.close();
    }

    @Test
    public void launch() throws Exception {
        File screens = new File("target/screens");
        screens.mkdirs();
        Front front = front();
        screenshot(front, new File(screens, "launcher.png"));
        screenshot(pick(front, new File(System.getProperty("picture"))).get(), new File(screens, "editor.png"));
    }
}
