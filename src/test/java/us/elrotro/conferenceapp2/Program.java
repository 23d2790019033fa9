package us.elrotro.conferenceapp2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import de.greenrobot.event.EventBus;
import stubserver.conference.ConferenceServer;
import stubserver.galrivo.GalrivoServer;
import stubserver.pusher.PusherServer;
import stubserver.qrcode.QrCodeServer;
import stubserver.twitter.TwitterServer;

/** The program as its launcher starts it, against the conference, Galrivo, Pusher, Twitter and QR-image stand-ins. */
public final class Program {

    private static ConferenceServer conference;
    private static ActivityController<? extends Activity> running;

    private Program() {
    }

    /** The conference stand-in, started once; call it before the application is created (@BeforeClass). */
    public static synchronized ConferenceServer server() throws IOException {
        if (conference == null) {
            conference = ConferenceServer.start();
            System.setProperty("conferenceapp.domain", conference.url());
            GalrivoServer galrivo = GalrivoServer.start();
            System.setProperty("galrivo.api.url", galrivo.url());
            System.setProperty("galrivo.sqs.endpoint", galrivo.url());
            TwitterServer twitter = TwitterServer.start();
            // The paths are appended directly to url(), so they rely on it ending with '/'.
            System.setProperty("twitter4j.oauth.requestTokenURL", twitter.url() + "oauth/request_token");
            System.setProperty("twitter4j.oauth.authorizationURL", twitter.url() + "oauth/authorize");
            System.setProperty("twitter4j.oauth.accessTokenURL", twitter.url() + "oauth/access_token");
            System.setProperty("twitter4j.restBaseURL", twitter.url() + "1.1/");
            System.setProperty("qrcode.service.url", QrCodeServer.start().url());
            PusherServer pusher = PusherServer.launch();
            System.setProperty("pusher.host", pusher.host());
            System.setProperty("pusher.port", String.valueOf(pusher.getPort()));
            conference.pusher(pusher);
        }
        return conference;
    }

    /** A new process (the last one ended, its data kept): the app's singletons forgotten, the launcher activity created, the screen settled. */
    public static MainFragmentActivity start() throws Exception {
        return start(MainFragmentActivity.class);
    }

    /** The same with {@code launcher} as the launcher activity (the multi-conference app's {@code MotherActivity}). */
    public static <T extends Activity> T start(Class<T> launcher) throws Exception {
        // The previous activity is ended first, as when the last process ended.
        if (running != null) {
            running.pause().stop().destroy();
        }
        // The path is relative, so this runs from the project root, against the compiled classes.
        try (Stream<Path> classes = Files.walk(Paths.get("target/classes/us/elrotro"))) {
            for (Path c : (Iterable<Path>) classes.filter(p -> p.toString().endsWith(".class"))::iterator) {
                // From the file to the binary name, e.g. us/elrotro/X$Y.class becomes
                // us.elrotro.X$Y once the 6 characters of ".class" are cut.
                String name = Paths.get("target/classes").relativize(c).toString().replace(File.separatorChar, '.');
                // Loaded without initialising, so the scan runs no static initialisers of its own.
                Class<?> type = Class.forName(name.substring(0, name.length() - 6), false, Program.class.getClassLoader());
                for (Field f : type.getDeclaredFields()) {
                    // Only a static field named "instance" of the class's own type is cleared, so
                    // each such singleton is built again as in a new process.
                    if (f.getName().equals("instance") && f.getType() == type && Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
        }
        // Cleared so the next default bus is a new one, and subscribers from the ended activities
        // receive nothing.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        ActivityController<T> controller = Robolectric.buildActivity(launcher).setup();
        running = controller;
        settle();
        return controller.get();
    }

    /** The activity that the running one started, created in its place (the running one ended), the screen settled. */
    public static Activity next() throws Exception {
        // The running activity must have started one, or the intent is null and this fails.
        Intent intent = shadowOf(running.get()).getNextStartedActivity();
        running.pause().stop().destroy();
        // Built with the started intent, so its extras reach the new activity.
        running = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        settle();
        return running.get();
    }

    /** The user leaves the app and comes back to it. */
    public static void leaveAndComeBack() throws InterruptedException {
        leave();
        comeBack(null);
    }

    /** The user leaves the app for another (it goes to the background). */
    public static void leave() throws InterruptedException {
        // Paused and stopped but not destroyed: the same activity comes back later.
        running.pause().stop();
        settle();
    }

    /** The user comes back to the app, by the given intent (a notification's) if not null. */
    public static void comeBack(Intent intent) throws InterruptedException {
        if (intent != null) {
            // The intent goes to the existing activity, as a tap on a notification does when the
            // app is still alive.
            running.newIntent(intent);
        }
        running.restart().start().resume();
        settle();
    }

    /** Taps the view that shows {@code text} (a row of a list, or what holds the text), then lets the screen settle. */
    public static void tap(String text) throws InterruptedException {
        View view = find(text);
        if (view == null) {
            throw new AssertionError("not on screen: " + text + " " + texts());
        }
        // A row inside a list is tapped through its AdapterView, at the position of the row
        // holding the text, so the list's item listener runs.
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
        }
        // Otherwise the nearest clickable ancestor takes the click, or the root if none is
        // clickable.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /** The first view of the type in the topmost window that holds one. */
    public static <T extends View> T topmost(Class<T> type) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // From the last window to the first, so a dialog wins over the activity below it.
        for (int i = windows.size() - 1; i >= 0; i--) {
            List<View> found = new ArrayList<>();
            collect(windows.get(i), type, found);
            if (!found.isEmpty()) {
                return type.cast(found.get(0));
            }
        }
        return null;
    }

    private static void collect(View view, Class<?> type, List<View> found) {
        // isShown also needs every ancestor visible, so hidden screens are left out.
        if (type.isInstance(view) && view.isShown()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** The topmost view on screen that shows {@code text}. */
    public static View find(String text) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = find(windows.get(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        // A hidden subtree is skipped whole; a match needs the whole text, not part of it.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper and waits for the background tasks until nothing is left to do, delayed work included. */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Two rounds, because the drawing and delayed work of the first can start new tasks.
        for (int round = 0; round < 2; round++) {
            long end = System.currentTimeMillis() + 20000;
            // Five quiet checks in a row, about 100 ms with the 20 ms sleeps, with no task running
            // or queued. The 20 s cap ends a round without error even while tasks keep running.
            for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
                quiet = busy ? 0 : quiet + 1;
                Thread.sleep(20);
            }
            // Moves the main looper's clock on 2 s, so delayed posts run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // the frames of the display, which move what slides (the drawer)
            for (int frame = 0; frame < 40; frame++) {
                for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
                    // A window with no size yet is skipped; a bitmap needs a positive width and
                    // height.
                    if (window.getWidth() > 0 && window.getHeight() > 0) {
                        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
                    }
                }
                // 40 frames of 20 ms, 800 ms of animation per round.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
        }
    }

    /** The texts on screen, window by window from the bottom one up. */
    public static List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            collect(window, texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out, so a neighbour found by indexOf is a shown text.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
