package com.lanveria.made;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lanveria.entity.activities.LanveriaActivities;
import com.lanveria.entity.applovin.ApplovinEntity;
import com.lanveria.entity.unityAds.UnityAdsEntity;
import com.lanveria.hallgame.R;

import lua.LuaEngine;

/** The engine's activity: it holds the game's view and passes events to the game's Lua scripts. */
public class AppActivity extends Activity {
    public static AppActivity mActivity;

    public static AppActivity getHandler() {
        return mActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        ApplovinEntity.getInstance().onCreate(this);
        UnityAdsEntity.getInstance().onCreate(this);
    }

    /** Hands an event and its JSON to the game's Lua side. */
    public void luaCallEvent(String event, String json) {
        LuaEngine.callEvent(event, json);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && LanveriaActivities.getInstance().getActivitiesIsShow()) {
            return LanveriaActivities.getInstance().back();
        }
        return super.onKeyDown(keyCode, event);
    }
}
