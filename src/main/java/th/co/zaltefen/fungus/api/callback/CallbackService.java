/*
 * Declares a non-generic callback pair: one method receives an error ResponseStatus, the other
 * successful ResponseData.
 */
package th.co.zaltefen.fungus.api.callback;

import th.co.zaltefen.fungus.api.ResponseData;
import th.co.zaltefen.fungus.api.ResponseStatus;

/**
 * CallbackService.
 */
public interface CallbackService {
    void callbackServiceError(ResponseStatus status);

    void callbackServiceSuccessed(ResponseData data);
}
