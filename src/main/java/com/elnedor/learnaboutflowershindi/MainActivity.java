/*
 * Home screen whose three buttons share one click handler, which starts either the paint screen or
 * the level picker with a type extra of learn or quiz.
 */
package com.elnedor.learnaboutflowershindi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Home screen: Learn and Quiz open the level picker of that type, Paint opens the paint screen.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.learn).setOnClickListener(this);
        findViewById(R.id.quiz).setOnClickListener(this);
        findViewById(R.id.paint).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.paint:
                intent = new Intent(this, PaintActivity.class);
                break;
            case R.id.learn:
                intent = new Intent(this, LevelActivity.class).putExtra("type", "learn");
                break;
            // Only the three buttons above have this listener, so this branch serves the quiz
            // button and opens the picker in quiz mode.
            default:
                intent = new Intent(this, LevelActivity.class).putExtra("type", "quiz");
        }
        startActivity(intent);
    }
}
