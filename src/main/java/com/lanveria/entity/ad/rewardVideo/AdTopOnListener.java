package com.lanveria.entity.ad.rewardVideo;

import static com.lanveria.entity.ad.rewardVideo.RewardVideoManager.CHANNEL_TOPON;
import static com.lanveria.entity.ad.rewardVideo.RewardVideoManager.EVENT_CLOSE;
import static com.lanveria.entity.ad.rewardVideo.RewardVideoManager.EVENT_REWARD;
import static com.lanveria.entity.ad.rewardVideo.RewardVideoManager.EVENT_START;

import androidx.annotation.NonNull;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.lanveria.hallgame.Game;

/**
 * Forwards TopOn reward-video events to the game's RewardVideoManager. Only start, close and
 * reward reach Lua. Load, play-end, play-failure and click callbacks do nothing here.
 */
public class AdTopOnListener implements ATRewardVideoListener {

    private final Game context;

    public AdTopOnListener(Game context) {
        this.context = context;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // Called when the video associated with the TopOn placement ID has been successfully loaded.
    }

    @Override
    public void onRewardedVideoAdFailed(@NonNull AdError errorCode) {
        // Called when video loading has failed.

    }

    @Override
    public void onRewardedVideoAdPlayStart(@NonNull ATAdInfo entity) {
        // Called when the video starts playing.
        context.mRewardVideoManager.onVideoCallback(CHANNEL_TOPON, EVENT_START, null);
    }

    @Override
    public void onRewardedVideoAdPlayEnd(@NonNull ATAdInfo entity) {
        // Called when video playback ends.
    }

    @Override
    public void onRewardedVideoAdPlayFailed(@NonNull AdError errorCode, @NonNull ATAdInfo entity) {
        // Called when video playback fails.
    }

    @Override
    public void onRewardedVideoAdClosed(@NonNull ATAdInfo entity) {
        // The user closes the video; a new video is loaded afterwards.

        context.mRewardVideoManager.onVideoCallback(CHANNEL_TOPON, EVENT_CLOSE, null);
        // The close event goes to Lua first, then the next ad starts loading so a later playVideo
        // can find one ready.
        context.mRewardVideoManager.loadTopOnVideo(context);
    }

    /**
     * Reward is a separate event from close, and Lua must handle the two independently.
     */
    @Override
    public void onReward(@NonNull ATAdInfo entity) {
        // Called when the user's viewing behavior meets the reward standard in the ad mediation settings.
        context.mRewardVideoManager.onVideoCallback(CHANNEL_TOPON, EVENT_REWARD, null);
    }

    @Override
    public void onRewardedVideoAdPlayClicked(@NonNull ATAdInfo entity) {
        // Called when a click on the video is detected.
    }
}
