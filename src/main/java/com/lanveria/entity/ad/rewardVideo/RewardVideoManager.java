/*
 * Owns the TopOn rewarded-video ad and sends its events on to Lua. The constructor initialises the
 * SDK and starts the first load. playVideo routes a channel to the TopOn path, which shows a ready
 * ad or reports fail_to_play and reloads. The listener set in initTopOnAds reports start, reward
 * and close, and reloads after close.
 */
package com.lanveria.entity.ad.rewardVideo;

import android.util.Log;

import androidx.annotation.StringDef;

import com.anythink.core.api.ATSDK;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.lanveria.hallgame.Game;
import com.lanveria.hallgame.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

public class RewardVideoManager {

    public static final String CHANNEL_TOPON = "topon";


    @Retention(RetentionPolicy.SOURCE)
    @StringDef({CHANNEL_TOPON})
    public @interface Channel {
    }

    public static final String EVENT_START = "start";
    public static final String EVENT_FINISH = "finish";
    public static final String EVENT_CLOSE = "close";
    public static final String EVENT_FAIL_TO_PLAY = "fail_to_play";

    public static final String EVENT_REWARD = "reward";

    ///拉去广告的状态回调事件
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({EVENT_START, EVENT_FINISH, EVENT_CLOSE, EVENT_FAIL_TO_PLAY, EVENT_REWARD})
    public @interface Event {
    }

    /**
     * Null until initTopOnAds runs; loadTopOnVideo repeats that setup while it is still null
     * before calling load().
     */
    private ATRewardVideoAd mRewardVideoAd;

    public RewardVideoManager(Game game) {

        initTopOnAds(game);
        loadTopOnVideo(game);

    }


    /**
     * 初始化TopOn广告
     *
     * @param game
     */
    private void initTopOnAds(Game game) {
        ATSDK.setNetworkLogDebug(false);
        // The SDK is set up from string resources before the ad object is built from the placement
        // id.
        ATSDK.init(game, game.getString(R.string.topon_appid), game.getString(R.string.topon_key));
        ATSDK.integrationChecking(game);
        mRewardVideoAd = new ATRewardVideoAd(game, game.getString(R.string.topon_placementId));
        mRewardVideoAd.setAdListener(new AdTopOnListener(game));
    }

    /**
     * 播放TopOn广告
     */
    private void playTopOnVideo() {

        // Takes the activity from Game's static field; the readiness check and show() then run on
        // its UI thread.
        final Game context = (Game) Game.mActivity;

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRewardVideoAd.isAdReady()) {
                    mRewardVideoAd.show(context);
                } else {
                    // No ad ready: Lua gets fail_to_play at once, and a new load starts so a later
                    // attempt can show an ad.
                    onVideoCallback(CHANNEL_TOPON, EVENT_FAIL_TO_PLAY, null);
                    loadTopOnVideo(context);
                }
            }
        });

    }

    public void loadTopOnVideo(Game game) {
        if (mRewardVideoAd == null) {
            initTopOnAds(game);
        }
        mRewardVideoAd.load();
    }


    /**
     * 广告状态回调
     *
     * @param channel 渠道 [@Link RewardVideoManager#CHANNEL_TOPON]
     * @param event   事件 [@Link RewardVideoManager#EVENT_START,RewardVideoManager#EVENT_FINISH]
     * @param data
     */
    public void onVideoCallback(@Channel String channel, @Event String event, Map<String, Object> data) {
        // The event name becomes the result; a non-null map is used as-is, so the caller's map
        // gains a "result" entry.
        RewardVideoCallback rewardCallback = new RewardVideoCallback(event);
        if (data != null) {
            rewardCallback.setData(data);
        }
        rewardCallback.call();
    }

    public void playVideo(@Channel String channel) {
        Log.d("playVideo", "play reward video, channel: " + channel);
        // Only CHANNEL_TOPON plays anything; any other value is logged, and Lua gets no event.
        switch (channel) {
            case CHANNEL_TOPON:
                this.playTopOnVideo();
                break;
            default:
                Log.d("playVideo", "unknow channel: " + channel);

        }
    }
}
