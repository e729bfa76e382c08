/*
 * Types a text into a TextView, adding one character every 150 ms on the Handler of the thread
 * that created it.
 */
package com.elnedor.learnaboutflowershindi;

import android.os.Handler;
import android.widget.TextView;

/**
 * Shows a text on its view one character at a time.
 */
public class Typewriter {

    private static final long DELAY = 150;

    private final TextView view;
    private final Handler handler = new Handler();
    private CharSequence text;
    private int index;

    private final Runnable characterAdder = new Runnable() {
        @Override
        public void run() {
            // Post-increment shows index characters and then advances: for "abc" the runs show "",
            // "a", "ab", "abc", and the chain stops once index reaches 4.
            view.setText(text.subSequence(0, index++));
            if (index <= text.length()) {
                handler.postDelayed(characterAdder, DELAY);
            }
        }
    };

    public Typewriter(TextView view) {
        this.view = view;
    }

    public void animateText(CharSequence text) {
        this.text = text;
        index = 0;
        // Drops a pending step, so a new text starts over instead of two chains advancing the same
        // index.
        handler.removeCallbacks(characterAdder);
        handler.post(characterAdder);
    }
}
