package com.lanveria.godsdk.callback;

import java.util.Map;

/**
 * Receives the result of a plug-in's special method, with the method's parameter map holding its
 * results.
 */
public interface SpecialMethodListener
{
    void onCallSuccess(CallbackStatus status, Map<String, Object> result);

    void onCallFailed(CallbackStatus status, Map<String, Object> result);
}
