package com.elnedor.learnaboutflowershindi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What the tests share: the device's media durations, taps, waits and the screens a screen opens. */
class Run {

    /**
     * Milliseconds; the duration reported for every media source.
     */
    static final int SOUND = 5000;

    /**
     * Controllers of the screens that open() started, by their activity, so started() can destroy
     * one that finished.
     */
    static final Map<Activity, ActivityController<?>> screens = new HashMap<>();

    /**
     * Relative to the working directory, as is the log beside it.
     */
    static final Path RECORDS = Paths.get("target", "analytics.jsonl");

    /** Every sound lasts five seconds, as a device would report it: longer than any animation. */
    static void media() {
        // Forgets the screens of an earlier test, so started() only destroys ones opened since.
        screens.clear();
        // Duration SOUND and no preparation delay, so a player is prepared at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SOUND, 0));
    }

    /** The app's stored progress, emptied, as on a new install. */
    static Preferences freshPreferences() {
        Preferences preferences = Preferences.getInstance(RuntimeEnvironment.getApplication());
        preferences.clearPref();
        return preferences;
    }

    /** A tap, then the animations that it starts played out. */
    static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Lets time pass, the network's and the main thread's, until the condition holds (30 s at most). */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // Worked numbers: 300 rounds of 100 ms sleep is 30 s of real time, while the looper clock
        // moves 300 × 250 ms = 75 s.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle(250);
            Thread.sleep(100);
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }

    /** The screen that the given one started last; one that finished is destroyed, as the system does. */
    static Intent started(Activity from) {
        // Only screens from open() are in the map, so the home screen of fromHome() is never
        // destroyed here.
        if (from.isFinishing() && screens.containsKey(from)) {
            screens.remove(from).pause().stop().destroy();
        }
        // Consumes the intent: a second call gives the one started before it, or null.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Starts the screen that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component, or getComponent() gives null.
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.put(controller.get(), controller);
        return controller.get();
    }

    /** The home screen, then a tap on one of its controls, then the screen that it opens. */
    static <T extends Activity> T fromHome(int control) throws ClassNotFoundException {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(control).performClick();
        return open(started(home));
    }

    /**
     * The records that the analytics stand-in (stubs/AnalyticsServer.java) has kept so far. It is
     * started on first use and ends with this JVM, when its input closes.
     */
    static List<String> records() throws Exception {
        // Any process already listening on the port counts, so none is started then.
        if (!listening()) {
            new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                    "stubs/AnalyticsServer.java", RECORDS.toString())
                    .redirectErrorStream(true).redirectOutput(Paths.get("target", "analytics.log").toFile()).start();
            // Fails after the 30 s of until() if the port never opens.
            until(Run::listening);
        }
        // No file means nothing has been kept yet.
        return Files.exists(RECORDS) ? Files.readAllLines(RECORDS) : new ArrayList<>();
    }

    /** The one record that the stand-in has kept since it held the given number of them. */
    static JSONObject newRecord(int kept) throws Exception {
        List<String> records = records();
        // Exactly one new record, or the test fails.
        assertEquals(kept + 1, records.size());
        return new JSONObject(records.get(kept));
    }

    private static boolean listening() {
        try (Socket socket = new Socket("127.0.0.1", 443)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
