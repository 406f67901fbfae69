/*
 * Shows Unity Ads video ads and reports each outcome to the Lua layer as a numeric "code" through
 * AppActivity.mActivity.luaCallEvent. onCreate must run first: it stores the activity, reads the
 * game id resource, registers a listener and initialises the SDK when the device is supported.
 * showAd itself reports 4 for an unsupported device and 3 for a placement that is not ready. The
 * listener reports 2, 1 and 0 for completed, skipped and errored plays, and records which reward
 * placement became ready.
 */
package com.lanveria.entity.unityAds;

import android.app.Activity;
import android.widget.Toast;

import com.lanveria.entity.common.utils.JsonUtil;
import com.lanveria.hallgame.R;
import com.lanveria.made.AppActivity;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.log.DeviceLog;
import com.unity3d.ads.misc.Utilities;

import java.util.HashMap;
import java.util.Map;

public class UnityAdsEntity {

    private static UnityAdsEntity instance;
    private static final String TAG = "dev UnityAdsEntity";
    private static String gameId="";
    private static boolean isSuport = true;
    /**
     * Held statically and shared with the listener, which shows toasts on this activity; it is
     * null until onCreate runs.
     */
    private static Activity m_activity;
    /**
     * Used when showAd gets an empty id. It starts as "rewardedVideo" and is replaced by
     * "rewardedVideo" or "rewardedVideoZone" when the SDK reports either of those ready.
     */
    private static String m_rewardPlacementId = "rewardedVideo";
    private static final boolean TEST_MODE = false;

    public static UnityAdsEntity getInstance() {
        if (instance == null) {
            instance = new UnityAdsEntity();
        }
        return instance;
    }

    public void onCreate(Activity mActivity){
        m_activity=mActivity;
        gameId=m_activity.getString(R.string.unityAdGameId);
        UnityAdsListener listener=new UnityAdsListener();

        UnityAds.setDebugMode(TEST_MODE);
        UnityAds.setListener(listener);
        // The result is kept so that showAd can answer with code 4 without calling into an SDK
        // that was never initialised.
        isSuport=UnityAds.isSupported();
        if (isSuport){
            UnityAds.initialize(m_activity, gameId, listener, TEST_MODE);
        }

    }
    public void showAd(String placementId){
        if(!isSuport){
            showAdsCallBack(4);
            return;
        }
        // Before initialisation finishes, the request is dropped with no callback, so Lua receives
        // no code at all.
        if(!UnityAds.isInitialized()){
            return;
        }
        if(placementId.equals("")){
            placementId=m_rewardPlacementId;
        }
        if(!UnityAds.isReady(placementId)){
            showAdsCallBack(3);
        }else{
            UnityAds.show(m_activity, placementId);
        }
    }
    /**
     * Puts the code as a decimal string under the key "code" (for example, 2 becomes "2"). It then
     * sends JsonUtil's rendering of that map as the showUnityAdCallBack event.
     */
    public void showAdsCallBack(int code){
        Map<String, String> map = new HashMap<>();
        map.put("code", String.valueOf(code));
        String jsonParam=new JsonUtil(map).toString();
        AppActivity.mActivity.luaCallEvent("showUnityAdCallBack",jsonParam);
    }

    private class UnityAdsListener implements IUnityAdsListener {

        private void toast(String title, String message) {
            Toast.makeText(m_activity, title + ": " + message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            DeviceLog.debug("onUnityAdsError: " + error + " - " + message);

        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState state) {
            DeviceLog.debug("onUnityAdsFinish: " + placementId + " - " + state);
            // Each of the three finish states maps to one code; any other state sends nothing.
            switch (state){
                case COMPLETED:
                    UnityAdsEntity.getInstance().showAdsCallBack(2);
                    break;
                case ERROR:
                    UnityAdsEntity.getInstance().showAdsCallBack(0);
                    break;
                case SKIPPED:
                    UnityAdsEntity.getInstance().showAdsCallBack(1);
                    break;
            }
        }

        @Override
        public void onUnityAdsReady(String zoneId) {
            DeviceLog.debug("onUnityAdsReady: " + zoneId);
            // The placement check runs on the UI thread. The three non-reward placements are
            // deliberately left unchanged.
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (zoneId){
                        case "video":
                        case "defaultZone":
                        case "defaultVideoAndPictureZone":
                            break;
                        case "rewardedVideo":
                        case "rewardedVideoZone":
                            m_rewardPlacementId=zoneId;
                            break;
                    }
                }
            });
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            DeviceLog.debug("onUnityAdsStart: " + placementId);
        }
    }


}
