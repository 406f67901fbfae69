/*
 * Builds one reward-video message for Lua: the result string is fixed at construction, optional
 * key/value pairs go into a lazily created map, and call() adds the result under "result", turns
 * the map into JSON and raises the "rewardVideo" event.
 */
package com.lanveria.entity.ad.rewardVideo;

import android.util.Log;

import com.lanveria.entity.common.utils.JsonUtil;
import com.lanveria.made.AppActivity;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoCallback {

    private String result;
    private Map<String, Object> data;


    public RewardVideoCallback(@RewardVideoManager.Event String result) {
        this.result = result;
    }

    public RewardVideoCallback addParam(String key, Object value) {
        if (data == null) {
            data = new HashMap<>();
        }
        data.put(key, value);
        return this;
    }

    public void call() {
        addParam("result", result);
        String param = new JsonUtil(data).toString();
        Log.d("RewardVideoCallback", param);
        AppActivity.getHandler().luaCallEvent("rewardVideo", param);
    }


    public String getResult() {
        return result;
    }

    /**
     * Replaces any pairs added so far; call() then writes "result" into this same map.
     */
    public void setData(Map<String, Object> data) {
        this.data = data;
    }
}
