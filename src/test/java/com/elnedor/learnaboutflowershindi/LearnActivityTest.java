/*
 * Robolectric tests of the learn screen, opened from home through the picker or directly with a
 * myLevel extra. They check the image, title and narration each arrow shows, the music toggle and
 * the timed autoplay. They also check what follows the last flower's narration: the stored learn
 * level, the record added to Run.records(), and the intent back to the picker.
 */
package com.elnedor.learnaboutflowershindi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class LearnActivityTest {

    Preferences preferences;

    @Before
    public void setUp() throws Exception {
        Run.media();
        Run.records(); // starts the analytics stand-in
        preferences = Run.freshPreferences();
    }

    /** The flower, title and narration that the screen shows now. */
    static void assertShows(LearnActivity learn, int flower, int title, int sound) {
        // Compares the resource ids the drawables and the narration player were created from, then
        // requires the narration to be playing.
        assertEquals(flower, shadowOf(learn.img_flower.getDrawable()).getCreatedFromResId());
        assertEquals(title, shadowOf(learn.img_title.getDrawable()).getCreatedFromResId());
        assertEquals(sound, shadowOf(learn.mp_object).getSourceResId());
        assertTrue(learn.mp_object.isPlaying());
    }

    @Test
    public void levelOneStepsThroughItsFlowersAndUnlocksLevelTwo() throws Exception {
        LevelActivity picker = Run.fromHome(R.id.learn);
        Run.tap(picker.l1);
        LearnActivity learn = Run.open(Run.started(picker));
        // Level 1 opens on jasmine; previous from there lands on sunflower, its last flower, and
        // with the play test the order is jasmine, lily, lotus, one more, rose, sunflower.
        assertShows(learn, R.drawable.jasmine, R.drawable.jasmine_title, R.raw.jasmine);

        Run.tap(learn.img_previous);
        assertShows(learn, R.drawable.sunflower, R.drawable.sunflower_title, R.raw.sunflower);
        Run.tap(learn.img_next);
        assertShows(learn, R.drawable.jasmine, R.drawable.jasmine_title, R.raw.jasmine);
        Run.tap(learn.img_next);
        assertShows(learn, R.drawable.lily, R.drawable.lily_title, R.raw.lily);

        // The sound button pauses and resumes the background music, not the narration.
        Run.tap(learn.img_sound);
        assertFalse(learn.mp_background.isPlaying());
        Run.tap(learn.img_sound);
        assertTrue(learn.mp_background.isPlaying());

        Run.tap(learn.img_next);
        Run.tap(learn.img_next);
        Run.tap(learn.img_next);
        assertShows(learn, R.drawable.rose, R.drawable.rose_title, R.raw.rose);
        assertEquals(View.VISIBLE, learn.img_next.getVisibility());
        // Reaching the last flower with next hides both arrows.
        Run.tap(learn.img_next);
        assertShows(learn, R.drawable.sunflower, R.drawable.sunflower_title, R.raw.sunflower);
        assertEquals(View.INVISIBLE, learn.img_next.getVisibility());
        assertEquals(View.INVISIBLE, learn.img_previous.getVisibility());

        // Set before the level ends so the new record carries it; kept counts the records already
        // there, so newRecord(kept) reads the one this completion writes.
        preferences.setMyLocation("Pune");
        int kept = Run.records().size();
        Run.idle(Run.SOUND);
        assertEquals(2, preferences.getLevelEasy());
        Run.until(() -> shadowOf(learn).peekNextStartedActivity() != null);
        assertEquals(R.raw.level_completed, shadowOf(learn.levelCompleted).getSourceResId());
        JSONObject record = Run.newRecord(kept);
        assertEquals("Learn About Flowers Hindi", record.getString("App_name"));
        assertEquals("deviceID", record.getString("Device_id"));
        assertEquals("Pune", record.getString("Location"));
        // The unset email and the learn screen's absent quiz time come through as empty strings.
        assertEquals("", record.getString("Email"));
        assertEquals(1, record.getInt("Level"));
        assertEquals(1, record.getInt("quiz_level"));
        assertEquals("", record.getString("quiz_level_time"));
        assertEquals("learn", record.getString("level_type"));
        LevelActivity back = Run.open(Run.started(learn));
        assertEquals("learn", back.type);
        assertEquals(View.INVISIBLE, back.ll2.getVisibility());
    }

    /**
     * Skips the picker, so any level opens whatever progress is stored.
     */
    static LearnActivity learn(int level) throws Exception {
        return Run.open(new Intent(RuntimeEnvironment.getApplication(), LearnActivity.class).putExtra("myLevel", level));
    }

    /** Lets the last flower's narration end, then waits for the way back to the picker. */
    static void finish(LearnActivity learn) throws Exception {
        Run.idle(Run.SOUND);
        Run.until(() -> shadowOf(learn).peekNextStartedActivity() != null);
        assertEquals(LevelActivity.class.getName(), Run.started(learn).getComponent().getClassName());
    }

    @Test
    public void otherLevelsShowTheOtherSixAndNeverChangeTheStoredLevel() throws Exception {
        LearnActivity learn = learn(2);
        assertShows(learn, R.drawable.daffodil, R.drawable.daffodil_title, R.raw.daffodil);
        Run.tap(learn.img_previous);
        assertShows(learn, R.drawable.tulip, R.drawable.tulip_title, R.raw.tulip);
        // Level 2 starts on daffodil with tulip last; finishing it leaves the stored level at 1,
        // and finishing level 1 while 3 is stored does not lower it.
        finish(learn);
        assertEquals(1, preferences.getLevelEasy());

        preferences.setLevelEasy(3);
        learn = learn(1);
        Run.tap(learn.img_previous);
        finish(learn);
        assertEquals(3, preferences.getLevelEasy());

        learn = learn(1);
        // Home starts the picker in learn mode, finishes this screen and releases the music
        // player, whose shadow then reports END.
        Run.tap(learn.img_home);
        assertEquals("learn", Run.started(learn).getStringExtra("type"));
        assertTrue(learn.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(learn.mp_background).getState());
    }

    @Test
    public void playStepsEveryTwoSecondsAfterThreeUntilPaused() throws Exception {
        LearnActivity learn = learn(1);
        // Autoplay as sampled: count is 0 at 2 s, 1 at 4 s and 2 at 6 s, which fits a first step
        // near 3 s and one every 2 s after that.
        Run.tap(learn.img_play);
        assertEquals(R.drawable.btn_pause, shadowOf(learn.img_play.getDrawable()).getCreatedFromResId());
        int[] counts = {0, 1, 2};
        for (int count : counts) {
            Thread.sleep(2000);
            Run.idle(0);
            assertEquals(count, learn.count);
        }
        assertShows(learn, R.drawable.lotus, R.drawable.lotus_title, R.raw.lotus);

        // Pausing near 6 s stops the steps; without it, steps near 7 s and 9 s would bring count
        // to 4 by the next check.
        Run.tap(learn.img_play);
        assertEquals(R.drawable.btn_play, shadowOf(learn.img_play.getDrawable()).getCreatedFromResId());
        Thread.sleep(3000);
        Run.idle(0);
        assertEquals(2, learn.count);
    }
}
