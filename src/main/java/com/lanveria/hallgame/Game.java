package com.lanveria.hallgame;

import android.os.Bundle;

import com.lanveria.made.AppActivity;

/** The game's launcher activity. */
public class Game extends AppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
