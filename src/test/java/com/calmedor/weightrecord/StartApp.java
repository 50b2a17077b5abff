/*
 * Renders WelcomeActivity under Robolectric's native graphics while the app talks to a
 * StandInServer, and writes the window to a PNG file. The class hooks start the server once before
 * the test and stop it after it, and the URL that start returns reaches the app through the
 * weightrecord.api.url system property, so it is set before any activity is built. The test draws
 * the activity's decor view onto a white bitmap. If a dialog is showing, it then dims the whole
 * frame and draws the dialog's decor view centred over it.
 */
package com.calmedor.weightrecord;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.calmedor.weightrecord.server.StandInServer;
import com.calmedor.weightrecord.ui.WelcomeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): {@code mvn -B test -Dtest=StartApp}. Starts the stand-in server,
 * points the app at it, launches WelcomeActivity through the real MainApplication and saves the
 * window (with the dialog on top, on a first launch the privacy dialog) as target/start-app.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer();
        // The string that start returns is used as the app's API address, and this property has to
        // be in place before the test builds WelcomeActivity.
        System.setProperty("weightrecord.api.url", server.start(0));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Runs the tasks that setup posted to the main looper, so that anything shown after
        // onCreate is in place before the window is drawn.
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws on a width or height of 0, so an unmeasured decor view still
        // yields a 1x1 bitmap rather than a failure.
        int width = Math.max(decor.getWidth(), 1);
        int height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB_8888 bitmap starts fully transparent, so it is filled with white first.
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogDecor = dialog.getWindow().getDecorView();
            // 0x66000000 is black at alpha 0x66, laid over the whole frame to dim the activity
            // behind the dialog.
            canvas.drawColor(0x66000000);
            canvas.save();
            // Centres the dialog: for a 1080-wide window and a 900-wide dialog the x offset is
            // (1080 - 900) / 2 = 90; save and restore keep this shift off any later drawing.
            canvas.translate((width - dialogDecor.getWidth()) / 2f, (height - dialogDecor.getHeight()) / 2f);
            dialogDecor.draw(canvas);
            canvas.restore();
        }
        // The path is relative to the working directory.
        File png = new File("target/start-app.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("StartApp: window saved to " + png.getAbsolutePath());
    }
}
