/*
 * Launches the app at MotherActivity instead of the default start: main runs the class through
 * JUnitCore and exits 0 or 1, class setup prints the conference server URL, and Launch.show()
 * prints the screen's texts and saves it to target/mother.png.
 */
package us.elrotro.conferenceapp2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import us.elrotro.conferenceapp2.mother.MotherActivity;

/** The multi-conference ("mother") app's start: its list of conferences against the stand-in back-ends, printed and drawn to target/mother.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class LaunchMother {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(LaunchMother.class).wasSuccessful() ? 0 : 1);
    }

    @BeforeClass
    public static void backEnds() throws Exception {
        System.out.println("conference back-end: " + Program.server().url());
    }

    @Test
    public void run() throws Exception {
        Launch.show(Program.start(MotherActivity.class), "target/mother.png");
    }
}
