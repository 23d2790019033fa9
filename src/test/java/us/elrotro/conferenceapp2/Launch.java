/*
 * Runs the app's first screen under Robolectric at 360 x 640 dp with native graphics, either as a
 * JUnit test or from main, which runs the class through JUnitCore and exits 0 on success and 1
 * otherwise. Class setup prints the conference server's URL from Program.server(); the test starts
 * the app through Program and hands its activity to show(), which LaunchMother reuses.
 */
package us.elrotro.conferenceapp2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.WindowManagerGlobal;

import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The program's start: the app against the stand-in back-ends, its first screen printed and drawn to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launch {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Launch.class).wasSuccessful() ? 0 : 1);
    }

    @BeforeClass
    public static void backEnds() throws Exception {
        System.out.println("conference back-end: " + Program.server().url());
    }

    @Test
    public void run() throws Exception {
        show(Program.start(), "target/screen.png");
    }

    /** Prints the texts on screen and draws it to {@code png}. */
    static void show(Activity activity, String png) throws Exception {
        System.out.println("screen:");
        for (String text : Program.texts()) {
            System.out.println("  " + text);
        }
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size, and every window root is drawn onto the same
        // canvas in list order, so views in separate windows such as dialogs land on top.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            window.draw(canvas);
        }
        // PNG ignores the quality of 100; FileOutputStream throws if the target directory does not
        // exist.
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }
}
