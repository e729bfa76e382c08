/*
 * Shows one flower picture with its title image for the chosen level, plays that flower's
 * narration clip, and lets the user step through six items, mute the looping background music, or
 * run an auto-advancing slideshow. Every button click only starts a fade animation, and the real
 * action runs in onAnimationEnd, keyed by which Animation instance finished. The shared index
 * count selects the entry in three parallel arrays, and set_object redraws and replays from it.
 * When the last item's clip finishes, the easy level may be unlocked and a JSON record is posted.
 * Any HTTP outcome plays a completion jingle that returns to LevelActivity.
 */
package com.elnedor.learnaboutflowershindi;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LearnActivity extends Activity
        implements View.OnClickListener, Animation.AnimationListener {

    public MediaPlayer mediaPlayer;
    public ImageView img_flower, img_home, img_next, img_previous, img_sound, img_play, img_title;
    public Animation anim_scale_home, anim_scale_back, anim_scale_next,
            anim_scale_sound, anim_scale_play;
    public MediaPlayer mp_object;
    /**
     * onCreate always replaces these twelve-entry arrays with a six-entry subset; ar_object,
     * ar_sound and ar_flower_name must keep the same length and order because count indexes all
     * three.
     */
    public int[] ar_object = {R.drawable.daffodil, R.drawable.dahlia, R.drawable.daisy, R.drawable.hibiscus,
            R.drawable.jasmine, R.drawable.lily, R.drawable.lotus,
            R.drawable.marigold, R.drawable.orchid, R.drawable.rose, R.drawable.sunflower,
            R.drawable.tulip};
    public int[] ar_sound = {R.raw.daffodil, R.raw.dahlia, R.raw.daisy, R.raw.hibiscus, R.raw.jasmine, R.raw.lily, R.raw.lotus,
            R.raw.marigold, R.raw.orchid, R.raw.rose, R.raw.sunflower, R.raw.tulip};
    public Animation myAnim;
    /**
     * Index of the shown item, kept in 0..length-1 by wrapping in the navigation and timer code.
     */
    public int count = 0;
    Animation zoomin, zoomout;
    /**
     * b_mus is 0 while background music should play and 1 while muted; onResume reads it so a
     * muted track stays paused after returning.
     */
    int b_mus = 0, //background music play
            b_sou = 0;
    Timer timer;
    TimerTask timerTask;
    /**
     * True while the slideshow runs; onStop cancels the timer but leaves this flag, so onStart can
     * restart the slideshow.
     */
    boolean isPressed = false;
    MediaPlayer levelCompleted;
    Preferences preferences;
    int[] ar_flower_name = {R.drawable.daffodil_title,
            R.drawable.dahlia__title,
            R.drawable.daisy_title,
            R.drawable.hibiscus_title,
            R.drawable.jasmine_title,
            R.drawable.lily_title,
            R.drawable.lotus_title,
            R.drawable.marigold_title,
            R.drawable.orchid_title,
            R.drawable.rose_title,
            R.drawable.sunflower_title,
            R.drawable.tulip_title};
    /**
     * Level 1 selects one set of six flowers, and any other value selects the other set.
     */
    int myLevel;
    MediaPlayer mp_background;
    /**
     * Created on the main thread during construction, so runnables posted to it run on the UI
     * thread; the TimerTask runs on the Timer's own thread and must not touch views directly.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learn_actiivty);

        preferences = Preferences.getInstance(this);
        // Falls back to level 1 when the caller sent no "myLevel" extra.
        myLevel = getIntent().getIntExtra("myLevel", 1);


        if (myLevel == 1) {
            ar_object = new int[]{R.drawable.jasmine, R.drawable.lily, R.drawable.lotus,
                    R.drawable.marigold, R.drawable.rose, R.drawable.sunflower};

            ar_sound = new int[]{R.raw.jasmine, R.raw.lily, R.raw.lotus,
                    R.raw.marigold, R.raw.rose, R.raw.sunflower};

            ar_flower_name = new int[]{R.drawable.jasmine_title,
                    R.drawable.lily_title,
                    R.drawable.lotus_title,
                    R.drawable.marigold_title,
                    R.drawable.rose_title,
                    R.drawable.sunflower_title};
        } else {
            ar_object = new int[]{R.drawable.daffodil, R.drawable.dahlia,
                    R.drawable.daisy, R.drawable.hibiscus,
                    R.drawable.orchid, R.drawable.tulip};

            ar_sound = new int[]{R.raw.daffodil, R.raw.dahlia,
                    R.raw.daisy, R.raw.hibiscus,
                    R.raw.orchid, R.raw.tulip};
            ar_flower_name = new int[]{R.drawable.daffodil_title,
                    R.drawable.dahlia__title,
                    R.drawable.daisy_title,
                    R.drawable.hibiscus_title,
                    R.drawable.orchid_title,
                    R.drawable.tulip_title};
        }
        myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);

        // Must run before the views are used below, because the image fields are null until looked
        // up.
        getReferenceId();

        zoomin = AnimationUtils.loadAnimation(this, R.anim.zoomin);
        zoomout = AnimationUtils.loadAnimation(this, R.anim.zoomout);

        img_flower.setAnimation(zoomin);
        img_flower.startAnimation(zoomin);

        img_home.setOnClickListener(this);
        img_next.setOnClickListener(this);
        img_previous.setOnClickListener(this);
        img_play.setOnClickListener(this);
        img_sound.setOnClickListener(this);

        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 10);
        myAnim.setInterpolator(interpolator);

        img_home.startAnimation(myAnim);
        img_next.startAnimation(myAnim);
        img_previous.startAnimation(myAnim);
        img_sound.startAnimation(myAnim);
        img_play.startAnimation(myAnim);
        img_previous.startAnimation(myAnim);

        // Five separate fadein instances are loaded instead of one shared one, because
        // onAnimationEnd tells the buttons apart by which instance ended; a shared instance would
        // send every click into the first matching branch.
        anim_scale_back = AnimationUtils.loadAnimation(this, R.anim.fadein);
        anim_scale_back.setAnimationListener(this);

        anim_scale_home = AnimationUtils.loadAnimation(this, R.anim.fadein);
        anim_scale_home.setAnimationListener(this);

        anim_scale_next = AnimationUtils.loadAnimation(this, R.anim.fadein);
        anim_scale_next.setAnimationListener(this);

        anim_scale_sound = AnimationUtils.loadAnimation(this, R.anim.fadein);
        anim_scale_sound.setAnimationListener(this);

        anim_scale_play = AnimationUtils.loadAnimation(this, R.anim.fadein);
        anim_scale_play.setAnimationListener(this);

        // Background music starts here, and onResume and onPause then follow the mute flag.
        mp_background = MediaPlayer.create(this, R.raw.bg_sound);
        mp_background.setLooping(true);
        mp_background.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Redraws and replays the current item each time the activity becomes visible, which
        // includes first launch, since onCreate never calls set_object.
        set_object();
        // Restarts the slideshow when it was running before onStop cancelled its timer.
        if (isPressed) {
            startTimer();
        }

        img_home.startAnimation(myAnim);
        img_next.startAnimation(myAnim);
        img_previous.startAnimation(myAnim);
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // Home goes through onBackPressed, which opens LevelActivity in learn mode.
        if (animation.equals(anim_scale_home)) {
            onBackPressed();
            overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
        }

        // Previous wraps around: from count 0 it jumps to length-1, which is 5 for six items. The
        // return skips the remaining checks.
        if (animation.equals(anim_scale_back)) {

            if (count > 0) {
                count--;
                set_object();
            } else if (count == 0) {
                count = ar_object.length - 1;
                set_object();
            }
            return;
        }

        // Next from count 4 moves to 5, the last item, and hides both the next and previous
        // buttons; from count 5 it wraps to 0.
        if (animation.equals(anim_scale_next)) {
            if (count < ar_object.length - 1) {
                count++;
                if (ar_object.length - 1 == count) {
                    img_next.setVisibility(View.INVISIBLE);
                    img_previous.setVisibility(View.INVISIBLE);
                    set_object();

                } else {
                    set_object();
                }
            } else {
                count = 0;
                set_object();
            }
        }

        if (animation.equals(anim_scale_sound)) {
            if (b_mus == 0) {
                img_sound.setImageResource(R.drawable.btn_sound_mute);
                img_sound.bringToFront();
                mp_background.pause();
                b_mus = 1;
            } else {
                img_sound.setImageResource(R.drawable.btn_sound);
                img_sound.bringToFront();
                mp_background.start();
                b_mus = 0;
            }
        }

        // The button image is chosen from the state before toggling, and isPressed is flipped only
        // afterwards.
        if (animation.equals(anim_scale_play)) {

            if (isPressed) {
                img_play.setImageResource(R.drawable.btn_play);
                stoptimertask();
            } else {
                img_play.setImageResource(R.drawable.btn_pause);
                startTimer();
            }
            isPressed = !isPressed;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onClick(View view) {
        if (view.equals(img_home)) {
            img_home.startAnimation(anim_scale_home);
        }
        if (view.equals(img_next)) {
            img_next.startAnimation(anim_scale_next);
        }
        if (view.equals(img_previous)) {
            img_previous.startAnimation(anim_scale_back);
        }
        if (view.equals(img_sound)) {
            img_sound.startAnimation(anim_scale_sound);
        }
        if (view.equals(img_play)) {
            img_play.startAnimation(anim_scale_play);
        }
    }

    /**
     * Replaces the current clip player with a new one for count, shows the matching picture and
     * title, and starts playback; the navigation, the timer and onStart all go through here.
     */
    public void set_object() {


        try {
            if (mp_object != null) {
                // stop can throw IllegalStateException when the player was already released by its
                // completion listener or by onStop, and that exception is swallowed here.
                mp_object.stop();
                mp_object.release();
            }
        } catch (IllegalStateException e) {

        }


        // count must already be within the array bounds, or these lookups throw.
        img_flower.setImageResource(ar_object[count]);
        img_title.setImageResource(ar_flower_name[count]);
        img_flower.startAnimation(zoomin);
        mp_object = MediaPlayer.create(this, ar_sound[count]);
        // Only the completion of the last item's clip does more than free the player. It resets
        // count to 0 without redrawing, so the last picture stays on screen.
        mp_object.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                mp_object.release();
                if ((ar_object.length - 1) == count) {
                    count = 0;
                    img_next.setVisibility(View.INVISIBLE);

                    // Only level 1 raises the easy-level progress, and only from 1 to 2, so
                    // finishing again never changes a higher stored value.
                    if (myLevel == 1) {
                        if (preferences.getLevelEasy() == 1) {
                            preferences.setLevelEasy(2);
                        }
                    }

                    try {
                        // The response handler of this request plays the jingle that leads back to
                        // the level list.
                        postVisitorCheckOutDetail();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mp_object.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mp_background.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mp_background.pause();
        // Stopping the timer here keeps ticks from calling set_object while the screen is not
        // visible.
        stoptimertask();
        if (mp_object != null) {
            // Frees the clip player, but the field still refers to it, and the next set_object
            // call stops that released player.
            mp_object.release();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        if (b_mus == 0) {
            mp_background.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The background player is released only here, and onPause and onStop just pause it.
        mp_background.release();
    }

    /**
     * The first tick comes 3000 ms after starting and then one every 2000 ms; each call makes a
     * new Timer, so stoptimertask must run before the next startTimer.
     */
    public void startTimer() {
        timer = new Timer();
        initializeTimerTask();
        timer.schedule(timerTask, 3000, 2000);
    }

    public void stoptimertask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With six titles, count 5 wraps to 0; otherwise count moves up by one
                        // while b_sou is 0 and resets to 0 when it is not.
                        if ((ar_flower_name.length) != (count + 1)) {
                            if (b_sou == 0) {
                                count++;
                            } else {
                                count = 0;
                            }

                        } else {
                            count = 0;
                        }

                        set_object();
                    }
                });
            }
        };
    }

    public void getReferenceId() {
        img_home = findViewById(R.id.img_home);
        img_next = findViewById(R.id.img_next);
        img_sound = findViewById(R.id.img_sound);
        img_play = findViewById(R.id.img_play);
        img_previous = findViewById(R.id.img_prev);
        img_title = findViewById(R.id.img_title);
        img_flower = findViewById(R.id.img_flower);
    }

    /**
     * Sends a JSON record that learning mode finished for this level. Location and email are sent
     * as empty strings when preferences return the literals "location" or "myEmail".
     */
    public void postVisitorCheckOutDetail() throws UnsupportedEncodingException {
        JSONObject object = new JSONObject();
        try {
            object.put("App_name", "Learn About Flowers Hindi");
            object.put("Device_id", preferences.getKeyDeviceId());
            if (!preferences.getMyLocation().equals("location")) {
                object.put("Location", preferences.getMyLocation());
            } else {
                object.put("Location", "");
            }
            if (!preferences.getMyEmail().equals("myEmail")) {
                object.put("Email", preferences.getMyEmail());
            } else {
                object.put("Email", "");
            }
            object.put("Level", myLevel);
            object.put("quiz_level", preferences.getLevelQuiz());
            object.put("quiz_level_time", "");
            object.put("level_type", "learn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // StringEntity's constructor is declared to throw UnsupportedEncodingException, which this
        // method passes on to its caller.
        StringEntity entity = new StringEntity(object.toString());
        AsyncHttpClient client = new AsyncHttpClient();
        // Asynchronous POST: both branches of onSuccess play the jingle, so the status value does
        // not change the outcome. A success body without a "status" key throws JSONException, is
        // only logged, and plays no jingle.
        client.post(this, "https://apps.example/app_analytics/app_analytics.php", entity, "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.getString("status").equalsIgnoreCase("1")) {
                        levelCompletedSound();
                    } else {
                        levelCompletedSound();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                levelCompletedSound();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                levelCompletedSound();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                levelCompletedSound();
            }
        });
    }

    @Override
    public void onBackPressed() {
        try {
            // A NullPointerException from the default back handling is swallowed, so the activity
            // switch below still runs.
            super.onBackPressed();
        } catch (NullPointerException e) {

        }
        // Explicitly reopens the level list in learn mode, because LevelActivity finished itself
        // when it launched this screen.
        Intent intent = new Intent(getBaseContext(), LevelActivity.class);
        intent.putExtra("type", "learn");
        startActivity(intent);
        finish();
    }

    /**
     * Plays the completion jingle. When it ends, the player is freed and the user is sent back to
     * the level list.
     */
    private void levelCompletedSound() {
        levelCompleted = MediaPlayer.create(this, R.raw.level_completed);
        levelCompleted.start();
        levelCompleted.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                levelCompleted.release();
                onBackPressed();
            }
        });
    }
}
