/*
 * Robolectric tests of the level picker, opened from home as learn or quiz: a locked level only
 * shows a toast, an unlocked one starts the matching screen with myLevel, and each type's lock
 * views follow that type's stored level alone.
 */
package com.elnedor.learnaboutflowershindi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LevelActivityTest {

    Preferences preferences;

    @Before
    public void setUp() {
        Run.media();
        preferences = Run.freshPreferences();
    }

    @Test
    public void pickerOpensOnlyUnlockedLevelsTogglesMusicAndGoesHome() throws Exception {
        LevelActivity picker = Run.fromHome(R.id.quiz);

        // With fresh preferences level 2 is locked, so the tap shows the unlock toast and starts
        // nothing.
        Run.tap(picker.ll2);
        assertEquals("अनलॉक करने के लिए पिछले स्तर को पूरा करें", ShadowToast.getTextOfLatestToast());
        assertEquals(null, Run.started(picker));

        Run.tap(picker.mSound);
        assertFalse(picker.mp_background.isPlaying());
        Run.tap(picker.mSound);
        assertTrue(picker.mp_background.isPlaying());

        Run.tap(picker.l1);
        Intent quiz = Run.started(picker);
        assertEquals(QuizActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals(1, quiz.getIntExtra("myLevel", 0));

        LevelActivity learn = Run.fromHome(R.id.learn);
        // Home just finishes the picker.
        Run.tap(learn.mHome);
        assertTrue(learn.isFinishing());
    }

    @Test
    public void storedProgressOfItsTypeHidesLocks() throws Exception {
        // A stored learn level of 2 hides level 2's lock but not level 3's, and level 2 then opens
        // LearnActivity with myLevel 2.
        preferences.setLevelEasy(2);
        LevelActivity learn = Run.fromHome(R.id.learn);
        assertEquals(View.INVISIBLE, learn.ll2.getVisibility());
        assertEquals(View.VISIBLE, learn.ll3.getVisibility());
        Run.tap(learn.l2);
        Intent level2 = Run.started(learn);
        assertEquals(LearnActivity.class.getName(), level2.getComponent().getClassName());
        assertEquals(2, level2.getIntExtra("myLevel", 0));

        // The quiz picker ignores learn progress; a stored quiz level of 3 hides both locks.
        LevelActivity quiz = Run.fromHome(R.id.quiz);
        assertEquals(View.VISIBLE, quiz.ll2.getVisibility());

        preferences.setLevelQuiz(3);
        quiz = Run.fromHome(R.id.quiz);
        assertEquals(View.INVISIBLE, quiz.ll2.getVisibility());
        assertEquals(View.INVISIBLE, quiz.ll3.getVisibility());
    }
}
