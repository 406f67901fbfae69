/*
 * Starts the game's activity. It creates the reward-video manager and the purchase plug-in, then
 * opens a Play Billing client whose purchase updates go to that plug-in. The connection outcome
 * reaches the plug-in through updateConnectedState, and it is true only for an OK setup response.
 */
package com.lanveria.hallgame;

import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.lanveria.godsdk.core.CheckOutIAPSDK;
import com.lanveria.entity.ad.rewardVideo.RewardVideoManager;
import com.lanveria.made.AppActivity;

/** The game's launcher activity. */
public class Game extends AppActivity {
    public RewardVideoManager mRewardVideoManager;
    /** The in-app purchase plug-in the game's scripts pay through. */
    public static CheckOutIAPSDK mIAPSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRewardVideoManager = new RewardVideoManager(this);
        // The same object goes into the static field and into a final local, because the anonymous
        // listener below can only capture the local.
        final CheckOutIAPSDK iapSDK = mIAPSDK = new CheckOutIAPSDK();
        BillingClient billingClient = BillingClient.newBuilder(this).setListener(iapSDK).build();
        // The plug-in is handed its client before startConnection, so it already holds it when
        // either setup callback fires.
        iapSDK.setBillingClient(billingClient);
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                iapSDK.updateConnectedState(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK);
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost service connection marks the plug-in as disconnected.
                iapSDK.updateConnectedState(false);
            }
        });
    }
}
