/*
 * Wraps AppLovin interstitial and rewarded ads for one activity and reports rewarded-ad outcomes
 * to Lua as a number. onCreate has to run first: it stores the activity, starts the SDK, creates
 * the rewarded ad and begins preloading it. showRewardAd shows a ready ad or reports 3. Its
 * listeners report 2 after a full view, and 0 or 1 on certain validation failures. Every report
 * goes through showAdsCallBack, which raises the showApplovinCallBack event and starts the next
 * preload. showInterstitial only writes log lines.
 */
package com.lanveria.entity.applovin;

import android.app.Activity;
import android.util.Log;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.lanveria.entity.common.utils.JsonUtil;
import com.lanveria.made.AppActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ApplovinEntity {
    private static final String TAG = "hyz ApplovinEntity";
    /**
     * The shared instance, created on the first getInstance call and reused after that.
     */
    private static ApplovinEntity applovinEntity;
    private static Activity m_activity;
    /**
     * Wraps the activity from the latest onCreate; both showing methods take their activity from
     * here.
     */
    private WeakReference<Activity> weakRef;
    /**
     * Null until onCreate, so preloadReward, showRewardAd and showAdsCallBack need onCreate to
     * have run.
     */
    private AppLovinIncentivizedInterstitial incentivizedInterstitial;
    /**
     * Fetched after the preload starts and used only to build interstitial dialogs.
     */
    private AppLovinSdk sdk;

    public static ApplovinEntity getInstance() {
        if (applovinEntity == null) {
            applovinEntity = new ApplovinEntity();
        }
        return applovinEntity;
    }

    /**
     * Calling again replaces the stored activity and creates and preloads a new rewarded ad
     * object.
     */
    public void onCreate(Activity activity) {
        m_activity = activity;
        weakRef= new WeakReference<>(m_activity);
        AppLovinSdk.initializeSdk(m_activity.getApplicationContext());
        incentivizedInterstitial = AppLovinIncentivizedInterstitial.create(m_activity.getApplicationContext());
        incentivizedInterstitial.setUserIdentifier("DEMO_USER_IDENTIFIER");
        preloadReward();
        sdk=AppLovinSdk.getInstance(m_activity.getApplicationContext());
    }

    /**
     * Both load outcomes only log, so Lua never hears of a failed load. The next attempt happens
     * only when preloadReward is called again, e.g. from showAdsCallBack.
     */
    public void preloadReward() {
        incentivizedInterstitial.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                Log.e(TAG, "");
            }

            @Override
            public void failedToReceiveAd(int i) {
                Log.e(TAG, "");
            }
        });
    }

    /**
     * The state goes into the map as a string, so 2 becomes code → "2". Preloading again here gets
     * the next ad ready after every reported outcome, including the not-ready case.
     */
    public void showAdsCallBack(int state) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", String.valueOf(state));
        String param = new JsonUtil(map).toString();
        AppActivity.mActivity.luaCallEvent("showApplovinCallBack", param);
        preloadReward();
    }

    public void showInterstitial() {
        // Readiness and the dialog both use the activity held by the weak reference. When no ad is
        // ready, only a log line is written and Lua is not told.
        if (AppLovinInterstitialAd.isAdReadyToDisplay(weakRef.get())) {
            AppLovinInterstitialAdDialog interstitialAd = AppLovinInterstitialAd.create(sdk, weakRef.get());
            interstitialAd.setAdLoadListener(new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd appLovinAd) {
                    Log.e(TAG, "Interstitial loaded");
                }

                @Override
                public void failedToReceiveAd(int i) {
                    if (i == 204) {
                        Log.e(TAG, "No-fill: No ads are currently available for this device/country");
                    } else {
                        Log.e(TAG, "Interstitial failed to load with error code " + i);
                    }
                }
            });
            interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    Log.e(TAG, "Interstitial Displayed");
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    Log.e(TAG, "Interstitial Hidden");
                }
            });
            interstitialAd.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    Log.e(TAG, "Interstitial Clicked");
                }
            });
            interstitialAd.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
                @Override
                public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                    Log.e(TAG, "Video Started");
                }

                @Override
                public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {
                    // The flag marks a full view; here it only adds a console line and sends
                    // nothing to Lua.
                    if (b) {
                        System.out.println("显示完了");
                    }
                    Log.e(TAG, "Video Ended");
                }
            });
            interstitialAd.show();
        } else {
            Log.e(TAG, "Interstitial not ready for display.\nPlease check SDK key or internet connection.");
        }
    }

    public void showRewardAd() {

        AppLovinAdRewardListener rewardListener = new AppLovinAdRewardListener() {
            @Override
            public void userRewardVerified(AppLovinAd ad, Map response) {
                // This path only logs the amount and currency. The reward code sent to Lua comes
                // from the playback listener instead.
                String amount = (String) response.get("amount");
                String rewardName = (String) response.get("currency");
                Log.e(TAG, "Rewarded " + amount + " " + rewardName);
            }

            @Override
            public void userOverQuota(AppLovinAd ad, Map response) {
                Log.e(TAG, "Reward validation request exceeded quota with response: " + response);

            }

            @Override
            public void userRewardRejected(AppLovinAd ad, Map response) {
                Log.e(TAG, "Reward validation request was rejected with response: " + response);

            }

            @Override
            public void validationRequestFailed(AppLovinAd ad, int errorCode) {
                // Map the failure code to the result code reported to Lua
                if (errorCode == -600) {
                    // -600 maps to code 1; -500, -400 and -300 map to code 0; any other code is
                    // only logged. One showing can report twice, e.g. 2 from playback and then 0
                    // here, and each report starts a preload.
                    ApplovinEntity.getInstance().showAdsCallBack(1);
                } else if (errorCode == -500 || errorCode == -400) {
                    ApplovinEntity.getInstance().showAdsCallBack(0);
                } else if (errorCode == -300) {
                    ApplovinEntity.getInstance().showAdsCallBack(0);
                }
                Log.e(TAG, "Reward validation request failed with error code: " + errorCode);

            }

            @Override
            public void userDeclinedToViewAd(AppLovinAd ad) {
                Log.e(TAG, "User declined to view ad");
            }
        };
        AppLovinAdVideoPlaybackListener viewPlayListener = new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd ad) {
                Log.e(TAG, "Video Started");
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
                // Only a fully watched video sends code 2; a partial view reports nothing from
                // this listener.
                if (fullyWatched) {
                    ApplovinEntity.getInstance().showAdsCallBack(2);
                }
                Log.e(TAG, "Video Ended");
            }
        };

        AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                Log.e(TAG, "Ad Displayed");
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                Log.e(TAG, "Ad Dismissed");
            }
        };

        AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd ad) {
                Log.e(TAG, "Ad Click");
            }
        };


        if (incentivizedInterstitial.isAdReadyToDisplay()) {
            incentivizedInterstitial.show(weakRef.get(), rewardListener, viewPlayListener, displayListener, clickListener);
        } else {
            // Nothing was ready to show, so code 3 is sent at once and showAdsCallBack starts a
            // fresh preload.
            ApplovinEntity.getInstance().showAdsCallBack(3);
        }
    }
}
