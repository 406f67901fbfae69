package th.co.zaltefen.fungus.api.callback;

import java.io.Serializable;

import th.co.zaltefen.fungus.api.ResponseStatus;

/**
 * Service callback.
 *
 * @param <T> result data
 */
public interface ICallbackService<T extends Serializable> {

    /**
     * Result successed.
     *
     * @param data must be the serializable object .
     */
    void callbackServiceSuccessed(T data);

    /**
     * Result error.
     *
     * @param status error code.
     */
    void callbackServiceError(ResponseStatus status);
}
