/*
 * Robolectric tests of the quiz screen, driven through its fields: arr_list holds the questions
 * and count the current one, while answer() plays one question through its prompt sounds, the
 * right tap and the result dialog. They check which flowers each level asks and in what order, and
 * that wrong taps keep the question. They also check the stored quiz level after a finished quiz,
 * the record added to Run.records() with its elapsed time, and the way back to the picker.
 */
package com.elnedor.learnaboutflowershindi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest {

    Preferences preferences;

    @Before
    public void setUp() throws Exception {
        Run.media();
        Run.records(); // starts the analytics stand-in
        preferences = Run.freshPreferences();
    }

    /** The twelve flowers in the order that a row's indexes name them. */
    static final String[] FLOWERS = {"daffodil", "dahlia", "daisy", "hibiscus", "jasmine", "lily",
            "lotus", "marigold", "orchid", "rose", "sunflower", "tulip"};
    /**
     * Question prompts and name strings, by the same index as FLOWERS.
     */
    static final int[] QUESTIONS = {R.drawable.which_daffodil, R.drawable.which_dahila,
            R.drawable.which_daisy, R.drawable.which_hibiscus, R.drawable.which_jasmin,
            R.drawable.which_lily, R.drawable.which_lotus, R.drawable.which_marigold,
            R.drawable.which_orchid, R.drawable.which_rose, R.drawable.which_sunflower, R.drawable.whihc_tulip};
    static final int[] NAMES = {R.string.s_daffodil, R.string.s_dahlia, R.string.s_daisy,
            R.string.s_hibiscus, R.string.s_jasmine, R.string.s_lilly, R.string.s_lotus,
            R.string.s_marigold, R.string.s_orchid, R.string.s_rose, R.string.s_sunflower, R.string.s_tulip};

    /**
     * The resource entry name a player was created from, so sounds can be compared by name.
     */
    static String source(MediaPlayer player) {
        return RuntimeEnvironment.getApplication().getResources()
                .getResourceEntryName(shadowOf(player).getSourceResId());
    }

    static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static String flower(ImageView view) {
        return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(image(view));
    }

    static ImageView[] options(QuizActivity quiz) {
        return new ImageView[]{quiz.img_object1, quiz.img_object2, quiz.img_object3, quiz.img_object4};
    }

    /** Checks the question on screen and its prompt, then taps the option that it asks for. */
    static void answer(QuizActivity quiz) {
        // The q_id of the question at count indexes FLOWERS, QUESTIONS and NAMES; for q_id 9 the
        // expected sounds are rose1 and then rose.
        int asked = quiz.arr_list.get(quiz.count).q_id;
        assertEquals(QUESTIONS[asked], image(quiz.img_title));
        assertEquals("which_flower_is", source(quiz.mp_find));
        Run.idle(Run.SOUND);
        assertEquals(FLOWERS[asked] + "1", source(quiz.mp_object_name));
        assertTrue(quiz.mp_object_name.isPlaying());
        Run.idle(Run.SOUND);
        // Finds the right option by drawable name, so each option image must be named exactly as
        // its FLOWERS entry.
        for (ImageView option : options(quiz)) {
            if (flower(option).equals(FLOWERS[asked])) {
                Run.tap(option);
            }
        }
        // A right tap opens the result dialog and plays goodjob; the flower's image, name sound
        // and name text follow as each sound ends.
        assertTrue(quiz.dialog.isShowing());
        assertEquals("goodjob", source(quiz.mp_player));
        Run.idle(Run.SOUND);
        assertEquals(FLOWERS[asked], flower(quiz.dialog.findViewById(R.id.img_result_flower)));
        assertEquals(FLOWERS[asked], source(quiz.mp2));
        Run.idle(Run.SOUND);
        assertEquals(quiz.getString(NAMES[asked]),
                ((TextView) quiz.dialog.findViewById(R.id.img_result_text)).getText().toString());
    }

    static View next(QuizActivity quiz) {
        return quiz.dialog.findViewById(R.id.img_next);
    }

    /** Answers every question, then waits for the way back to the picker; returns what was asked. */
    static List<Integer> finish(QuizActivity quiz) throws Exception {
        List<Integer> asked = new ArrayList<>();
        // Reads q_id before answering, since tapping next advances count; the last question's
        // dialog hides next instead.
        for (int question = 0; question < quiz.arr_list.size(); question++) {
            asked.add(quiz.arr_list.get(quiz.count).q_id);
            answer(quiz);
            if (question < quiz.arr_list.size() - 1) {
                assertEquals(View.VISIBLE, next(quiz).getVisibility());
                Run.tap(next(quiz));
                assertFalse(quiz.dialog.isShowing());
            }
        }
        // After the last answer next stays hidden, and once the picker has been started the
        // completion player holds level_completed.
        assertEquals(View.INVISIBLE, next(quiz).getVisibility());
        Run.until(() -> shadowOf(quiz).peekNextStartedActivity() != null);
        assertEquals("level_completed", source(quiz.levelCompleted));
        return asked;
    }

    static QuizActivity quiz(int level) throws Exception {
        return Run.open(new Intent(RuntimeEnvironment.getApplication(), QuizActivity.class).putExtra("myLevel", level));
    }

    @Test
    public void easyQuizAsksEightQuestionsThenUnlocksLevelTwo() throws Exception {
        LevelActivity picker = Run.fromHome(R.id.quiz);
        Run.tap(picker.l1);
        QuizActivity quiz = Run.open(Run.started(picker));
        String[] shown = new String[4];
        for (int i = 0; i < 4; i++) {
            shown[i] = flower(options(quiz)[i]);
        }
        // The first easy question's options, in screen order.
        assertEquals(Arrays.asList("dahlia", "daisy", "hibiscus", "rose"), Arrays.asList(shown));
        preferences.setMyEmail("kid@example.org");
        int kept = Run.records().size();
        long started = System.currentTimeMillis();
        // Sleeps so that at least one whole second has passed before finishing, which the recorded
        // time must show.
        Thread.sleep(1500);
        // Eight questions by FLOWERS index: rose, sunflower, lotus, jasmine, lily, marigold, rose,
        // sunflower.
        assertEquals(Arrays.asList(9, 10, 6, 4, 5, 7, 9, 10), finish(quiz));
        long seconds = (System.currentTimeMillis() - started) / 1000;
        assertEquals(2, preferences.getLevelQuiz());

        JSONObject record = Run.newRecord(kept);
        assertEquals("Learn About Flowers Hindi", record.getString("App_name"));
        assertEquals("deviceID", record.getString("Device_id"));
        assertEquals("", record.getString("Location"));
        assertEquals("kid@example.org", record.getString("Email"));
        assertEquals(1, record.getInt("Level"));
        assertEquals(1, record.getInt("quiz_level"));
        assertTrue(record.get("quiz_level_time") instanceof Number);
        // quiz_level_time is a number of seconds, at least 1 because of the sleep and at most the
        // seconds measured around finish.
        assertTrue(record.getLong("quiz_level_time") >= 1 && record.getLong("quiz_level_time") <= seconds);
        assertEquals("quiz", record.getString("level_type"));
        LevelActivity back = Run.open(Run.started(quiz));
        assertEquals("quiz", back.type);
        assertEquals(View.INVISIBLE, back.ll2.getVisibility());
    }

    @Test
    public void wrongAnswerKeepsTheQuestionAndOnlyLevelOneUnlocks() throws Exception {
        QuizActivity quiz = quiz(2);
        // Level 2's first question is daffodil and both taps are wrong, so each plays tryagain, no
        // dialog opens and count stays 0.
        Run.tap(quiz.img_object2);
        assertEquals("tryagain", source(quiz.mp_player));
        Run.tap(quiz.img_object1);
        assertFalse(quiz.dialog.isShowing());
        assertEquals("tryagain", source(quiz.mp_player));
        Run.idle(Run.SOUND);
        assertEquals(0, quiz.count);
        Run.tap(quiz.img_repeat);
        // Level 2 asks all twelve flowers in index order; finishing it leaves a stored quiz level
        // of 1, and finishing level 1 with 3 stored keeps 3.
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11), finish(quiz));
        assertEquals(1, preferences.getLevelQuiz());
        assertEquals("quiz", Run.started(quiz).getStringExtra("type"));

        preferences.setLevelQuiz(3);
        finish(quiz(1));
        assertEquals(3, preferences.getLevelQuiz());

        quiz = quiz(1);
        Run.tap(quiz.img_work_home);
        // The work screen's home button returns to the quiz picker.
        assertEquals("quiz", Run.started(quiz).getStringExtra("type"));
    }

    @Test
    public void repeatDuringTheNextQuestionsPromptLeavesItAnswerable() throws Exception {
        QuizActivity quiz = quiz(1);
        answer(quiz);
        Run.tap(next(quiz));
        // Tapping repeat while the next question's prompt plays must still leave that question
        // answerable through the whole answer() sequence.
        Run.tap(quiz.img_repeat);
        answer(quiz);
    }
}
