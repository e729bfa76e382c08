/*
 * Shows three level buttons with lock overlays for either learn mode or quiz mode, chosen by the
 * "type" extra. hideUnlockGame reads the stored progress for that mode, hides the locks of reached
 * levels and pulses the highest reached level. Tapping a level starts LearnActivity or
 * QuizActivity with a "myLevel" extra and finishes this screen. Tapping a visible lock on level
 * two or three shows a Hindi toast, and background music loops with a mute toggle kept in b_mus.
 */
package com.elnedor.learnaboutflowershindi;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

public class LevelActivity extends Activity implements View.OnClickListener {

    MediaPlayer mp_background;
    ImageView l1, l2, l3, ll1, ll2, ll3, mSound, mHome, mBack;
    /**
     * "learn" selects learning mode; any other value selects quiz mode.
     */
    String type;
    int b_mus = 0; //background music play
    int b_sou = 0;

    Animation zoomAnimation;

    Preferences preferences;
    int levelUnlocked;

    String level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);
        preferences = Preferences.getInstance(this);

        zoomAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom);

        // Callers must supply this extra, because hideUnlockGame and myIntent call type.equals on
        // it.
        type = getIntent().getStringExtra("type");

        mHome = findViewById(R.id.iv_home);
        mSound = findViewById(R.id.iv_sound);
        l1 = findViewById(R.id.iv_level_one);
        l2 = findViewById(R.id.iv_level_two);
        l3 = findViewById(R.id.iv_level_three);
        ll1 = findViewById(R.id.iv_level_one_lock);
        ll2 = findViewById(R.id.iv_level_two_lock);
        ll3 = findViewById(R.id.iv_level_three_lock);

        mp_background = MediaPlayer.create(this, R.raw.bg_sound);
        mp_background.setLooping(true);
        mp_background.start();



        mHome.setOnClickListener(this);
        mSound.setOnClickListener(this);
        l1.setOnClickListener(this);
        l2.setOnClickListener(this);
        l3.setOnClickListener(this);
        ll1.setOnClickListener(this);
        ll2.setOnClickListener(this);
        ll3.setOnClickListener(this);

        hideUnlockGame();
    }

    /**
     * Picks the stored progress for the current mode, then hides locks and starts the zoom pulse
     * based on it.
     */
    private void hideUnlockGame() {
        if (type.equals("learn")) {
            levelUnlocked = preferences.getLevelEasy();
        } else {
            levelUnlocked = preferences.getLevelQuiz();
        }
        // Level one is never locked, so only the locks of levels two and three can be hidden
        ImageView[] lockIcon = {ll2, ll3};
        ImageView[] level = {l1, l2, l3};
        // Traced by value: 0 or 1 hides no lock and pulses l1; 2 hides ll2 and pulses l2; 3 hides
        // ll2 and ll3 and pulses l3. Values above 3 would index past both arrays, so the stored
        // level must stay within 0..3.
        for (int i = 0; i < levelUnlocked - 1; i++) {
            lockIcon[i].setVisibility(View.INVISIBLE);
        }
        if (levelUnlocked == 0) {
            level[levelUnlocked].startAnimation(zoomAnimation);
        } else {
            level[levelUnlocked - 1].startAnimation(zoomAnimation);
        }
    }

    @Override
    public void onClick(View v) {
        // The level-one image and its lock both open level 1, while the locks of levels two and
        // three only show a toast.
        switch (v.getId()) {
            case R.id.iv_level_one:
                myIntent(1);
                break;
            case R.id.iv_level_two:
                myIntent(2);
                break;
            case R.id.iv_level_three:
                myIntent(3);
                break;
            case R.id.iv_home:
                onBackPressed();
                break;
            case R.id.iv_level_one_lock:
                myIntent(1);
                break;
            case R.id.iv_sound:
                // b_mus is 0 while music should play and 1 while muted; onStart and onResume check
                // it before restarting playback.
                if (b_mus == 0) {
                    mSound.setImageResource(R.drawable.btn_sound_mute);
                    mSound.bringToFront();
                    mp_background.pause();
                    b_mus = 1;
                } else {
                    mSound.setImageResource(R.drawable.btn_sound);
                    mSound.bringToFront();
                    mp_background.start();
                    b_mus = 0;
                }
                break;

            case R.id.iv_level_two_lock:
                Toast.makeText(getApplicationContext(), "अनलॉक करने के लिए पिछले स्तर को पूरा करें", Toast.LENGTH_LONG).show();
                break;

            case R.id.iv_level_three_lock:
                Toast.makeText(getApplicationContext(), "अनलॉक करने के लिए पिछले स्तर को पूरा करें", Toast.LENGTH_LONG).show();
                break;

        }
    }

    /**
     * Opens the screen for the current mode with the chosen level and finishes this one;
     * LearnActivity recreates this screen when the user goes back.
     */
    private void myIntent(int level) {
        Intent intent;
        if (type.equals("learn")) {
            intent = new Intent(LevelActivity.this, LearnActivity.class);
        } else {
            intent = new Intent(LevelActivity.this, QuizActivity.class);
        }
        intent.putExtra("myLevel", level);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // IllegalStateException from the player is swallowed in each lifecycle method here, so a
        // player in a state that rejects the call does not crash the screen.
        try {
            if (mp_background != null && b_mus == 0) {
                mp_background.start();
            }
        } catch (IllegalStateException e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (mp_background != null) {
                mp_background.pause();
            }
        } catch (IllegalStateException e) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (mp_background != null) {
                mp_background.pause();
            }
        } catch (IllegalStateException e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (mp_background != null && b_mus == 0) {
                mp_background.start();
            }
        } catch (IllegalStateException e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mp_background != null) {
                // Releasing here ends playback for good, and the other lifecycle methods only
                // pause or restart it.
                mp_background.release();
            }
        } catch (IllegalStateException e) {

        }
    }

}
