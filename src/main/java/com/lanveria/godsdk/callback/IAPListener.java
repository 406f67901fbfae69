package com.lanveria.godsdk.callback;

/**
 * Receives the result of a plug-in's pay call, with the plug-in's payment mode.
 */
public interface IAPListener
{
    void onPaySuccess(CallbackStatus status, String pmode);

    void onPayFailed(CallbackStatus status, String pmode);
}
