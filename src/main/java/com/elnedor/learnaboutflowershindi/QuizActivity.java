/*
 * Runs a flower-naming quiz: each question shows a prompt image, plays a spoken prompt followed by
 * a flower's name, and offers four flower pictures, one of which matches. The level passed in the
 * intent picks an eight-question or a twelve-question list, and count walks through it while
 * parallel resource arrays turn each flower index into pictures, clips and names. A tap goes
 * through onClick to check_status, which compares the chosen option with the question's id and
 * hands the outcome to dialog, while myClick blocks further taps until a clip's completion
 * callback re-enables them. A correct answer plays praise and the flower's name and offers a next
 * button that advances count and calls setQuestion; a wrong one plays a try-again clip. After the
 * last question the elapsed time is posted as JSON and a level-complete clip leads back to the
 * level list.
 */
package com.elnedor.learnaboutflowershindi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizActivity extends Activity implements View.OnClickListener, Animation.AnimationListener {
    /**
     * Types the flower name letter by letter into the result dialog's text view; a new one is made
     * for each correct answer.
     */
    private Typewriter writer;
    /**
     * Start is taken in onCreate and end when the last question's name clip finishes; their gap
     * feeds second.
     */
    Date startDate, endDate;
    /**
     * Whole seconds the quiz took, by integer division of milliseconds, e.g. 95400 ms gives 95;
     * sent as quiz_level_time.
     */
    long second = 0;
    /**
     * Plays the level-complete clip; its completion closes the dialog and leaves the screen.
     */
    MediaPlayer levelCompleted;
    public Animation anim_scale_home, anim_scale_repeat,myAnim;
    /**
     * Questions in play order; each holds the correct flower index and four option indices, all of
     * which index the twelve-entry arrays below.
     */
    ArrayList<quiz_arr> arr_list = new ArrayList<quiz_arr>();
    /**
     * True while an option tap may be scored; onClick clears it before calling check_status.
     */
    boolean myClick =true;
    /**
     * myLevel 1 means the easy list, any other value the hard list; count is the index of the
     * current question in arr_list.
     */
    int myLevel, count;
    /**
     * mp_find speaks the prompt, mp_object_name the flower name that follows it, and mp_player the
     * praise or try-again clip; each is recreated for every use.
     */
    MediaPlayer mp_player, mp_find, mp_object_name ;
    ImageView img_title, img_repeat, img_work_home, img_object1, img_object2, img_object3, img_object4;
    Dialog dialog;
    /**
     * String ids of flower names typed out in the result dialog, in the same flower order as the
     * int arrays.
     */
    Integer[] obj_name;
    /**
     * Parallel tables indexed by flower index 0 to 11 in one fixed order: option pictures, the
     * name clip after the prompt, the name clip in the result dialog, the answer picture and the
     * prompt image. A q_id or option outside 0 to 11 throws ArrayIndexOutOfBoundsException.
     */
    int[] object_arr, obj_sound_arr, obj_sound_arr1, answer_image, question_text;
    /**
     * Speaks the flower's name in the result dialog once the praise clip ends.
     */
    MediaPlayer mp2;
    /**
     * Loaded once in onCreate and applied to the answer text each time a result dialog is built.
     */
    Typeface tf;
    /**
     * Holds the unlocked quiz level and the device id, location, email and easy level sent with
     * the analytics post.
     */
    Preferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_activity);

        //quiz start time
        startDate = new Date();

        preferences = Preferences.getInstance(this);

        // Starting with no players or dialog lets the null checks in setQuestion, dialog and the
        // lifecycle methods skip them.
        mp_player = null;
        mp_find = null;
        mp_object_name = null;
        dialog = null;

        // Defaults to 1 when the extra is absent, so the easy list is used.
        myLevel = getIntent().getIntExtra("myLevel", 1);

        img_object1 = findViewById(R.id.option1);
        img_object2 = findViewById(R.id.option2);
        img_object3 = findViewById(R.id.option3);
        img_object4 = findViewById(R.id.option4);
        img_title = findViewById(R.id.img_title);
        img_repeat = findViewById(R.id.img_repeat);
        img_work_home = findViewById(R.id.img_home);
        tf = Typeface.createFromAsset(getAssets(), "font/HOBO4.TTF");

        // Home and repeat taps only start an animation; the action itself runs in onAnimationEnd.
        img_work_home.setOnClickListener(this);
        img_object1.setOnClickListener(this);
        img_object2.setOnClickListener(this);
        img_object3.setOnClickListener(this);
        img_object4.setOnClickListener(this);
        img_repeat.setOnClickListener(this);

        // load the animation
        myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // Use bounce interpolator with amplitude 0.2 and frequency 10
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 10);
        myAnim.setInterpolator(interpolator);
        // The bounce plays at once on both icons and again in each onStart.
        img_repeat.startAnimation(myAnim);
        img_work_home.startAnimation(myAnim);
        // Two separate Animation objects from the same fade-in resource, both reporting to this
        // activity, so onAnimationEnd can tell the home tap from the repeat tap by which object
        // ended.
        anim_scale_home = AnimationUtils.loadAnimation(this, R.anim.fadein);
        anim_scale_home.setAnimationListener(this);
        anim_scale_repeat = AnimationUtils.loadAnimation(this, R.anim.fadein);
        anim_scale_repeat.setAnimationListener(this);


        // Placeholder player; setQuestion releases it and assigns a new one right after.
        mp_find = MediaPlayer.create(this, R.raw.bg_sound);
        // Both branches replace the list before filling it, and the chosen method also fills every
        // resource array, which setQuestion needs on its first call.
        if (myLevel == 1) {
            arr_list = new ArrayList<quiz_arr>();
            easyQuiz();
        } else {
            arr_list = new ArrayList<quiz_arr>();
            hardQuiz();
        }
        // count is still 0 here, so the first entry of the chosen list is shown.
        setQuestion();
    }

    @Override
    public void onClick(View view) {
        if (view.equals(img_work_home)) {
            // Leaving waits for the fade to finish in onAnimationEnd.
            img_work_home.startAnimation(anim_scale_home);
        } else if (view.equals(img_object1)) {

            // myClick stops a second tap from scoring again while feedback plays. It is set back
            // to true only by completion callbacks: the flower name clip in setQuestion or after a
            // repeat, or the "try again" clip.
            if(myClick){

                myClick=false;
                // Options are numbered 1 to 4 to match the option1 to option4 fields of the
                // current question.
                check_status(1);
            }
        } else if (view.equals(img_object2)) {

            if(myClick){

                myClick=false;
                check_status(2);
            }

        } else if (view.equals(img_object3)) {

            if(myClick){

                myClick=false;
                check_status(3);
            }

        } else if (view.equals(img_object4)) {

            if(myClick){

                myClick=false;
                check_status(4);
            }

        } else if (view.equals(img_repeat)) {

            // The replay of the prompt happens when this fade ends.
            img_repeat.startAnimation(anim_scale_repeat);
        }
    }

    /**
     * Easy mode: eight questions, each given as q_id, the four option flower indices and a name
     * string, plus the twelve-flower resource tables.
     */
    public void easyQuiz() {

        // Rose has q_id 9 and option4 9, so only the fourth picture is correct; entries with the
        // same q_id, like the two roses, are separate questions.
        arr_list.add(new quiz_arr(9, 1, 2, 3, 9, "rose"));
        arr_list.add(new quiz_arr(10, 5, 3, 11, 10, "sunflower"));
        arr_list.add(new quiz_arr(6, 9, 6, 11, 10, "lotus"));
        arr_list.add(new quiz_arr(4, 4, 9, 10, 6, "jasmine"));
        arr_list.add(new quiz_arr(5, 9, 8, 5, 1, "lilly"));
        arr_list.add(new quiz_arr(7, 1, 2, 5, 7, "marigold"));
        arr_list.add(new quiz_arr(9, 0, 9, 10, 8, "rose"));
        arr_list.add(new quiz_arr(10, 3, 10, 8, 1, "sunflower"));

        object_arr = null;
        obj_sound_arr = null;
        obj_name = null;
        answer_image = null;
        question_text = null;

        // Order matters: a q_id or option of 9 picks entry 9 from this and every table below, the
        // rose picture, clips and name.
        object_arr =
                new int[]{
                        R.drawable.daffodil,
                        R.drawable.dahlia,
                        R.drawable.daisy,
                        R.drawable.hibiscus,
                        R.drawable.jasmine,
                        R.drawable.lily,
                        R.drawable.lotus,
                        R.drawable.marigold,
                        R.drawable.orchid,
                        R.drawable.rose,
                        R.drawable.sunflower,
                        R.drawable.tulip};
        obj_sound_arr = new int[]{R.raw.daffodil1,
                R.raw.dahlia1,
                R.raw.daisy1,
                R.raw.hibiscus1,
                R.raw.jasmine1,
                R.raw.lily1,
                R.raw.lotus1,
                R.raw.marigold1,
                R.raw.orchid1,
                R.raw.rose1,
                R.raw.sunflower1,
                R.raw.tulip1
        };
        obj_sound_arr1 = new int[]{R.raw.daffodil,
                R.raw.dahlia,
                R.raw.daisy,
                R.raw.hibiscus,
                R.raw.jasmine,
                R.raw.lily,
                R.raw.lotus,
                R.raw.marigold,
                R.raw.orchid,
                R.raw.rose,
                R.raw.sunflower, R.raw.tulip
        };
        obj_name = new Integer[]{R.string.s_daffodil,
                R.string.s_dahlia,
                R.string.s_daisy,
                R.string.s_hibiscus,
                R.string.s_jasmine,
                R.string.s_lilly,
                R.string.s_lotus,
                R.string.s_marigold,
                R.string.s_orchid,
                R.string.s_rose,
                R.string.s_sunflower,
                R.string.s_tulip};
        answer_image = new int[]{R.drawable.daffodil,
                R.drawable.dahlia,
                R.drawable.daisy,
                R.drawable.hibiscus,
                R.drawable.jasmine,
                R.drawable.lily,
                R.drawable.lotus,
                R.drawable.marigold,
                R.drawable.orchid,
                R.drawable.rose,
                R.drawable.sunflower,
                R.drawable.tulip};
        question_text = new int[]{
                R.drawable.which_daffodil,
                R.drawable.which_dahila,
                R.drawable.which_daisy,
                R.drawable.which_hibiscus,
                R.drawable.which_jasmin,
                R.drawable.which_lily,
                R.drawable.which_lotus,
                R.drawable.which_marigold,
                R.drawable.which_orchid,
                R.drawable.which_rose,
                R.drawable.which_sunflower,
                R.drawable.whihc_tulip
        };
    }

    /**
     * Hard mode: twelve questions, one per flower, each with q_id equal to its position 0 to 11;
     * the tables match the easy ones.
     */
    public void hardQuiz() {
        // q_id, option1, option2, option3, option4, name
        arr_list.add(new quiz_arr(0, 0, 11, 10, 8, "daffodil"));
        arr_list.add(new quiz_arr(1, 3, 1, 8, 10, "dahlia"));
        arr_list.add(new quiz_arr(2, 10, 3, 2, 7, "daisy"));
        arr_list.add(new quiz_arr(3, 5, 4, 9, 3, "hibiscus"));
        arr_list.add(new quiz_arr(4, 4, 9, 10, 6, "jasmine"));
        arr_list.add(new quiz_arr(5, 9, 8, 5, 1, "lilly"));
        arr_list.add(new quiz_arr(6, 9, 6, 11, 10, "lotus"));
        arr_list.add(new quiz_arr(7, 1, 2, 5, 7, "marigold"));
        arr_list.add(new quiz_arr(8, 3, 8, 9, 2, "orchid"));
        arr_list.add(new quiz_arr(9, 1, 2, 3, 9, "rose"));
        arr_list.add(new quiz_arr(10, 5, 3, 11, 10, "sunflower"));
        arr_list.add(new quiz_arr(11, 8, 7, 11, 6, "tulip"));

        object_arr = null;
        obj_sound_arr = null;
        obj_name = null;
        answer_image = null;
        question_text = null;

        object_arr =
                new int[]{
                        R.drawable.daffodil,
                        R.drawable.dahlia,
                        R.drawable.daisy,
                        R.drawable.hibiscus,
                        R.drawable.jasmine,
                        R.drawable.lily,
                        R.drawable.lotus,
                        R.drawable.marigold,
                        R.drawable.orchid,
                        R.drawable.rose,
                        R.drawable.sunflower,
                        R.drawable.tulip};
        obj_sound_arr = new int[]{R.raw.daffodil1,
                R.raw.dahlia1,
                R.raw.daisy1,
                R.raw.hibiscus1,
                R.raw.jasmine1,
                R.raw.lily1,
                R.raw.lotus1,
                R.raw.marigold1,
                R.raw.orchid1,
                R.raw.rose1,
                R.raw.sunflower1,
                R.raw.tulip1
        };
        obj_sound_arr1 = new int[]{R.raw.daffodil,
                R.raw.dahlia,
                R.raw.daisy,
                R.raw.hibiscus,
                R.raw.jasmine,
                R.raw.lily,
                R.raw.lotus,
                R.raw.marigold,
                R.raw.orchid,
                R.raw.rose,
                R.raw.sunflower, R.raw.tulip
        };
        obj_name = new Integer[]{R.string.s_daffodil,
                R.string.s_dahlia,
                R.string.s_daisy,
                R.string.s_hibiscus,
                R.string.s_jasmine,
                R.string.s_lilly,
                R.string.s_lotus,
                R.string.s_marigold,
                R.string.s_orchid,
                R.string.s_rose,
                R.string.s_sunflower,
                R.string.s_tulip};
        answer_image = new int[]{R.drawable.daffodil,
                R.drawable.dahlia,
                R.drawable.daisy,
                R.drawable.hibiscus,
                R.drawable.jasmine,
                R.drawable.lily,
                R.drawable.lotus,
                R.drawable.marigold,
                R.drawable.orchid,
                R.drawable.rose,
                R.drawable.sunflower,
                R.drawable.tulip};
        question_text = new int[]{
                R.drawable.which_daffodil,
                R.drawable.which_dahila,
                R.drawable.which_daisy,
                R.drawable.which_hibiscus,
                R.drawable.which_jasmin,
                R.drawable.which_lily,
                R.drawable.which_lotus,
                R.drawable.which_marigold,
                R.drawable.which_orchid,
                R.drawable.which_rose,
                R.drawable.which_sunflower,
                R.drawable.whihc_tulip
        };
    }

    /**
     * Maps the tapped slot n to that option's flower index for the current question and calls
     * dialog(1) on a match, dialog(0) otherwise. E.g. easy question 0 is (9,1,2,3,9): n 4 gives 9,
     * equal to q_id 9, so dialog(1); n 1 gives 1, so dialog(0).
     */
    public void check_status(int n) {
        // onClick only passes 1 to 4; any other n falls through to 0.
        int id = (n == 1) ? arr_list.get(count).getOption1() :
                (n == 2) ? arr_list.get(count).getOption2() :
                        (n == 3) ? arr_list.get(count).getOption3() :
                                (n == 4) ? arr_list.get(count).getOption4() : 0;
        if (arr_list.get(count).getQ_id() == id) {

            dialog(1);
        } else {

            dialog(0);
        }


    }

    /**
     * Plays the spoken prompt for question count, chains its flower name after it, and shows the
     * four option pictures and the prompt image. Called from onCreate and from the next button
     * after count changes.
     */
    public void setQuestion() {

        // Replaces the players of onCreate or of the previous question, released first.
        if (mp_find != null) {
            mp_find.release();
        }
        if (mp_object_name != null) {
            mp_object_name.release();
        }
        // The first clip is the same for every question; the second is the name of the flower
        // asked for.
        mp_find = MediaPlayer.create(this, R.raw.which_flower_is);
        mp_object_name = MediaPlayer.create(this, obj_sound_arr[arr_list.get(count).getQ_id()]);
        // Only the end of the name clip re-enables taps, so answering waits until the full prompt
        // has played.
        mp_object_name.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                // Nulling the field makes later checks in dialog, onStop, onDestroy and the repeat
                // path skip this released player.
                mp.release();
                mp_object_name = null;
                myClick=true;
            }
        });
        // Starting the name only when the prompt ends gives the order prompt, then name.
        mp_find.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    // The field is nulled once the name clip finishes; a start in a bad player
                    // state is ignored.
                    if (mp_object_name != null) {
                        mp_object_name.start();
                    }
                } catch (IllegalStateException ed) {
                }
            }
        });
        mp_find.start();

        // Each option number picks a picture from object_arr, e.g. option1 of 9 shows entry 9.
        img_object1.setImageResource(object_arr[arr_list.get(count).getOption1()]);
        img_object2.setImageResource(object_arr[arr_list.get(count).getOption2()]);
        img_object3.setImageResource(object_arr[arr_list.get(count).getOption3()]);
        img_object4.setImageResource(object_arr[arr_list.get(count).getOption4()]);
        // The prompt image is chosen by q_id, the flower being asked for.
        img_title.setImageResource(question_text[arr_list.get(count).getQ_id()]);
    }

    /**
     * Shows the outcome of a tap, id 1 for correct and 0 for wrong: it pauses the prompt audio,
     * builds a result dialog and plays praise or try-again; only the correct branch calls show.
     */
    public void dialog(final int id) {
        // Only one result dialog is kept; an earlier one is dismissed first.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        try {

            // Pausing keeps a prompt still playing from overlapping the result audio; an
            // IllegalStateException from a player in the wrong state is ignored.
            if (mp_find != null) {

                mp_find.pause();
            }
            if (mp_object_name != null) {

                mp_object_name.pause();
            }
            if (mp_player != null) {

                mp_player.release();

            }
        } catch (IllegalStateException e) {

        }

        dialog = new Dialog(QuizActivity.this, R.style.AppTheme);
        // Back can't close it; it goes away through the next button, a later dialog call or
        // levelCompletedSound.
        dialog.setCancelable(false);

        // Inflate the quiz result layout
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.quiz_result, null, false);
        dialog.setContentView(v);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // 0 leaves the screen behind the dialog undimmed.
        lp.dimAmount = 0.0f;
        dialog.getWindow().setAttributes(lp);

        ImageView imgResultFlower = dialog.findViewById(R.id.img_result_flower);
        final TextView txt_answer_name = dialog.findViewById(R.id.img_result_text);
        final ImageView img_next = dialog.findViewById(R.id.img_next);

        txt_answer_name.setTypeface(tf);
        txt_answer_name.setShadowLayer(5, 0, 0, Color.BLACK);
        imgResultFlower.setImageResource(answer_image[count]);
        if (id == 1) {

            mp_player = MediaPlayer.create(QuizActivity.this, R.raw.goodjob);
            mp_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    myClick=true;
                }
            });

            mp_player.start();
            imgResultFlower.setVisibility(View.VISIBLE);
            imgResultFlower.setImageResource(answer_image[arr_list.get(count).q_id]);
            // This listener replaces the one set just above, so myClick stays false on the correct
            // path and taps resume only after the next question's name clip ends.
            mp_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                public void onCompletion(MediaPlayer player) {
                    mp_player.stop();
                    mp_player.release();
                    mp_player = null;
                    // The typed name and the spoken name are both looked up by q_id.
                    writer = new Typewriter(txt_answer_name);
                    writer.animateText(getString(obj_name[arr_list.get(count).q_id]));
                    mp2 = MediaPlayer.create(QuizActivity.this, obj_sound_arr1[arr_list.get(count).q_id]);
                    mp2.start();
                    mp2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaFile) {

                            mp2.stop();
                            mp2.release();
                            // Next appears only after the name has been spoken.
                            img_next.setVisibility(View.VISIBLE);

                            // The last question is at size minus 1: 7 for the eight easy ones, 11
                            // for the twelve hard ones. There next is hidden and completion runs
                            // instead.
                            if (count ==  (arr_list.size()-1) ) {

                                img_next.setVisibility(View.INVISIBLE);
                                // Finishing easy while the stored quiz level is 1 raises it to 2;
                                // a higher stored value is left alone, and the hard quiz never
                                // changes it.
                                if (myLevel == 1) {
                                    if (preferences.getLevelQuiz() == 1) {

                                        preferences.setLevelQuiz(2);
                                    }

                                }

                                try {
                                    endDate = new Date();
                                    // E.g. start at 0 ms and end at 125700 ms gives 125 seconds.
                                    long difference = endDate.getTime() - startDate.getTime();
                                    second = difference / 1000;
                                    // The post's response handlers play the level-complete clip,
                                    // which then closes the screen.
                                    postQuizLevel();
                                } catch (final UnsupportedEncodingException error) {

                                    error.printStackTrace();
                                }

                            }

                        }

                    });

                }

            });
            dialog.show();
        } else {
            // Wrong answer: show is never called on this path, and the clip's end re-enables taps
            // so another option can be picked.
            mp_player = MediaPlayer.create(QuizActivity.this, R.raw.tryagain);
            mp_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    mp_player = null;
                    myClick=true;
                }
            });
            mp_player.start();

        }

        // Registered on both paths, but only a correct result advances to the next question.
        img_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

                if (id == 1) {

                    // Index 11 wraps back to 0 instead of going past the end of the twelve-entry
                    // hard list.
                    if (count == 11) {
                        count = 0;
                    } else {
                        count++;
                    }

                    try {
                        // Drops any leftover praise player before the next prompt starts.
                        if (mp_player != null) {
                            mp_player.release();
                            mp_player = null;
                        }
                        setQuestion();
                    } catch (IllegalStateException e) {

                    }
                }
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();

        try {

            if (mp_object_name != null) {
                mp_object_name.stop();
            }
            if (mp_find != null) {
                mp_find.stop();
            }
        } catch (IllegalStateException e) {

        }
    }

    @Override
    protected void onStart() {
        super.onStart();


        img_work_home.startAnimation(myAnim);
        img_repeat.startAnimation(myAnim);


    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        try {

            super.onBackPressed();
        } catch (NullPointerException npe) {
        }
        Intent intent = new Intent(getBaseContext(), LevelActivity.class);
        intent.putExtra("type", "quiz");
        startActivity(intent);
        finish();
        try {

            // Fields are nulled so onDestroy, which follows finish, skips these players.
            if (mp_player != null) {
                mp_player.stop();
                mp_player.release();
                mp_player = null;
            }
            if (mp_find != null) {
                mp_find.stop();
                mp_find.release();
                mp_find = null;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {

            if (mp_player != null) {
                mp_player.stop();
                mp_player.release();
            }
            if (mp_object_name != null) {
                mp_object_name.stop();
                mp_object_name.release();
            }
            if (mp_find != null) {
                mp_find.stop();
                mp_find.release();
            }
        } catch (IllegalStateException e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * The home icon's fade-in leads back to the level list. The repeat icon's fade-in replays the
     * question prompt and name, and the name clip's end re-enables answering.
     */
    @Override
    public void onAnimationEnd(Animation animation) {

        if (animation.equals(anim_scale_home)) {
            // Going through onBackPressed makes the home icon and the back key share one exit
            // path, then a custom transition is applied.
            onBackPressed();
            overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
        }

        if (animation.equals(anim_scale_repeat)) {

            // Same prompt chain as setQuestion, in place of the players that it replaces.
            if (mp_find != null) {
                mp_find.release();
            }
            if (mp_object_name != null) {
                mp_object_name.release();
            }
            mp_find = MediaPlayer.create(this, R.raw.which_flower_is);
            mp_object_name = MediaPlayer.create(this, obj_sound_arr[arr_list.get(count).getQ_id()]);
            // As in setQuestion, the name clip's end sets myClick true, so a repeat also reopens
            // answering.
            mp_object_name.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    mp.release();
                    mp_object_name = null;
                    myClick=true;
                }
            });
            mp_find.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    try {
                        if (mp_object_name != null) {
                            mp_object_name.start();
                        }
                    } catch (IllegalStateException ed) {
                    }
                }
            });
            mp_find.start();
        }
    }

    /**
     * Posts one JSON record of the finished quiz with AsyncHttpClient; whatever the response, each
     * handler only leads to levelCompletedSound.
     */
    public void postQuizLevel() throws UnsupportedEncodingException {

        JSONObject jsonParams = new JSONObject();
        try {

            jsonParams.put("App_name", "Learn About Flowers Hindi");
            jsonParams.put("Device_id", preferences.getKeyDeviceId());
            // The stored value location marks an unset location and is sent as an empty string;
            // email treats myEmail the same way.
            if (!preferences.getMyLocation().equals("location")) {

                jsonParams.put("Location", preferences.getMyLocation());
            } else {

                jsonParams.put("Location", "");
            }

            if (!preferences.getMyEmail().equals("myEmail")) {

                jsonParams.put("Email", preferences.getMyEmail());
            } else {

                jsonParams.put("Email", "");
            }

            // Level is the stored easy level, quiz_level the mode played and quiz_level_time the
            // seconds taken.
            jsonParams.put("Level", preferences.getLevelEasy());
            jsonParams.put("quiz_level", myLevel);
            jsonParams.put("quiz_level_time", second);
            jsonParams.put("level_type", "quiz");

        } catch (JSONException e) {
            // A JSONException leaves the remaining fields out, but the post still goes out with
            // what was put.
            e.printStackTrace();
        }

        // Can throw UnsupportedEncodingException, which the caller in dialog catches.
        StringEntity entity = new StringEntity(jsonParams.toString());
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(this, "https://analytics.example/app_analytics/app_analytics.php", entity, "application/json",
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);

                        try {
                            // Both status outcomes play the same clip; only a missing status,
                            // which raises JSONException, skips it.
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
                    public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject response) {
                        super.onFailure(statusCode, headers, error, response);

                        levelCompletedSound();

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error, JSONArray response) {
                        super.onFailure(statusCode, headers, error, response);

                        levelCompletedSound();

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
                        super.onFailure(statusCode, headers, response, error);

                        levelCompletedSound();

                    }
                });

    }

    /**
     * Plays the level-complete clip, then closes the result and leaves through onBackPressed when it
     * ends.
     */
    private void levelCompletedSound() {

        // Runs only from a response callback after the last question's result dialog was shown, so
        // the dialog field is set when the completion dismisses it.
        levelCompleted = MediaPlayer.create(this, R.raw.level_completed);
        levelCompleted.start();
        levelCompleted.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            public void onCompletion(MediaPlayer mediaPlayer) {

                levelCompleted.release();
                dialog.dismiss();
                onBackPressed();

            }

        });

    }

}
