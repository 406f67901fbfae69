package com.lanveria.hallgame;

import android.os.Bundle;

import com.lanveria.entity.ad.rewardVideo.RewardVideoManager;
import com.lanveria.made.AppActivity;

/** The game's launcher activity. */
public class Game extends AppActivity {
    public RewardVideoManager mRewardVideoManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRewardVideoManager = new RewardVideoManager(this);
    }
}
