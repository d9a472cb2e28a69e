/*
 * Forwards four of an activity's lifecycle callbacks to XmApi, each after the superclass call, so
 * the library starts its ads in onCreate and then follows the activity's resume, pause and
 * destroy.
 */
package com.google.example;

import android.app.Activity;
import android.os.Bundle;

import com.google.utils.XmApi;

/**
 * Stands for the game's activity: it calls the library's start from its own lifecycle.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XmApi.onCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        XmApi.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        XmApi.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XmApi.onDestroy(this);
    }
}
