package com.lanveria.godsdk.protocol;

import android.app.Activity;

import com.lanveria.godsdk.callback.IAPListener;

/**
 * What an in-app purchase plug-in of the SDK offers.
 */
public interface IAPPluginProtocol
{
    void pay(Activity activity, String params, IAPListener iapListener);

    String isLoginRequired();

    String getPmode();
}
