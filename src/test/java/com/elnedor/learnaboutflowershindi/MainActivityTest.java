/*
 * Robolectric test that the launcher intent names MainActivity and that each home button starts
 * its screen with the expected type extra.
 */
package com.elnedor.learnaboutflowershindi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensHomeWhoseControlsOpenTheirScreens() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Parallel arrays by button; paint sends no type, so its extra reads null.
        int[] controls = {R.id.learn, R.id.quiz, R.id.paint};
        String[] screens = {"LevelActivity", "LevelActivity", "PaintActivity"};
        String[] types = {"learn", "quiz", null};
        for (int i = 0; i < controls.length; i++) {
            home.findViewById(controls[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each turn reads only the
            // one its own click started.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(getClass().getPackage().getName() + "." + screens[i], started.getComponent().getClassName());
            assertEquals(types[i], started.getStringExtra("type"));
        }
    }
}
