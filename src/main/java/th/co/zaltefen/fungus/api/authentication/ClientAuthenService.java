package th.co.zaltefen.fungus.api.authentication;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.api.ServiceData;
import th.co.zaltefen.fungus.api.authentication.parameters.AppAuthenResponse;
import th.co.zaltefen.fungus.api.authentication.parameters.CheckNetworkResponse;
import th.co.zaltefen.fungus.api.authentication.service.ServiceCheckNetwork;
import th.co.zaltefen.fungus.api.authentication.service.ServiceKeepAlive;
import th.co.zaltefen.fungus.api.authentication.service.biz.AuthenServiceKeepAlive;
import th.co.zaltefen.fungus.api.authentication.service.biz.AuthenServiceLogout;
import th.co.zaltefen.fungus.api.authentication.service.biz.FungusHeartBeat;
import th.co.zaltefen.fungus.api.authentication.service.biz.LoginByRuleProcess;
import th.co.zaltefen.fungus.api.authentication.utils.BasicAuthenUtils;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.data.FungusCacheData;
import th.co.zaltefen.fungus.data.FungusDataManager;
import th.co.zaltefen.fungus.exception.FungusException;

/**
 * Entry point of the SDK's authentication functions
 */
public final class ClientAuthenService{

    /**
     * Constructor for ClientAuthenService
     */
    protected ClientAuthenService(){
    }

    /**
     * Function to check application's network function
     * @param activity that use to context in SDK process
     * @param callbackService use to getting response when result available
     */
    public static final void checkNetwork(Activity activity, ICallbackService<CheckNetworkResponse> callbackService){
        // Call Service Check Network
        new ServiceCheckNetwork(activity, callbackService).fungusRequest();
    }

    /**
     * Function use to do SDK initialisation used to call in onCreate()
     * @param context that use to context in SDK process
     * @return Object of AppAuthenResponse
     * @throws FungusException when cannot authenticate user
     */
    public static AppAuthenResponse initialApplication(Context context) throws FungusException{
        // Both property reads happen before the app directory is created and stored data is
        // restored; keep this order when adding steps.
        FungusDataManager.readFileProperties(context);
        FungusDataManager.readSpecificProperties(context);

        FungusLog.createAppDir();

        FungusDataManager.restoreApiGwData(context);

        Log.i("StartupSDK", "Initial SDK v1.2.2");

        // This fills the cached login session that the token check below reads.
        FungusDataManager.restoreUserData(context);

        // The heartbeat starts only when a restored token is non-empty and not expired. A first
        // run or an expired session skips it but still returns a response.
        if(!FungusCacheData.getInstance().getLoginSession().getAccessToken().isEmpty()
            && !FungusCacheData.isAccessTokenExpire()){
            Log.i("StartupSDK", "Waking up Keep-Alive");

            FungusHeartBeat.heartbeating(context);
        }

        // This is returned whether or not the heartbeat started, built from whatever session the
        // restore left in the cache.
        return BasicAuthenUtils.getAppAuthenResponseFromLoginSession(FungusCacheData.getInstance().getLoginSession());
    }

    /**
     * Function to call KeepAlive service and to keep access token the access token is available
     * @param activity that use to context in SDK process
     * @param param that use to identify which session to keep alive
     * @param callbackService use to getting response when result available
     */
    public static final void keepAlive(Activity activity, AuthenParameters param, ICallbackService<AppAuthenResponse> callbackService){
        // False by default, so any failure reading the rule falls back to the plain
        // ServiceKeepAlive.
        boolean rule_keepalive_status = false;

        // Any exception here, such as a missing rule or missing "default" entry, is logged and not
        // passed to the caller.
        try{
            rule_keepalive_status = ApiGwData.getInstance().getRule().getRuleKeeplive("default").isAllowBackgroundProcess();
        }
        catch(Exception e){
            Debugger.logE("Get Keep-Alive event error: " + e.getMessage());
        }

        // The background-process flag on the "default" keep-alive rule picks which of the two
        // keep-alive services handles the request.
        if(rule_keepalive_status){
            // Call Service Keep-Alive AuthenService
            new AuthenServiceKeepAlive(activity, param, callbackService).fungusRequest();
        }
        else{
            // Call Service Keep-Alive
            new ServiceKeepAlive(activity, param, callbackService).fungusRequest();
        }
    }

    /**
     * Function to call LoginByRule service to authenticate user
     * @param activity that use to context in SDK process
     * @param callbackService use to getting response when result available
     */
    public static final void login(Activity activity, ICallbackService<AppAuthenResponse> callbackService){
        // Returns at once; the result arrives only through the callback.
        new LoginByRuleProcess(activity, callbackService).fungusRequest();
    }

    /**
     * Function to call logout service and remove session data
     * @param activity that use to context in SDK process
     * @param param that use to identify which session to be logout
     * @param callbackService use to getting response when result available
     */
    public static final void logout(Activity activity, AuthenParameters param, ICallbackService<ServiceData> callbackService){
        new AuthenServiceLogout(activity, param, callbackService).fungusRequest();
    }
}
